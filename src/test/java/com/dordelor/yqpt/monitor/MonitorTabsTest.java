/* The monitor tab's 网站, 作者 and App tabs: one sub-tab per monitor of the user, its article list, the empty panel. */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class MonitorTabsTest extends WebAuthorAppTestBase {
    /**
     * Set by openTab; tests use it to look up started activities and the filter drawer.
     */
    private MonitorFragmentActivity activity;

    /** Opens the monitor tab and goes to top tab index; waits for its sub-tabs or its empty panel. */
    private BaseMonitorRootFragment<?, ?> openTab(String user, String pwd, int index) {
        login(user, pwd);
        // Each call logs in again and builds a new visible activity, so a loop can open several
        // top tabs one after another.
        activity = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().visible().get();
        ((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(index);
        BaseMonitorRootFragment<?, ?>[] root = new BaseMonitorRootFragment<?, ?>[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only the fragment whose page is selected has the user-visible hint; if several
                // match, the last one in the manager's list wins.
                if (f.getUserVisibleHint() && f instanceof BaseMonitorRootFragment && f.getView() != null) {
                    root[0] = (BaseMonitorRootFragment<?, ?>) f;
                }
            }
            // Sub-tab titles appear for a user with monitors and the no-data panel for a user
            // without, so either one ends the wait.
            return root[0] != null && (!tabTitles(root[0]).isEmpty()
                    || root[0].getView().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        });
        return root[0];
    }

    private static List<String> tabTitles(BaseMonitorRootFragment<?, ?> root) {
        // Each title is read from the text1 view of a tab inside sliding_tabs.
        return texts(root.getView().findViewById(R.id.sliding_tabs), android.R.id.text1);
    }

    /** The list of the sub-tab shown, once its first page is there. */
    private static PullToRefreshListView shownList(BaseMonitorRootFragment<?, ?> root) {
        waitFor(() -> root.getCurrentChildFragment() != null && root.getCurrentChildFragment().getView() != null);
        return root.getCurrentChildFragment().getView().findViewById(R.id.pullListView);
    }

    @Test
    public void webTabPagesThroughTheSiteArticles() {
        BaseMonitorRootFragment<?, ?> root = openTab("m2_owner", "m2owner123", 1);
        assertEquals(Arrays.asList("人民新闻网", "环球时报网", "地方论坛"), tabTitles(root));
        PullToRefreshListView pull = shownList(root);
        // The first page shows ten of the site's twelve articles.
        waitFor(() -> rows(pull) == 10);
        // 滚到底: 取第 2 页, 共 12 条
        ListView list = pull.getRefreshableView();
        row(list, 9);
        // The last item is selected and the pull list's scroll listener is called by hand with
        // SCROLL_STATE_IDLE, which asks for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        row(list, 0);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> rows(pull) == 12);
        assertEquals("城区道路改造通报", text(row(list, 11), R.id.tv_title));
    }

    @Test
    public void authorTabListsArticlesByNameAndNicknames() {
        BaseMonitorRootFragment<?, ?> root = openTab("m2_owner", "m2owner123", 2);
        assertEquals(Arrays.asList("张记者", "李评论员", "王网友"), tabTitles(root));
        PullToRefreshListView pull = shownList(root);
        // 张记者 的三篇加上昵称 zhang_reporter 的一篇
        waitFor(() -> rows(pull) == 4);
        assertEquals("候鸟湿地保护进展第1期", text(row(pull.getRefreshableView(), 0), R.id.tv_title));
    }

    @Test
    public void appTabOpensArticleAndFilterDrawer() {
        BaseMonitorRootFragment<?, ?> root = openTab("m2_owner", "m2owner123", 3);
        assertEquals(Arrays.asList("新闻客户端", "短视频"), tabTitles(root));
        PullToRefreshListView pull = shownList(root);
        waitFor(() -> rows(pull) == 3);
        ListView list = pull.getRefreshableView();
        list.performItemClick(row(list, 0), 0, 0);
        // Opening an App article starts InspectionOpenPage with type 4.
        assertEquals(4, started(activity, InspectionOpenPage.class).getIntExtra("type", 0));

        // App 没有设置页: 右上角是筛选, 打开筛选抽屉
        root.getView().findViewById(R.id.add_setting).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        awaitDrawerOpen(drawer, activity.findViewById(R.id.navdrawer));
    }

    @Test
    public void appWithoutArticlesShowsNoDataAndALoadedSubTabKeepsItsList() {
        BaseMonitorRootFragment<?, ?> root = openTab("m2_owner", "m2owner123", 3);
        ListView list = shownList(root).getRefreshableView();
        // Row 0 is opened so that it is marked read before the test switches sub-tabs.
        waitFor(() -> rows(list) == 3);
        list.performItemClick(row(list, 0), 0, 0);
        ViewPager sub = root.getView().findViewById(R.id.vp_content);
        sub.setCurrentItem(1);
        waitFor(() -> root.getCurrentChildFragment().getView() != null && root.getCurrentChildFragment().getView()
                .findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // 回到已加载过的子页: 不再下拉刷新, 读过的一条还是读过
        sub.setCurrentItem(0);
        // The 1.5 second wall-clock wait gives a refresh time to replace the item if one were
        // started; the read flag surviving shows the sub-tab kept its list.
        long back = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - back > 1500);
        assertTrue(((SearchWeb) list.getItemAtPosition(0)).isRead());
    }

    @Test
    public void userWithoutMonitorsSeesEmptyPanels() {
        // Top tabs 1 to 3 are the web, author and App tabs, and each is opened on a fresh activity
        // with a fresh login.
        for (int tab = 1; tab <= 3; tab++) {
            BaseMonitorRootFragment<?, ?> root = openTab("m2_guest", "m2guest123", tab);
            assertTrue(tabTitles(root).isEmpty());
        }
    }
}
