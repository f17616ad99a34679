/*
 * The monitor tab's keyword lists (platform edition, admin): the four top tabs, a sub-tab per keyword
 * monitor the user sees, paged article lists with pull-down refresh, the filter drawer, and the row actions.
 */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.monitor.keyword.KeywordRootFragment;
import com.dordelor.yqpt.relevant.RelevantActivity;
import com.dordelor.yqpt.report.ReportTextActivity;
import com.dordelor.yqpt.single.InspectionOpenPage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.User;

/**
 * Logs in as admin, opens the monitor activity and checks the keyword tab against the stub server:
 * tab titles, paging and refresh, the filter drawer, row actions and the article page's result,
 * adapter recycling, and failure paths. openTab waits until the keyword root fragment has a
 * current child with loaded rows; every helper then reaches that child through root(), list() and
 * current(), so after a sub-tab switch they follow the newly shown list. The base class reseeds
 * the server's monitors before each test, and tests read or change server data through server.data
 * and server.register.
 */
public class MonitorKeywordTest extends KeywordTestBase {
    /**
     * Built once per test by openTab.
     */
    private MonitorFragmentActivity mActivity;

    @Before
    public void openTab() {
        login("admin", "admin123");
        mActivity = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().get();
        // Each link can still be null while fragments attach and the first page loads, hence the
        // chained null checks.
        waitFor(() -> root() != null && root().getCurrentChildFragment() != null && list().getView() != null
                && rows(list().getView()).getCount() > 0);
    }

