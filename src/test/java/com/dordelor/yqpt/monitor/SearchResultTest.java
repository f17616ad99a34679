/* The search result screens: paged whole-network and Weibo results, pictures, report, and the filter drawer. */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.monitor.search.SearchFilter;
import com.dordelor.yqpt.monitor.search.WeiboSearchResultActivity;
import com.dordelor.yqpt.monitor.search.WholeNetworkSearchResultActivity;
import com.dordelor.yqpt.report.ReportTextActivity;
import com.dordelor.yqpt.report.address.AddressBean;
import com.dordelor.yqpt.report.address.AddressGroup;
import com.dordelor.yqpt.report.address.SelectProvinceActivity;
import com.dordelor.yqpt.report.image.ImagePagerActivity;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SearchResultTest extends WebAuthorAppTestBase {
    /**
     * activity, pull and list are reassigned by every call to open, so a test can reopen under
     * another user.
     */
    private Activity activity;
    private PullToRefreshListView pull;
    private ListView list;

    /**
     * The filter carries only the keyword, and open returns once the first page of ten rows is
     * there.
     */
    private void open(Class<? extends Activity> cls, String user, String pwd, String keyword) {
        login(user, pwd);
        SearchFilter filter = new SearchFilter();
        filter.setKeyword(keyword);
        activity = Robolectric.buildActivity(cls, new Intent().putExtra("filter", filter)).setup().visible().get();
        pull = activity.findViewById(R.id.pullListView);
        list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 10);
    }

    /**
     * The last item is selected and the scroll listener is called by hand with SCROLL_STATE_IDLE
     * to load the next page.
     */
    private void scrollToEnd() {
        row(list, 0);
        list.setSelection(list.getAdapter().getCount() - 1);
        row(list, 0);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * The right-hand title button opens the filter drawer, and the test waits for it to finish
     * opening.
     */
    private DrawerLayout openDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.rl_title_right).performClick();
        awaitDrawerOpen(drawer, activity.findViewById(R.id.nav_drawer));
        return drawer;
    }

    /**
     * Each given radio button is checked before the drawer's submit is pressed.
     */
    private void submit(int... checks) {
        for (int id : checks) {
            ((RadioButton) activity.findViewById(id)).setChecked(true);
        }
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void wholeNetworkResultsPageAndOpenTheArticle() {
        open(WholeNetworkSearchResultActivity.class, "m2_owner", "m2owner123", "候鸟湿地");
        assertEquals("全网搜索", text(activity, R.id.title));
        scrollToEnd();
        // Twelve results in all: ten on the first page and two on the second.
        waitFor(() -> rows(list) == 12);

        list.performItemClick(row(list, 0), 0, 0);
        // The article is opened for a result with the SearchWeb as its object extra, and the row
        // is marked read in the list straight away.
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InspectionOpenPage.class.getName(), detail.getComponent().getClassName());
        assertEquals("候鸟湿地保护进展第1期", ((SearchWeb) detail.getSerializableExtra("object")).getTitle());
        assertTrue(((SearchWeb) list.getItemAtPosition(0)).isRead());
    }

    @Test
    public void wholeNetworkFilterNarrowsByPropertyAndKind() {
        open(WholeNetworkSearchResultActivity.class, "m2_owner", "m2owner123", "候鸟湿地");
        openDrawer();
        // The whole-network drawer hides its include and area sections, while the Weibo drawer
        // hides kind and property instead.
        assertEquals(View.GONE, activity.findViewById(R.id.include_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.area_layout).getVisibility());
        // 负面: 第 2、5、9 期
        submit(R.id.rb_property_bad);
        waitFor(() -> rows(list) == 3);
        assertEquals("候鸟湿地保护进展第2期", text(row(list, 0), R.id.tv_title));

        openDrawer();
        submit(R.id.rb_property_all, R.id.rb_kind_forum);
        // The count is three both before and after this filter, so the wait also checks the first
        // title to be sure the new results are showing.
        waitFor(() -> rows(list) == 3 && "候鸟湿地保护进展第3期".equals(text(row(list, 0), R.id.tv_title)));
    }

    @Test
    public void customDatesStartingAfterTheEndAreRefused() {
        open(WholeNetworkSearchResultActivity.class, "m2_owner", "m2owner123", "候鸟湿地");
        DrawerLayout drawer = openDrawer();
        ((RadioButton) activity.findViewById(R.id.rb_date_custom)).setChecked(true);
        // Choosing custom dates shows the date picker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_date_picker).getVisibility());
        ((TextView) activity.findViewById(R.id.tv_start_date)).setText("2024-03-02");
        ((TextView) activity.findViewById(R.id.tv_end_date)).setText("2024-03-01");
        activity.findViewById(R.id.btn_submit).performClick();
        // The refusal leaves the drawer open and makes no new request, so the list still has its
        // ten rows.
        assertEquals(activity.getString(R.string.start_date_not_after_end_date), lastToast());
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(10, rows(list));
    }

    @Test
    public void weiboResultsShowPostsAndOpenPictures() {
        open(WeiboSearchResultActivity.class, "m2_owner", "m2owner123", "城东暴雨");
        View first = row(list, 0);
        assertEquals("网友01", text(first, R.id.nickname));
        assertEquals("城东暴雨积水实况1", text(first, R.id.text));
        assertEquals("5", text(first, R.id.retransmission));
        assertEquals("2", text(first, R.id.comment));
        // Row 2 shows the comment label in place of a number.
        assertEquals(activity.getString(R.string.comment), text(row(list, 2), R.id.comment));
        scrollToEnd();
        // Thirteen posts in all: ten on the first page and three on the second.
        waitFor(() -> rows(list) == 13);

        // 三张图的九宫格: 点第二张
        ViewGroup grid = row(list, 0).findViewById(R.id.image_grid);
        grid.getChildAt(1).performClick();
        Intent pager = started(activity, ImagePagerActivity.class);
        // The position is zero-based, so the second picture of three is 1.
        assertEquals(1, pager.getIntExtra("position", -1));
        ArrayList<String> urls = pager.getStringArrayListExtra("intent_selected_picture");
        assertEquals(3, urls.size());
        assertEquals("http://img.example/bmiddle/p01_2.jpg", urls.get(1));
        // The pager is given the full list of the post's picture URLs along with the web flag.
        assertTrue(pager.getBooleanExtra("isweb", false));
        // 一张图
        row(list, 1).findViewById(R.id.image).performClick();
        // A post with one picture uses the single image view, and the pager gets a list of one
        // URL.
        assertEquals(1, started(activity, ImagePagerActivity.class).getStringArrayListExtra("intent_selected_picture").size());
    }

    @Test
    public void weiboReportInPlatformEditionOnly() {
        open(WeiboSearchResultActivity.class, "m2_owner", "m2owner123", "城东暴雨");
        row(list, 0).findViewById(R.id.report).performClick();
        // The report screen is opened for a result with the post's URL, and a RESULT_OK return
        // marks the row as reported.
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReportTextActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("http://weibo.example/m2w01", report.getStringExtra(ReportTextActivity.URL));
        shadowOf(activity).receiveResult(report, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.reported), text(row(list, 0), R.id.report));

        // Reopening as the guest replaces all three fields; the report control is hidden for that
        // account.
        open(WeiboSearchResultActivity.class, "m2_guest", "m2guest123", "城东暴雨");
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.report_layout).getVisibility());
    }

    @Test
    public void weiboFilterByAreaAndOriginalPosts() {
        open(WeiboSearchResultActivity.class, "m2_owner", "m2owner123", "城东暴雨");
        openDrawer();
        assertEquals(View.GONE, activity.findViewById(R.id.kind_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.property_layout).getVisibility());

        activity.findViewById(R.id.tv_area).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectProvinceActivity.class.getName(), pick.getComponent().getClassName());
        // The province picker is asked for level 2, which is province and city.
        assertEquals(2, pick.getIntExtra("extra_level", 0));
        AddressGroup group = new AddressGroup();
        group.setProvince(new AddressBean(110000, "北京市", 0));
        group.setCity(new AddressBean(110100, "北京", 110000));
        // The result carries the city as data and the whole address group, and the area text joins
        // the province name and city name.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("data", group.getCity()).putExtra("address_group", group));
        assertEquals("北京市北京", text(activity, R.id.tv_area));
        // 北京的三条, 其中原创两条
        submit(R.id.rb_include_original);
        waitFor(() -> rows(list) == 2);
    }
}
