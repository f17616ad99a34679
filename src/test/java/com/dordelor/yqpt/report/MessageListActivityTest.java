/* Short-message reports (started by an intent): the list newest first, a message written in the editor and sent appears. */
package com.dordelor.yqpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.MobileMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MessageListActivityTest extends ReportTestBase {

    /**
     * Reads the text of adapter item 0, the newest message once the list is loaded.
     */
    private static String first(View root) {
        return ((MobileMessage) rows(root).getItem(0)).getText();
    }

    @Test
    public void writeAndSendAppearsFirst() {
        loginReporter();
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // Checks that each message's time is no later than the one above it, so the list runs
        // newest first.
        waitFor(() -> rows(root).getCount() >= 2);
        for (int i = 1; i < rows(root).getCount(); i++) {
            assertTrue(((MobileMessage) rows(root).getItem(i - 1)).getTime() >= ((MobileMessage) rows(root).getItem(i)).getTime());
        }

        // Tapping the message field starts the input screen; the test builds it from that intent
        // and later hands its result back to the list.
        a.findViewById(R.id.tv_message).performClick();
        Intent edit = nextStarted();
        MessageInputActivity e = Robolectric.buildActivity(MessageInputActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.tv_message)).setText("河道出现大量死鱼");
        e.findViewById(R.id.tv_message_send).performClick();
        assertTrue(e.isFinishing());
        // The list receives the written text as an activity result and sends it from there.
        shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());

        waitFor(() -> "发送成功".equals(dialogMessage()));
        tapOk();
        // After the send the list clears its own message field and reloads, so the new message
        // becomes item 0.
        assertEquals("", ((TextView) a.findViewById(R.id.tv_message)).getText().toString());
        waitFor(() -> "河道出现大量死鱼".equals(first(root)));
    }

    @Test
    public void emptyMessageIsNotSent() {
        loginReporter();
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // Sending with an empty field is stopped by a dialog, before any request is made.
        a.findViewById(R.id.tv_message_send).performClick();
        assertEquals("数据不能为空请输入数据", dialogMessage());

        MessageInputActivity e = Robolectric.buildActivity(MessageInputActivity.class,
                new Intent(a, MessageInputActivity.class)).setup().get();
        // Tapping the input screen's root with no text shows a toast; the screen stays open and
        // its result stays RESULT_CANCELED.
        e.findViewById(R.id.root).performClick();
        assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
    }
}
