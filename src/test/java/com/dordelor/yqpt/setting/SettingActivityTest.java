/* Setting tab: shows who is logged in; the user row opens the password change; logout tells the server, clears the login and returns to login. */
package com.dordelor.yqpt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.User;

/**
 * Both tests log in as the favourites user and leave through the exit button.
 */
public class SettingActivityTest extends AppTestBase {

    @Test
    public void showsUserAndLogsOut() {
        login("setting_fav", "fav123456");
        // Keeps the server's user object so its token can be checked after logout.
        User user = server.data.user("setting_fav");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("setting_fav", ((TextView) a.findViewById(R.id.tv_user)).getText().toString());
        // 点用户一行: 修改密码
        a.findViewById(R.id.user_layout).performClick();
        assertEquals(UpdatePwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.btn_exit).performClick();
        // Logout is asynchronous; the activity finishes once it is done.
        idleUntil(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The app's stored token is emptied.
        assertEquals("", TheApp.getInstance().getToken());
        // 服务器上的登录也已注销
        assertNull(user.token);
    }

    @Test
    public void expiredSessionStillLogsOut() {
        login("setting_fav", "fav123456");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Drops the server-side login before exit, so the logout request has an expired session.
        server.data.user("setting_fav").token = null;
        a.findViewById(R.id.btn_exit).performClick();
        idleUntil(a::isFinishing);
        // The local token is still cleared even though the server no longer knew the session.
        assertEquals("", TheApp.getInstance().getToken());
    }
}
