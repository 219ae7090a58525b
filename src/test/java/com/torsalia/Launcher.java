package com.torsalia;

import android.app.Activity;
import android.content.Intent;

import com.torsalia.mart.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** The start: boots the app from its manifest in Robolectric and prints the screen it lands on. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() {
        Server.start();
        Activity activity = Host.open(StartupActivity.class);
        Host.later(1600);
        Intent next;
        while ((next = Host.nextStarted()) != null) {
            activity = Host.open(next);
        }
        Host.waitFor(() -> false);
        System.out.println("== On screen: " + activity.getClass().getSimpleName());
        System.out.println(Host.texts(activity.getWindow().getDecorView()));
    }
}
