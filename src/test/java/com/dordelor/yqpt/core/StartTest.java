/*
 * App start: the 2-second splash, the first-run guide, and the routing to login or the main screen.
 */
package com.dordelor.yqpt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.GuideActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.MainActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTestBase {

    /** Launches the splash, lets 2 s pass and returns the screen it opened (it has finished by then). */
    private static String launch() {
        // forget the screens opened before (the shared list of started activities)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(true, welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() {
        assertEquals(GuideActivity.class.getName(), launch());
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the guide is shown once only
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void launchAfterLoginOpensMain() {
        launch();
        login("admin", "admin123");
        assertEquals(MainActivity.class.getName(), launch());
    }
}
