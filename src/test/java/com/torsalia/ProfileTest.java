/*
 * Robolectric tests cover the profile screen and the login state kept in UserUtils. The first test
 * logs in, opens the profile from the personal tab's avatar for a result, and edits name, gender
 * and avatar. It then saves and checks the local user, the stored JSON and the tab's nickname,
 * then logs out and checks that a later request is refused. The second test sets a user with a
 * blank id and checks that this counts as logged out and that the profile then ignores a gender
 * choice.
 */
package com.torsalia;

import static com.torsalia.Host.click;
import static com.torsalia.Host.clickText;
import static com.torsalia.Host.stored;
import static com.torsalia.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.torsalia.bean.UserBean;
import com.torsalia.mart.R;
import com.torsalia.mart.activity.MainActivity;
import com.torsalia.mart.activity.ProfileActivity;
import com.torsalia.utils.Const;
import com.torsalia.utils.GsonUtil;
import com.torsalia.utils.PhotoUtils;
import com.torsalia.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Profile save and logout, and the login state the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileSavesNameGenderAvatarThenLogsOut() throws IOException {
        // The logged-in user supplies the phone and code that the saved profile is compared
        // against.
        UserBean user = Host.login(Host.phone());
        MainActivity main = PersonalAddressTest.personalTab();
        click(main.findViewById(R.id.imgAvatar));
        // The profile is started for a result, and that intent is handed back to the tab further
        // down.
        Intent toProfile = shadowOf(main).getNextStartedActivityForResult().intent;
        ProfileActivity p = Host.open(toProfile);
        assertEquals("测试", text(p, R.id.etName));
        assertEquals(user.Phone, text(p, R.id.tvPhone));
        assertEquals("先生", text(p, R.id.tvGender));

        ((EditText) p.findViewById(R.id.etName)).setText("张三");
        click(p.findViewById(R.id.lyGender));
        // The gender option is picked by its text within the window.
        clickText(p.getWindow().getDecorView(), "女士");
        assertEquals("女士", text(p, R.id.tvGender));

        click(p.findViewById(R.id.lyAvatar));
        clickText(p.getWindow().getDecorView(), "从相册选取");
        Intent pick = Host.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 250x250 PNG is written at the avatar path before RESULT_OK comes back with null data,
        // as a pick that produced that file would leave it.
        File file = new File(PhotoUtils.avatarUri().getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, null);

        click(p.findViewById(R.id.btnRight));
        // Saving finishes later, so the test waits for the success toast.
        assertTrue(Host.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));
        UserBean saved = UserUtils.LocalUser();
        assertEquals("张三", saved.Name);
        assertEquals(Const.GENDER_FEMALE, saved.Gender);
        // The saved small-avatar URL is also the failure message.
        assertTrue(saved.AvatarImageSmall, saved.AvatarImageSmall.contains("/img/avatar/"));
        // Saving keeps the user's code unchanged.
        assertEquals(user.Code, saved.Code);
        assertEquals("张三", GsonUtil.Json2Bean(stored(), UserBean.class).Name);
        assertTrue(p.findViewById(R.id.btnRight).isEnabled());

        // Back on the personal tab: it shows the saved name without another tab switch.
        click(p.findViewById(R.id.btnBack));
        // Robolectric doesn't pass results back on its own, so the profile's result code goes to
        // the main screen by hand.
        shadowOf(main).receiveResult(toProfile, shadowOf(p).getResultCode(), null);
        // The nickname is the saved name followed by the gender label.
        assertEquals("张三女士", text(main, R.id.tvNickname));

        p = Host.open(ProfileActivity.class);
        click(p.findViewById(R.id.lyAction).findViewById(R.id.btnAction));
        Host.confirm("是否确定要退出登录？");
        assertFalse(UserUtils.hasLogined());
        assertEquals("", stored());
        assertTrue(p.isFinishing());
        // The old user is put back on the client only, so the next request carries the session
        // that logout ended.
        BaseApplication.getInstance().setLocalUser(saved);
        // Polled until the server answers that request with first field "113", which this test
        // takes as the ended session.
        assertTrue("session ended by user/logout", Host.waitFor(() -> {
            String[] reply = Host.call("user/supervendorcollection");
            return reply != null && "113".equals(reply[0]);
        }));
    }

    @Test
    public void aBlankUserIdDropsTheKeptUserAndTheProfileThenIgnoresGender() {
        // An id of "7" is stored first, so a blank id must also drop that kept user.
        UserBean user = new UserBean();
        user.Id = "7";
        UserUtils.setLocalUser(user);
        UserBean none = new UserBean();
        // A whitespace-only id counts as blank.
        none.Id = " ";
        UserUtils.setLocalUser(none);
        assertFalse(UserUtils.hasLogined());
        assertEquals("", stored());
        ProfileActivity p = Host.open(ProfileActivity.class);
        assertEquals("", text(p, R.id.etName));
        click(p.findViewById(R.id.lyGender));
        clickText(p.getWindow().getDecorView(), "女士");
        // With no user, picking 女士 leaves the gender label unchanged.
        assertNotEquals("女士", text(p, R.id.tvGender));
    }
}
