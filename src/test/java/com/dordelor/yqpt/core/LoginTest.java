/*
 * Logging in: MobileApi.getLogin against the stand-in server, and the login screen itself.
 */
package com.dordelor.yqpt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.Edition;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.MainActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apicall.AlternateResultResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.LoginErrResult;
import com.dordelor.yqpt.common.apiresult.LoginResultInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * A one-slot holder that the anonymous callback can write into. apiLogin polls it for a
     * non-null value, so it must be null before each call.
     */
    private final Object[] mReply = new Object[1];

    private void apiLogin(String name, String pwd) {
        // Each of the callbacks (the success shape, the alternate error shape or a failure) stores
        // its object in the slot. idleUntil then runs the main looper until the slot is filled.
        MobileApi.getLogin(name, pwd, Edition.PLATFORM.getValue(),
                new AlternateResultResponse<LoginResultInfo, LoginErrResult>() {
                    @Override
                    public Class<LoginErrResult> getAlternateResultClass() {
                        return LoginErrResult.class;
                    }

                    @Override
                    public void onAlternateResponse(LoginErrResult result) {
                        mReply[0] = result;
                    }

                    @Override
                    public void onResponse(LoginResultInfo result) {
                        mReply[0] = result;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        mReply[0] = t;
                    }
                });
        idleUntil(() -> mReply[0] != null);
    }

    @Test
    public void apiLoginRightAndWrongPassword() {
        apiLogin("guest", "guest123");
        // If the reply were the error shape or a Throwable, this cast would throw and the test
        // would fail.
        LoginResultInfo ok = (LoginResultInfo) mReply[0];
        assertEquals(true, ok.isSuccess());
        assertEquals(server.data.user("guest").token, ok.getLoginResult().getToken());
        assertEquals(Edition.NOT_PLATFORM.getValue(), ok.getLoginResult().getVersion());

        // Cleared so that the second wait stops on the new reply, not at once on the first one.
        mReply[0] = null;
        apiLogin("guest", "nope");
        // A wrong password comes back through onAlternateResponse as a LoginErrResult carrying the
        // server's message.
        assertEquals("用户名或密码错误", ((LoginErrResult) mReply[0]).getError());
    }

    /**
     * Unlike AppTestBase.login, this does not wait for a token. Tests can therefore check what
     * happens before a reply, or when no request is sent at all.
     */
    private LoginActivity typeAndLogin(String name, String pwd) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUserName)).setText(name);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(pwd);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void emptyFieldsSendNothing() {
        // An empty password is rejected on the device: the toast appears and no dialog ever opens.
        typeAndLogin("admin", "");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        typeAndLogin("admin", "wrong");
        // The error toast appears only after the server's reply, so the test polls for it.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", TheApp.getInstance().getToken());
    }

    @Test
    public void rightPasswordOpensMainAndRemembersName() {
        LoginActivity activity = typeAndLogin("admin", "admin123");
        // A successful login finishes the screen, so waiting on isFinishing also waits for the
        // reply.
        idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.data.user("admin").token, TheApp.getInstance().getToken());

        // A new login screen shows "admin" already filled in, so the name was kept after the first
        // activity ended.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", ((EditText) again.findViewById(R.id.etUserName)).getText().toString());
    }
}
