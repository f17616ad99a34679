/* About: the version state, and the update check against the server's update.xml. */
package com.dordelor.yqpt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs AboutUsActiviy against the update entry in the server's core data, which the server serves
 * as update.xml. With the same version, the screen and the check both say it is up to date and
 * leave no update dialog showing. With a newer version code, the check shows a dialog titled with
 * the new version name and the server's newContent; its positive button opens the download URL
 * with ACTION_VIEW, and a fresh screen then reads as having the new version. A reply that is an
 * HTML page with no version gives the network-error toast, and a version code wrapped in
 * whitespace is still read. Each test edits the entry in place and restores it afterwards.
 */
public class AboutUsActiviyTest extends AppTestBase {

    private static String version(AboutUsActiviy a) {
        return ((TextView) a.findViewById(R.id.tv_version)).getText().toString();
    }

    @Test
    public void sameVersionIsUpToDate() {
        AboutUsActiviy a = Robolectric.buildActivity(AboutUsActiviy.class).setup().get();
        assertEquals("当前为最新版本", version(a));
        a.findViewById(R.id.rl_check_version).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        // 只有已关闭的进度框, 没有更新提示
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog may be the latest alert dialog, so only a dialog still showing fails
        // the test.
        assertTrue(d == null || !d.isShowing());
    }

    @Test
    public void newerVersionOffersUpdate() {
        JsonObject update = server.data.json("core").getAsJsonObject("update");
        // A deep copy, because the entry below is changed in place and must be put back exactly.
        JsonObject saved = update.deepCopy();
        // Code 2 is newer than the app's own code, so the check must offer the update.
        update.addProperty("versionCode", 2);
        update.addProperty("versionName", "2.0");
        try {
            AboutUsActiviy a = Robolectric.buildActivity(AboutUsActiviy.class).setup().get();
            a.findViewById(R.id.rl_check_version).performClick();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "发现新版本 2.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(saved.get("newContent").getAsString(), shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(saved.get("downloadUrl").getAsString(), open.getDataString());

            // 再次进入时显示有新版本
            AboutUsActiviy again = Robolectric.buildActivity(AboutUsActiviy.class).setup().get();
            // The new screen shows the newer version before any tap on the check row.
            assertEquals("有新版本2.0", version(again));
        } finally {
            // Cleared and refilled in place rather than replaced, so whatever holds this same
            // object sees the original entry again.
            update.entrySet().clear();
            saved.entrySet().forEach(e -> update.add(e.getKey(), e.getValue()));
        }
    }

    @Test
    public void pageWithoutVersionIsAnErrorAndSpacedCodeIsRead() {
        JsonObject update = server.data.json("core").getAsJsonObject("update");
        JsonObject saved = update.deepCopy();
        // With a page property set, the server answers with that HTML, which holds no version.
        update.addProperty("page", "<html><body>系统维护中</body></html>");
        try {
            AboutUsActiviy a = Robolectric.buildActivity(AboutUsActiviy.class).setup().get();
            a.findViewById(R.id.rl_check_version).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(a.getString(R.string.tip_net_error), ShadowToast.getTextOfLatestToast());

            // 版本号前后带空白的 update.xml
            update.remove("page");
            // The code carries newlines and spaces around it; it must still read as 2 and so
            // trigger the update dialog.
            update.addProperty("versionCode", "\n  2\n");
            update.addProperty("versionName", "2.0");
            a.findViewById(R.id.rl_check_version).performClick();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "发现新版本 2.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        } finally {
            update.entrySet().clear();
            saved.entrySet().forEach(e -> update.add(e.getKey(), e.getValue()));
        }
    }
}
