/*
 * Push: a received notification sets the has-task and has-notification flags; an opened one starts
 * NotificationDetailActivity with its task, which lists that task's results and goes back to the main screen.
 */
package com.dordelor.yqpt.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordelor.yqpt.MainActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.notification.NotificationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.WarningMethods;

/**
 * Robolectric tests of push handling, driven by the stub server's WarningMethods helpers. The
 * first test clears the hasTask and hasNotification preferences, sends a push for admin and idles
 * the main looper so the receiver runs, then checks that both flags are set. It then opens that
 * push, catches the started detail intent, builds the activity from it and checks its title and
 * rows, and finally presses the title bar's back button. The second test opens a push that carries
 * only a name and expects no activity to start.
 */
public class PushTest extends WarningTestBase {

    @Test
    public void receivedSetsFlagsAndOpenedShowsTheTask() {
        login("admin", "admin123");
        Context app = RuntimeEnvironment.getApplication();
        // Both flags start false, so the asserts below show that this push set them.
        PreferenceUitls.setPreference(app, "hasTask", false);
        PreferenceUitls.setPreference(app, "hasNotification", false);

        // push returns the extras it sent, and open reuses them so the opened notification is the
        // one received.
        String extras = WarningMethods.push(app, server.data.user("admin"), "red", 1);
        // The broadcast is handled on the main looper, and without idling the flags would still
        // read false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUitls.getPreferenceBoolean(app, "hasTask", false));
        assertTrue(PreferenceUitls.getPreferenceBoolean(app, "hasNotification", false));

        WarningMethods.open(app, extras);
        shadowOf(Looper.getMainLooper()).idle();
        // The detail is started from the application context, so its intent is read from the
        // application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getBundleExtra("data").getInt("ttype"));

        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, started).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("张明", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> rows(screen).getCount() > 0);
        // Every row's title must hold the task's name, which shows the list is limited to that
        // task.
        for (int i = 0; i < rows(screen).getCount(); i++) {
            assertTrue(((SearchWeb) rows(screen).getItem(i)).getTitle().contains("张明"));
        }

        detail.findViewById(R.id.rl_title_left).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The left title button both starts the main screen and finishes the detail.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void openedWithoutTaskStartsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // These extras hold a name but no task type or id.
        WarningMethods.open(app, "{\"tname\":\"张明\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
