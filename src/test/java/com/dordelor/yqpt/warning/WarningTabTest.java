/*
 * The Warning tab (platform edition): a tab per business type, 全部 plus sub-types, paged lists with the
 * monitor lists' row actions, and the filter drawer that reloads the list on screen.
 */
package com.dordelor.yqpt.warning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.warnning.WarningFragmentActivity;
import com.dordelor.yqpt.warnning.WarningRootFragment;
import com.dordelor.yqpt.warnning.WarningSpecialSubFragment;
import com.dordelor.yqpt.warnning.WarnningItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Robolectric tests of WarningFragmentActivity under the admin login. Before each test the
 * activity is built, and the test waits until its WarningRootFragment is attached, has a current
 * child page, and that page's list has rows. The helpers look fragments up in the support fragment
 * manager on every call instead of keeping them, so each call sees the page on screen after a tab
 * switch; list() and title() always read the root's current page. The tests cover the tab and
 * sub-tab pages and paging, the collect and open row actions with the older adapter's colour reset
 * on reuse, and the filter drawer reloading the visible list by kind, region and keyword.
 */
public class WarningTabTest extends WarningTestBase {
    private WarningFragmentActivity mActivity;

    @Before
    public void openTab() {
        login("admin", "admin123");
        mActivity = Robolectric.buildActivity(WarningFragmentActivity.class).setup().get();
        // root() is null until the fragment is attached, so it is checked before
        // getCurrentFragment is called.
        waitFor(() -> root() != null && root().getCurrentFragment() != null && list().getCount() > 0);
    }

    private WarningRootFragment root() {
        // This returns the first matching fragment, or null when none is attached yet.
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningRootFragment) {
                return (WarningRootFragment) f;
            }
        }
        return null;
    }

    /**
     * This returns the view of the single-list page used for a type without sub-types, or null if
     * that page is not attached.
     */
    private View special() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningSpecialSubFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private View current() {
        return root().getCurrentFragment().getView();
    }

    private android.widget.ListAdapter list() {
        return rows(current());
    }

    private String title(int row) {
        return ((SearchWeb) list().getItem(row)).getTitle();
    }

    @Test
    public void tabPerTypeSubTypesAndPagedList() {
        ViewPager top = (ViewPager) mActivity.findViewById(R.id.vp_content);
        assertEquals(2, top.getAdapter().getCount());
        assertEquals("涉稳", top.getAdapter().getPageTitle(0));
        // The activity and the root fragment both use the id vp_content for their pagers, so the
        // sub pager is looked up inside the root's view.
        ViewPager sub = (ViewPager) root().getView().findViewById(R.id.vp_content);
        assertEquals(3, sub.getAdapter().getCount());
        assertEquals("全部", sub.getAdapter().getPageTitle(0));
        assertEquals("信访维权", sub.getAdapter().getPageTitle(2));
        // 全部: the type's 11 articles of the user's own region, newest first, 10 a page
        assertEquals(10, list().getCount());
        assertEquals("张明在市政府门口组织聚集", title(0));
        scrollToEnd(current());
        // 11 rows is a full first page of 10 plus one row from the second page.
        waitFor(() -> list().getCount() == 11);

        sub.setCurrentItem(2);
        // Switching the sub-tab changes current(), so the wait keeps rereading the new page until
        // its five rows arrive.
        waitFor(() -> list().getCount() == 5 && title(0).equals("张明赴市信访局反映诉求"));

        // a type without sub-types is one list
        top.setCurrentItem(1);
        // This tab has no sub pager, so its rows are read from the special fragment.
        waitFor(() -> rows(special()).getCount() == 2);
        assertEquals("多区启动防汛四级应急响应", ((SearchWeb) rows(special()).getItem(0)).getTitle());
    }

    @Test
    public void rowActionsCollectAndOpen() {
        ListView lv = pull(current()).getRefreshableView();
        list().getView(0, null, lv).findViewById(R.id.tv_collect).performClick();
        // Both conditions are needed: the server's favourites must hold w01 and the row must show
        // as saved, so both the request and the row update have finished.
        waitFor(() -> server.data.favourites(server.data.user("admin")).containsKey("w01") && ((SearchWeb) list().getItem(0)).isSave());

        tapRow(current(), 1);
        Intent open = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(InspectionOpenPage.class.getName(), open.getComponent().getClassName());
        // The opened article travels as a Serializable SearchWeb under "object".
        assertEquals("w02", ((SearchWeb) open.getSerializableExtra("object")).getDocId());

        // the older warning row adapter: the opened (read) row reused for an unread one takes the unread colours
        WarnningItemAdapter rows = new WarnningItemAdapter(Arrays.asList((SearchWeb) list().getItem(0), (SearchWeb) list().getItem(1)), mActivity);
        // Row 1's view is built first and reused as convertView for row 0, which is the case where
        // stale colours could remain.
        View reused = rows.getView(0, rows.getView(1, null, lv), lv);
        View fresh = rows.getView(0, null, lv);
        for (int id : new int[] {R.id.tv_title, R.id.tv_date, R.id.tv_source}) {
            // The title, date and source colours must each match those of a freshly inflated row.
            assertEquals(color(fresh, id), color(reused, id));
        }
    }

    @Test
    public void filterDrawerReloadsTheListOnScreen() {
        mActivity.findViewById(R.id.rl_title_right).performClick();
        // the server gives admin region level 1, so every region choice is offered
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ll_region_category).getVisibility());
        RadioGroup kinds = (RadioGroup) mActivity.findViewById(R.id.rg_kind_type);
        // Each kind radio button carries its kind as a tag, and the button's id is found through
        // that tag.
        kinds.check(kinds.findViewWithTag("4").getId()); // 微博
        mActivity.findViewById(R.id.btn_submit).performClick();
        // Three rows after submit show that the list on screen was reloaded with the chosen kind.
        waitFor(() -> list().getCount() == 3);
        assertEquals("网传张明煽动业主围堵售楼处", title(0));

        // the province takes in a district of it; the keyword narrows to one article
        mActivity.findViewById(R.id.rl_title_right).performClick();
        ((RadioGroup) mActivity.findViewById(R.id.rg_region_category)).check(R.id.rb_region_category_province);
        ((EditText) mActivity.findViewById(R.id.search_edit)).setText("噪音");
        mActivity.findViewById(R.id.btn_submit).performClick();
        // A single row after adding the province and the keyword shows that both reached the
        // query.
        waitFor(() -> list().getCount() == 1);
        assertEquals("朝阳区居民张明投诉噪音扰民", title(0));
    }
}
