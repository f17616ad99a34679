/*
 * The notice list (started by an intent): the user's notices, newest first and paged; a tap opens the
 * notice's detail.
 */
package com.dordelor.yqpt.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.notification.NotificationActivity;
import com.dordelor.yqpt.notification.NotificationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeListTest extends WarningTestBase {

    @Test
    public void pagedNoticesAndTapOpensTheDetail() {
        login("admin", "admin123");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> rows(screen).getCount() == 10);
        ListView lv = pull(screen).getRefreshableView();
        View first = rows(screen).getView(0, null, lv);
        assertEquals("红名单巡查【张明】有新的结果", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("红名单巡查 ", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        scrollToEnd(screen);
        waitFor(() -> rows(screen).getCount() > 10);

        tapRow(screen, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
        Bundle data = open.getBundleExtra("data");
        assertEquals(3, data.getInt("ttype"));
        assertEquals("1", data.getString("tid"));
        assertTrue(data.getString("token").length() > 0);
    }
}
