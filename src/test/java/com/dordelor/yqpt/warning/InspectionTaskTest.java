/*
 * Inspection tasks (started by an intent; nothing in the app opens them): four tabs, a sub-tab per task,
 * paged results, the filter drawer whose values reach the request, and a tapped row opening the article page
 * with its task type (and shown as read only on its own row).
 */
package com.dordelor.yqpt.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.inspection.InspectionFragmentActivity;
import com.dordelor.yqpt.inspection.InspectionSubFragment;
import com.dordelor.yqpt.inspection.black.InspectionBlackRootFragment;
import com.dordelor.yqpt.inspection.red.InspectionRedRootFragment;
import com.dordelor.yqpt.inspection.web.InspectionWebRootFragment;
import com.dordelor.yqpt.single.InspectionOpenPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InspectionTaskTest extends WarningTestBase {
    private InspectionFragmentActivity mActivity;

    @Before
    public void openTasks() {
        login("admin", "admin123");
        mActivity = Robolectric.buildActivity(InspectionFragmentActivity.class).setup().get();
        waitFor(() -> task(InspectionRedRootFragment.class, "1") != null && list(InspectionRedRootFragment.class, "1").getCount() > 0);
    }

    /** The sub-tab of the task with that id under the tab of that class. */
    private View task(Class<?> tab, String tid) {
        for (Fragment root : mActivity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(root)) {
                for (Fragment sub : root.getChildFragmentManager().getFragments()) {
                    if (sub instanceof InspectionSubFragment && tid.equals(sub.getArguments().getString(InspectionSubFragment._TID))) {
                        return sub.getView();
                    }
                }
            }
        }
        return null;
    }

    private ListAdapter list(Class<?> tab, String tid) {
        return rows(task(tab, tid));
    }

    @Test
    public void fourTabsTaskSubTabsAndPagedResults() {
        ViewPager top = (ViewPager) mActivity.findViewById(R.id.vp_content);
        assertEquals(4, top.getAdapter().getCount());
        assertEquals("红名单", top.getAdapter().getPageTitle(0));
        assertEquals("黑名单", top.getAdapter().getPageTitle(3));
        for (Fragment root : mActivity.getSupportFragmentManager().getFragments()) {
            if (root instanceof InspectionRedRootFragment) {
                ViewPager tasks = (ViewPager) root.getView().findViewById(R.id.vp_content);
                assertEquals(2, tasks.getAdapter().getCount());
                assertEquals("李华", tasks.getAdapter().getPageTitle(1));
                // a task without results shows no data
                tasks.setCurrentItem(1);
                waitFor(() -> task(InspectionRedRootFragment.class, "2").findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
                tasks.setCurrentItem(0);
            }
        }
        // 张明: 11 results in the default week, 10 a page
        assertEquals(10, list(InspectionRedRootFragment.class, "1").getCount());
        scrollToEnd(task(InspectionRedRootFragment.class, "1"));
        waitFor(() -> list(InspectionRedRootFragment.class, "1").getCount() == 11);
        // the web site task lists that site's articles
        waitFor(() -> list(InspectionWebRootFragment.class, "1").getCount() == 2);
    }

    @Test
    public void filterDrawerValuesReachTheRequest() {
        mActivity.findViewById(R.id.rl_title_right).performClick();
        ((RadioGroup) mActivity.findViewById(R.id.rg_property)).check(R.id.rb_property_bad);
        ((RadioGroup) mActivity.findViewById(R.id.rg_date)).check(R.id.rb_date_all);
        mActivity.findViewById(R.id.btn_submit).performClick();
        // the bad ones of 张明 at any date
        waitFor(() -> list(InspectionRedRootFragment.class, "1").getCount() == 5);
        assertEquals("朝阳区居民张明投诉噪音扰民", ((SearchWeb) list(InspectionRedRootFragment.class, "1").getItem(4)).getTitle());
    }

    @Test
    public void tappedRowOpensTheArticleWithItsTaskType() {
        tapRow(task(InspectionRedRootFragment.class, "1"), 0);
        Intent open = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(InspectionOpenPage.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("type", 0));
        assertEquals("1", open.getStringExtra("tid"));
        assertEquals("w01", ((SearchWeb) open.getSerializableExtra("object")).getDocId());
        // the opened row, now read, reused for an unread one takes the unread colours
        ListAdapter rows = list(InspectionRedRootFragment.class, "1");
        ListView lv = pull(task(InspectionRedRootFragment.class, "1")).getRefreshableView();
        View reused = rows.getView(1, rows.getView(0, null, lv), lv);
        View fresh = rows.getView(1, null, lv);
        assertEquals(color(fresh, R.id.tv_title), color(reused, R.id.tv_title));
        assertEquals(color(fresh, R.id.tv_date), color(reused, R.id.tv_date));
        // the article page's collect flag comes back onto the row: a report alone does not collect it
        shadowOf(mActivity).receiveResult(open, Activity.RESULT_OK, new Intent()
                .putExtra(InspectionOpenPage.EXTRA_REPORT, true).putExtra(InspectionOpenPage.EXTRA_COLLECT, false));
        assertFalse(((SearchWeb) rows.getItem(0)).isSave());

        waitFor(() -> list(InspectionBlackRootFragment.class, "1").getCount() == 1);
        tapRow(task(InspectionBlackRootFragment.class, "1"), 0);
        assertEquals(4, shadowOf(mActivity).getNextStartedActivity().getIntExtra("type", 0));
    }
}
