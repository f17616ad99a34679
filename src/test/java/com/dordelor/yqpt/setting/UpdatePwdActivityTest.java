/* Change password: refusals on the screen, a wrong old password, and a change that the next login needs. */
package com.dordelor.yqpt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UpdatePwdActivityTest extends AppTestBase {

    /**
     * Fills old password, new password and its repeat, then submits; the toast is reset first so
     * each check reads only this submission's message.
     */
    private static void submit(UpdatePwdActivity a, String old, String pwd, String again) {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.old_user)).setText(old);
        ((EditText) a.findViewById(R.id.news_user)).setText(pwd);
        ((EditText) a.findViewById(R.id.news_user1)).setText(again);
        a.findViewById(R.id.quest).performClick();
    }

    @Test
    public void refusesBadInputAndWrongOldPassword() {
        login("setting_pwd", "old123456");
        UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        submit(a, "old123456", "", "");
        // Empty new password, mismatched repeat and a new password equal to the old one are all
        // refused at once, with no wait needed for the toast.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(a, "old123456", "new1", "new2");
        assertEquals("前后输入的密码不一致", ShadowToast.getTextOfLatestToast());
        submit(a, "old123456", "old123456", "old123456");
        assertEquals("新密码不能与原密码相同", ShadowToast.getTextOfLatestToast());

        // A wrong old password passes the local checks and is refused by the server, so the test
        // waits for the toast.
        submit(a, "wrong999", "new123456", "new123456");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.tip_pwd_error), ShadowToast.getTextOfLatestToast());
        // The server password is unchanged and the screen stays open for another try.
        assertEquals("old123456", server.data.user("setting_pwd").pwd);
        assertFalse(a.isFinishing());
    }

    @Test
    public void changesPasswordAndNextLoginNeedsIt() {
        login("setting_pwd", "old123456");
        // The settings screen is opened first to check that a successful change also finishes it.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        try {
            submit(a, "old123456", "new123456", "new123456");
            // Success finishes the screen, closes the settings page and starts the login screen.
            idleUntil(a::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertTrue(setting.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            // 旧密码登录被拒绝, 新密码可以登录
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.etUserName)).setText("setting_pwd");
            ((EditText) login.findViewById(R.id.etPassword)).setText("old123456");
            // Tries the old password through the real login screen; after its toast the empty
            // token shows the login was refused.
            ShadowToast.reset();
            login.findViewById(R.id.btn_login).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("", TheApp.getInstance().getToken());
            // The new password must now log in.
            login("setting_pwd", "new123456");
        } finally {
            // Put back in finally so the other test's login with the old password still works.
            server.data.user("setting_pwd").pwd = "old123456";
        }
    }
}
