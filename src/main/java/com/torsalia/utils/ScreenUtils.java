package com.torsalia.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    /**
     * Width by height in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = Utils.getDisplayMetrics(context);
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
