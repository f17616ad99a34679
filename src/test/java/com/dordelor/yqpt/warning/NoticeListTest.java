/*
 * The notice list (started by an intent): the user's notices, newest first and paged; a tap opens the
 * notice's detail, whose filter takes a custom date range and whose rows take back the article page's flags.
 */
package com.dordelor.yqpt.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.notification.NotificationActivity;
import com.dordelor.yqpt.notification.NotificationDetailActivity;
import com.dordelor.yqpt.single.InspectionOpenPage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

/**
 * Robolectric tests of the notice list and notice detail screens, run against the stub server
 * while logged in as admin. The first test waits for a page of ten rows and checks the top row's
 * title and type texts. It then scrolls to the end to load more, taps the first row and reads the
 * "data" bundle of the detail intent that was started. The second test builds the detail screen
 * from such a bundle directly, narrows its results with a custom date range and feeds back an
 * article-page result to check the row's collect flag. Both tests wait on the adapter's row count,
 * since the lists load after a delayed refresh.
 */
public class NoticeListTest extends WarningTestBase {

    @Test
    public void pagedNoticesAndTapOpensTheDetail() {
        login("admin", "admin123");
        // setup() takes the activity through create, start and resume, so its first load is
        // already scheduled when this returns.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Exactly ten rows is one full first page, and waiting for it keeps getView below from
        // reading an empty adapter.
        waitFor(() -> rows(screen).getCount() == 10);
        ListView lv = pull(screen).getRefreshableView();
        // The row view is built straight from the adapter, with the refreshable list as parent, so
        // its texts can be read without laying out the screen.
        View first = rows(screen).getView(0, null, lv);
        assertEquals("红名单巡查【张明】有新的结果", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The expected type text ends in a space, so the row writes the type label with one
        // appended.
        assertEquals("红名单巡查 ", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        scrollToEnd(screen);
        // Any count above ten shows that the second page was added after the first rather than
        // replacing it.
        waitFor(() -> rows(screen).getCount() > 10);

        tapRow(screen, 0);
        // The tap shows up only as the next started intent, because Robolectric does not launch
        // the detail activity.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
        Bundle data = open.getBundleExtra("data");
        assertEquals(3, data.getInt("ttype"));
        // ttype is put as an int and tid as a string, and Bundle getters return 0 or null when the
        // stored type differs.
        assertEquals("1", data.getString("tid"));
        assertTrue(data.getString("token").length() > 0);
    }

    @Test
    public void detailCustomDateRangeReachesTheQuery() {
        login("admin", "admin123");
        Bundle data = new Bundle();
        data.putInt("ttype", 3);
        data.putString("tid", "1");
        data.putString("tname", "张明");
        // This is the same token the login stored, just as the list screen passes it on.
        data.putString("token", TheApp.getInstance().getToken());
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        View screen = detail.getWindow().getDecorView();
        // 张明's results of the first source kind in the default week
        waitFor(() -> rows(screen).getCount() == 3);

        // Opening the filter first brings the date controls in before they are set.
        detail.findViewById(R.id.rl_title_right).performClick();
        ((RadioGroup) detail.findViewById(R.id.rg_date)).check(R.id.rb_date_custom);
        // The range is relative to today, so it always spans 25 to 10 days back: if today is the
        // 30th of a month, it runs from the 5th to the 20th.
        LocalDate today = LocalDate.now();
        ((TextView) detail.findViewById(R.id.tv_start_date)).setText(day(today.minusDays(25)));
        ((TextView) detail.findViewById(R.id.tv_end_date)).setText(day(today.minusDays(10)));
        detail.findViewById(R.id.btn_submit).performClick();
        // A single row shows that the query used the custom range instead of the default week.
        waitFor(() -> rows(screen).getCount() == 1);
        assertEquals("朝阳区居民张明投诉噪音扰民", ((SearchWeb) rows(screen).getItem(0)).getTitle());

        // the article page's collect flag comes back onto the row: a report alone does not collect it
        tapRow(screen, 0);
        Intent open = shadowOf(detail).getNextStartedActivity();
        // This replays the article page returning with report set and collect cleared.
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, new Intent()
                .putExtra(InspectionOpenPage.EXTRA_REPORT, true).putExtra(InspectionOpenPage.EXTRA_COLLECT, false));
        // isSave follows EXTRA_COLLECT and not EXTRA_REPORT.
        assertFalse(((SearchWeb) rows(screen).getItem(0)).isSave());
    }

    /** A date as the date picker writes it. */
    private static String day(LocalDate d) {
        // Month and day are not zero-padded, so March 5 gives "<year>-3-5" rather than "-03-05".
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }
}