    /**
     * Scans the activity's fragments for the keyword root; null until it is attached.
     */
    private KeywordRootFragment root() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof KeywordRootFragment) {
                return (KeywordRootFragment) f;
            }
        }
        return null;
    }

    private MonitorBaseFragment list() {
        // The keyword sub-tab shown at the moment of the call.
        return root().getCurrentChildFragment();
    }

    private View current() {
        return list().getView();
    }

    private int count() {
        return rows(current()).getCount();
    }

    private SearchWeb item(int row) {
        return (SearchWeb) rows(current()).getItem(row);
    }

    private void openFilter() {
        // add_setting opens a popup menu; its filter entry opens the filter drawer inside the
        // activity.
        root().getView().findViewById(R.id.add_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.filter).performClick();
    }

    @Test
    public void topTabsSubTabsAndPagedList() {
        ViewPager top = (ViewPager) mActivity.findViewById(R.id.vp_content);
        // Four top tabs, 关键词 first and App last.
        assertEquals(4, top.getAdapter().getCount());
        assertEquals("关键词", top.getAdapter().getPageTitle(0));
        assertEquals("App", top.getAdapter().getPageTitle(3));
        // admin's own monitors and the unit's shared one, not a colleague's private one
        ViewPager sub = (ViewPager) root().getView().findViewById(R.id.vp_content);
        assertEquals(3, sub.getAdapter().getCount());
        assertEquals("河道治理", sub.getAdapter().getPageTitle(0));
        assertEquals("食品安全", sub.getAdapter().getPageTitle(1));
        assertEquals("校园安全", sub.getAdapter().getPageTitle(2));
        // The no-data panel stays hidden while there are monitors to show.
        assertEquals(View.GONE, root().getView().findViewById(R.id.rl_no_data).getVisibility());

        // 13 matches, newest first, 10 a page; the excluded word and a half-matched group stay out
        assertEquals(10, count());
        assertEquals("河道治理进展第1期", item(0).getTitle());
        // scrollToEnd asks for the next page: 10 rows plus 3 gives 13.
        scrollToEnd(current());
        waitFor(() -> count() == 13);
        assertEquals("河道治理进展第12期", item(12).getTitle());
        scrollToEnd(current());
        // The list is exhausted: one more scroll adds nothing, so the count stays 13.
        waitFor(() -> true);
        assertEquals(13, count());

        // pull-down refresh starts again at page 1
        list().forceLoad();
        // Back to the 10 rows of page 1.
        waitFor(() -> count() == 10);

        // The helpers now follow sub-tab 1, whose monitor matches 3 articles.
        sub.setCurrentItem(1);
        waitFor(() -> count() == 3 && item(0).getTitle().equals("食品安全抽检通报第1批"));
    }

    @Test
    public void filterDrawerSendsItsValues() {
        openFilter();
        // This edition shows the category section and hides the business one.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_category).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.ll_business).getVisibility());
        ((RadioGroup) mActivity.findViewById(R.id.rg_property)).check(R.id.rb_property_bad);
        mActivity.findViewById(R.id.btn_submit).performClick();
        // Filtering on the bad property leaves 3 rows.
        waitFor(() -> count() == 3);
        assertEquals("河道治理进展第2期", item(0).getTitle());

        openFilter();
        RadioGroup kinds = (RadioGroup) mActivity.findViewById(R.id.rg_kind_type);
        // The kind radio is picked by its tag "4"; only 第4期 matches it.
        kinds.check(kinds.findViewWithTag("4").getId());
        mActivity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> count() == 1 && item(0).getTitle().equals("河道治理进展第4期"));

        openFilter();
        ((EditText) mActivity.findViewById(R.id.search_edit)).setText("第7期");
        ((RadioGroup) mActivity.findViewById(R.id.rg_date)).check(R.id.rb_date_week);
        mActivity.findViewById(R.id.btn_submit).performClick();
        // 第7期 is 8 days old: not within the week
        waitFor(() -> current().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // With no data, the pull list itself is hidden as well.
        assertEquals(View.GONE, pull(current()).getVisibility());
    }

    @Test
    public void customStartAfterEndIsRefused() {
        openFilter();
        ((RadioGroup) mActivity.findViewById(R.id.rg_date)).check(R.id.rb_date_custom);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_date_picker).getVisibility());
        ((TextView) mActivity.findViewById(R.id.tv_start_date)).setText("2024-3-2");
        ((TextView) mActivity.findViewById(R.id.tv_end_date)).setText("2024-3-1");
        mActivity.findViewById(R.id.btn_submit).performClick();
        assertEquals("开始日期不能晚于结束日期", toast());
        waitFor(() -> true);
        // The refused range leaves the list as it was, still 10 rows.
        assertEquals(10, count());

        // a custom range that holds goes through: only the articles of those days
        ((TextView) mActivity.findViewById(R.id.tv_start_date)).setText(ago(3));
        ((TextView) mActivity.findViewById(R.id.tv_end_date)).setText(ago(2));
        // The range runs from three days ago to two days ago, and only the two articles dated then
        // come back.
        mActivity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> count() == 2);
        assertEquals("河道治理进展第4期", item(0).getTitle());
        assertEquals("河道治理进展第5期", item(1).getTitle());
    }

    private static String ago(int days) {
        // ISO form yyyy-MM-dd, as LocalDate.toString gives it.
        return java.time.LocalDate.now().minusDays(days).toString();
    }

    @Test
    public void collectAndUncollectChangeTheServersFavourites() {
        // The server's record for admin, used to check its favourites after each tap.
        User admin = server.data.user("admin");
        row(current(), 0).findViewById(R.id.tv_collect).performClick();
        // Row 0 is document k01: the first tap marks it saved and adds it to the server's
        // favourites, and the second tap undoes both.
        waitFor(() -> item(0).isSave());
        assertTrue(server.data.favourites(admin).containsKey("k01"));
        row(current(), 0).findViewById(R.id.tv_collect).performClick();
        waitFor(() -> !item(0).isSave());
        assertFalse(server.data.favourites(admin).containsKey("k01"));
    }

    @Test
    public void reportRelatedAndDetail() {
        ShadowActivity shadow = shadowOf(mActivity);
        // report: the text report screen (platform edition), reported once it returns OK
        row(current(), 1).findViewById(R.id.tv_report).performClick();
        ShadowActivity.IntentForResult report = shadow.getNextStartedActivityForResult();
        assertEquals(ReportTextActivity.class.getName(), report.intent.getComponent().getClassName());
        assertEquals("http://news.example/m1/k02.html", report.intent.getStringExtra(ReportTextActivity.URL));
        // A RESULT_OK return with no data is enough to mark row 1 as reported.
        shadow.receiveResult(report.intent, Activity.RESULT_OK, null);
        assertTrue(item(1).isReport());

        // related topic: only rows whose topic has more than one article show the count
        View first = row(current(), 0);
        assertEquals("3", ((TextView) first.findViewById(R.id.relevant_sum)).getText().toString());
        assertEquals(View.GONE, row(current(), 4).findViewById(R.id.relevant_sum).getVisibility());
        // TOPICID T100 travels inside the "data" bundle.
        first.findViewById(R.id.relevant_layout).performClick();
        Intent related = shadow.getNextStartedActivity();
        assertEquals(RelevantActivity.class.getName(), related.getComponent().getClassName());
        assertEquals("T100", related.getBundleExtra("data").getString("TOPICID"));
        // that row view re-bound (recycled) to an article without topics opens nothing
        shadow.clearNextStartedActivities();
        rows(current()).getView(4, first, pull(current()).getRefreshableView())
                .findViewById(R.id.relevant_layout).performClick();
        assertNull(shadow.getNextStartedActivity());

        // tap: read, then the article page; what it hands back shows on the row
        tapRow(current(), 2);
        // Tapping marks the row read before the article page opens.
        assertTrue(item(2).isRead());
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        assertEquals(InspectionOpenPage.class.getName(), open.intent.getComponent().getClassName());
        // The article page gets type 4 and the whole article as "object".
        assertEquals(4, open.intent.getIntExtra("type", 0));
        assertEquals("k03", ((SearchWeb) open.intent.getSerializableExtra("object")).getDocId());
        shadow.receiveResult(open.intent, Activity.RESULT_OK, new Intent()
                .putExtra(InspectionOpenPage.EXTRA_COLLECT, true).putExtra(InspectionOpenPage.EXTRA_REPORT, false));
        // EXTRA_COLLECT true from the article page marks row 2 saved.
        assertTrue(item(2).isSave());
    }

    @Test
    public void aReadRowReboundToAnUnreadArticleLosesTheReadColour() {
        // Row 0 is now read, row 1 is not.
        tapRow(current(), 0);
        ViewGroup parent = pull(current()).getRefreshableView();
        List<SearchWeb> articles = Arrays.asList(item(0), item(1));
        // The list's own adapter, plus two freshly built adapters over the same two articles.
        for (BaseAdapter adapter : new BaseAdapter[] {(BaseAdapter) rows(current()),
                new MonitorBlogItemAdapter(articles, mActivity), new MonitorItemAdapter(articles, mActivity)}) {
            View fresh = adapter.getView(1, null, parent);
            // Position 1 drawn into row 0's read-coloured view must get the same title and date
            // colours as a new view.
            View recycled = adapter.getView(1, adapter.getView(0, null, parent), parent);
            for (int id : new int[] {R.id.tv_title, R.id.tv_date}) {
                assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(),
                        ((TextView) recycled.findViewById(id)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void weiboListFailureAfterLeavingTheScreenIsDropped() throws InterruptedException {
        AtomicBoolean failed = new AtomicBoolean();
        // Every weiboMonitor request fails and flags that the server saw it.
        server.register("weiboMonitor", c -> {
            failed.set(true);
            throw new IllegalStateException("server down");
        });
        MonitorBlogSubFragment blog = MonitorBlogSubFragment.newInstance(3, "1", "0", 1, "0", 0);
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // Added straight into the activity, outside the tab pager.
        fm.beginTransaction().add(android.R.id.content, blog).commitNow();
        // a tap on the retry panel asks for the page; the user leaves once the server has failed it
        blog.getView().findViewById(R.id.rl_net_error).performClick();
        // The request is served off the main thread: poll for up to 10 seconds until the server
        // has failed it, then give the failure 300 ms to be posted back.
        for (long end = System.currentTimeMillis() + 10_000; !failed.get() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // The fragment goes first; idling the main looper afterwards runs the posted failure once
        // the fragment is gone, and it must show no toast.
        fm.beginTransaction().remove(blog).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
    }

    @Test
    public void expiredSessionGoesToLogin() {
        // Replacing admin's token on the server expires the session the app holds.
        server.data.user("admin").token = "expired";
        MonitorFragmentActivity again = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().get();
        // The new activity's first load meets the expired session, so it finishes and starts
        // LoginActivity.
        waitFor(() -> again.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
