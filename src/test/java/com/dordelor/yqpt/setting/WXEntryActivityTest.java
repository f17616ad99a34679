/* WeChat share result: WeChat (the stand-in) returns to WXEntryActivity, which shows the result and closes. */
package com.dordelor.yqpt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.single.WXShareActivity;
import com.dordelor.yqpt.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A share sent from any activity comes back through WXEntryActivity.
 */
public class WXEntryActivityTest extends AppTestBase {

    @Test
    public void showsShareResultAndCloses() {
        // Any activity can be the sender; the about page is used as it stands.
        Activity from = Robolectric.buildActivity(AboutUsActiviy.class).setup().get();
        new WXShareActivity(from, "标题", "http://news.example/a/1.html").sendText();
        // Sending leads to an intent for WXEntryActivity.
        Intent back = shadowOf(from).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());

        // Starting WXEntryActivity with that intent shows the success text and finishes it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
        assertEquals(entry.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
