/* The monitor tab's 网站, 作者 and App tabs: one sub-tab per monitor of the user, its article list, the empty panel. */
package com.dordelor.yqpt.monitor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.monitor.BaseMonitorRootFragment;
import com.dordelor.yqpt.monitor.MonitorFragmentActivity;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MonitorTabsTest extends Monitor2TestBase {

    /** Opens the monitor tab and goes to top tab index; waits for its sub-tabs (or empty panel). */
    private BaseMonitorRootFragment<?, ?> openTab(String user, String pwd, int index) {
        login(user, pwd);
        MonitorFragmentActivity activity = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().visible().get();
        ((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(index);
        BaseMonitorRootFragment<?, ?>[] root = new BaseMonitorRootFragment<?, ?>[1];
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getUserVisibleHint() && f instanceof BaseMonitorRootFragment && f.getView() != null) {
                    root[0] = (BaseMonitorRootFragment<?, ?>) f;
                }
            }
            return root[0] != null && (!tabTitles(root[0]).isEmpty()
                    || root[0].getView().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        });
        return root[0];
    }

    private static java.util.List<String> tabTitles(BaseMonitorRootFragment<?, ?> root) {
        return texts(root.getView().findViewById(R.id.sliding_tabs), android.R.id.text1);
    }

    private static PullToRefreshListView currentList(BaseMonitorRootFragment<?, ?> root) {
        return root.getCurrentChildFragment().getView().findViewById(R.id.pullListView);
    }

    @Test
    public void webTabShowsOwnAndSharedSitesWithPagedArticles() {
        BaseMonitorRootFragment<?, ?> root = openTab("m2_owner", "m2owner123", 1);
        assertEquals(Arrays.asList("人民新闻网", "环球时报网", "地方论坛"), tabTitles(root));
        idleUntil(() -> root.getCurrentChildFragment() != null && rows(currentList(root)) == 10);
    }
}
