/*
 * The main screen: tabs by edition, the bottom radio bar, double back to exit, and the update prompt.
 */
package com.dordelor.yqpt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.EventBusHub;
import com.dordelor.yqpt.MainActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.util.Config;
import com.dordelor.yqpt.event.AppExitEvent;
import com.dordelor.yqpt.monitor.MonitorFragmentActivity;
import com.dordelor.yqpt.monitor.search.SearchActivity;
import com.dordelor.yqpt.report.ReportListActivity;
import com.dordelor.yqpt.setting.SettingActivity;
import com.dordelor.yqpt.warnning.WarningFragmentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

public class MainTest extends AppTestBase {

    /**
     * The wait on the stored server version makes sure the update check's reply has been handled
     * before the test acts.
     */
    private static MainActivity startMain(String user, String pwd) {
        login(user, pwd);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the update check's reply has been stored
        idleUntil(() -> Config.getServerversion(main) > 0);
        return main;
    }

    /**
     * Each tab's content is an intent. This checks that the tag exists and that its intent targets
     * the given class.
     */
    private static void assertTab(ShadowTabHost tabs, String tag, Class<?> activity) {
        TabHost.TabSpec spec = tabs.getSpecByTag(tag);
        assertNotNull(tag, spec);
        assertEquals(activity.getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
    }

    @Test
    public void platformTabsAndRadioBar() {
        // admin gets four tabs: monitor, warning, report and setting, with no search tab.
        MainActivity main = startMain("admin", "admin123");
        TabHost tabHost = main.getTabHost();
        ShadowTabHost tabs = shadowOf(tabHost);
        assertTab(tabs, "tab_monitor", MonitorFragmentActivity.class);
        assertTab(tabs, "tab_warning", WarningFragmentActivity.class);
        assertTab(tabs, "tab_report", ReportListActivity.class);
        assertTab(tabs, "tab_setting", SettingActivity.class);
        assertNull(tabs.getSpecByTag("tab_search"));

        // Clicking a bottom radio button switches the TabHost's current tab, read back here by its
        // tag.
        main.findViewById(R.id.radio_button_setting).performClick();
        assertEquals("tab_setting", tabHost.getCurrentTabTag());
        main.findViewById(R.id.radio_button_report).performClick();
        assertEquals("tab_report", tabHost.getCurrentTabTag());
    }

    @Test
    public void otherEditionTabs() {
        // guest gets monitor, search and setting, with no warning or report tab.
        MainActivity main = startMain("guest", "guest123");
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        assertTab(tabs, "tab_monitor", MonitorFragmentActivity.class);
        assertTab(tabs, "tab_search", SearchActivity.class);
        assertTab(tabs, "tab_setting", SettingActivity.class);
        assertNull(tabs.getSpecByTag("tab_warning"));
        assertNull(tabs.getSpecByTag("tab_report"));
    }

    /**
     * The event bus calls onEvent for AppExitEvent, and the test reads exited after each key
     * dispatch.
     */
    public static class ExitWatcher {
        boolean exited;

        public void onEvent(AppExitEvent event) {
            exited = true;
        }
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = startMain("admin", "admin123");
        ExitWatcher watcher = new ExitWatcher();
        // Registered on the app-wide bus inside try/finally, so the watcher never stays registered
        // for later tests.
        EventBusHub.getAppEventBus().register(watcher);
        try {
            // The same event is sent twice with no clock advance, so the second press falls within
            // two seconds of the first.
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            main.dispatchKeyEvent(back);
            assertTrue(!watcher.exited && !main.isFinishing());
            main.dispatchKeyEvent(back);
            assertTrue(watcher.exited);
            assertTrue(main.isFinishing());
        } finally {
            EventBusHub.getAppEventBus().unregister(watcher);
        }
    }

    @Test
    public void newerVersionBringsUpdatePrompt() {
        // This edits the shared server data in place. The finally puts versionCode back so that
        // later tests see the app's own version.
        JsonObject update = server.data.json("core").getAsJsonObject("update");
        int current = update.get("versionCode").getAsInt();
        // the same version as the app's: no prompt (the latest dialog is still the login's)
        login("admin", "admin123");
        // This is still the login's dialog, so if the latest dialog is unchanged after main
        // starts, no prompt appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> Config.getServerversion(same) > 0);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // One above the current version makes the server report a newer release.
        update.addProperty("versionCode", current + 1);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for a new dialog to appear, since the prompt only shows once the update reply
            // is handled.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(prompt).getTitle().toString().contains(update.get("versionName").getAsString()));
            assertTrue(shadowOf(prompt).getMessage().toString().contains(update.get("newContent").getAsString()));
            // The empty loop drains the queued started intents, so the next read returns only what
            // the OK button starts.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // forget the screens opened before (login opened this one)
            }
            // OK opens the server's downloadUrl with ACTION_VIEW.
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(update.get("downloadUrl").getAsString(), view.getDataString());
        } finally {
            update.addProperty("versionCode", current);
        }
    }
}
