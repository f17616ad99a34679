/* Web-site monitor settings: the list, adding sites looked up by address, deleting (owner only), a site's sections. */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.monitor.web.MonitorAddWebEditActivity;
import com.dordelor.yqpt.monitor.web.MonitorWebEditSectionActivity;
import com.dordelor.yqpt.monitor.web.MonitorWebEditSectionAddActivity;
import com.dordelor.yqpt.monitor.web.MonitorWebSettingActivity;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Call;
import stubserver.WebAuthorAppMethods;

public class WebSettingTest extends WebAuthorAppTestBase {
    private MonitorWebSettingActivity settings;
    private PullToRefreshListView list;

    /**
     * Logs in first so the screen's request carries that user's session, then waits until the
     * first page has filled at least one row, so every test starts from a loaded list.
     */
    private void openSettings(String user, String pwd) {
        login(user, pwd);
        settings = Robolectric.buildActivity(MonitorWebSettingActivity.class).setup().visible().get();
        list = settings.findViewById(R.id.pullListView);
        waitFor(() -> rows(list) > 0);
    }

    /**
     * Lays the list out once (480 by 4000 px) so its rows exist as children, then collects each
     * row's tv_name text from top to bottom.
     */
    private List<String> names() {
        row(list.getRefreshableView(), 0);
        return texts(list.getRefreshableView(), R.id.tv_name);
    }

    @Test
    public void listsOwnAndSharedSitesNewestFirst() {
        openSettings("m2_owner", "m2owner123");
        // Sites seeded on the server by different users all show, newest first.
        assertEquals(List.of("地方论坛", "环球时报网", "人民新闻网"), names());
        assertEquals("http://www.people-news.example", text(row(list.getRefreshableView(), 2), R.id.tv_web));
    }

    @Test
    public void anotherUsersSiteIsNotDeleted() {
        openSettings("m2_owner", "m2owner123");
        // As m2_owner, row 0 (地方论坛) was made by another user: the click only shows the
        // monitor_edit_delete toast, and all 3 rows stay.
        row(list.getRefreshableView(), 0).findViewById(R.id.delete_layout).performClick();
        assertEquals(settings.getString(R.string.monitor_edit_delete), lastToast());
        assertEquals(3, rows(list));
    }

    @Test
    public void ownerDeletesSite() {
        openSettings("m2_editor", "m2editor123");
        int before = rows(list);
        // Finds the row by its name, since its position depends on the server's ordering.
        row(list.getRefreshableView(), names().indexOf("财经日报")).findViewById(R.id.delete_layout).performClick();
        // Waits for the row to go before reading the dialog, because the delete reply arrives
        // asynchronously.
        waitFor(() -> rows(list) == before - 1);
        assertEquals("删除成功", confirmDialog());
        // After a delete, the settings screen sets result code 100 for the screen that opened it.
        assertEquals(100, shadowOf(settings).getResultCode());
        // 服务器上也没有了
        openSettings("m2_editor", "m2editor123");
        assertEquals(before - 1, rows(list));
        assertFalse(names().contains("财经日报"));
    }

    @Test
    public void twoQuickDeletesEachRemoveTheirOwnRow() {
        openSettings("m2_owner", "m2owner123");
        try {
            // 第二下在第一条删除的回复之前
            row(list.getRefreshableView(), 1).findViewById(R.id.delete_layout).performClick();
            row(list.getRefreshableView(), 2).findViewById(R.id.delete_layout).performClick();
            waitFor(() -> rows(list) == 1);
            assertEquals(List.of("地方论坛"), names());
        } finally {
            new WebAuthorAppMethods().install(server); // 服务器回到种子数据
        }
    }

    @Test
    public void addsSitesFoundByAddress() {
        openSettings("m2_editor", "m2editor123");
        int before = rows(list);
        settings.findViewById(R.id.add_monitor).performClick();
        // The add screen is started for a result, so its intent is kept to hand the result back
        // later with returnResult.
        Intent addIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        MonitorAddWebEditActivity add = Robolectric.buildActivity(MonitorAddWebEditActivity.class, addIntent).setup().visible().get();
        ListView found = add.findViewById(R.id.list);

        // 未勾选不能保存; 查不到的网址有提示
        add.findViewById(R.id.preservation).performClick();
        // Saving with no site ticked is refused with the web_add_none toast, before any request is
        // sent.
        assertEquals(add.getString(R.string.web_add_none), lastToast());
        ((EditText) add.findViewById(R.id.edit_url)).setText("nowhere.example");
        add.findViewById(R.id.query).performClick();
        // The lookup is asynchronous, so the test waits for the "not found" toast instead of
        // checking it at once.
        waitFor(() -> add.getString(R.string.web_url_info_none).equals(lastToast()));

        ((EditText) add.findViewById(R.id.edit_url)).setText("people-news.example");
        add.findViewById(R.id.query).performClick();
        waitFor(() -> rows(found) == 2);
        assertEquals("人民新闻网地方频道", text(row(found, 1), R.id.tv_name));
        CheckBox share = row(found, 1).findViewById(R.id.check_share);
        // The share box stays disabled until the site's add box is ticked.
        assertFalse(share.isEnabled());
        ((CheckBox) row(found, 1).findViewById(R.id.check_add)).performClick();
        assertTrue(share.isEnabled());
        share.performClick();
        add.findViewById(R.id.preservation).performClick();
        // -1 is Activity.RESULT_OK, set once the save reply arrives and before the success dialog
        // is confirmed.
        waitFor(() -> shadowOf(add).getResultCode() == -1);
        assertEquals(add.getString(R.string.save_success), confirmDialog());
        assertTrue(add.isFinishing());

        // Handing the add screen's result back makes the settings list reload, so the new site
        // appears first and result code 100 is set.
        returnResult(settings, addIntent, add);
        waitFor(() -> rows(list) == before + 1);
        assertEquals("人民新闻网地方频道", names().get(0));
        assertEquals(100, shadowOf(settings).getResultCode());
    }

    @Test
    public void sectionsListDeleteAndAdd() {
        openSettings("m2_editor", "m2editor123");
        // The section editor is started with a plain start, not for a result, so it is read with
        // started().
        row(list.getRefreshableView(), names().indexOf("科技博客")).findViewById(R.id.edit_layout).performClick();
        Intent edit = started(settings, MonitorWebEditSectionActivity.class);
        MonitorWebEditSectionActivity sections = Robolectric.buildActivity(MonitorWebEditSectionActivity.class, edit).setup().visible().get();
        PullToRefreshListView sectionList = sections.findViewById(R.id.pullListView);
        ListView lv = sectionList.getRefreshableView();
        // The tech blog has two sections; row 0 (评测) was created by m2_editor, row 1 by another
        // user.
        waitFor(() -> rows(sectionList) == 2);
        assertEquals("评测", text(row(lv, 0), R.id.tv_name));

        // 别人建的版块不能删, 自己的可以
        row(lv, 1).findViewById(R.id.delete_layout).performClick();
        assertEquals(sections.getString(R.string.monitor_edit_delete), lastToast());
        row(lv, 0).findViewById(R.id.delete_layout).performClick();
        waitFor(() -> rows(sectionList) == 1);
        assertEquals("删除成功", confirmDialog());

        sections.findViewById(R.id.web_layout).performClick();
        Intent addIntent = shadowOf(sections).getNextStartedActivityForResult().intent;
        MonitorWebEditSectionAddActivity add = Robolectric.buildActivity(MonitorWebEditSectionAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText("新版块");
        add.findViewById(R.id.preservation).performClick(); // 地址为空: 不保存
        ((EditText) add.findViewById(R.id.web)).setText("http://blog.tech.example/news");
        // An address the site already has is rejected by the server with the 数据已存在 dialog, and the
        // screen stays open.
        add.findViewById(R.id.preservation).performClick();
        waitFor(WebAuthorAppTestBase::dialogShown);
        assertEquals("数据已存在", confirmDialog());
        ((EditText) add.findViewById(R.id.web)).setText("http://blog.tech.example/new");
        add.findViewById(R.id.preservation).performClick();
        waitFor(WebAuthorAppTestBase::dialogShown);
        assertEquals(add.getString(R.string.save_success), confirmDialog());
        assertTrue(add.isFinishing());
        // The returned result makes the section list reload, and the new section shows after the
        // existing one, at row 1.
        returnResult(sections, addIntent, add);
        waitFor(() -> rows(sectionList) == 2);
        assertEquals("新版块", text(row(lv, 1), R.id.tv_name));
    }

    @Test
    public void pullDownWhileTheNextPageLoadsShowsPageOne() {
        login("m2_editor", "m2editor123");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            all.add(Map.of("id", i, "w_Name", "版块" + i, "w_Url", "http://blog.tech.example/" + i));
        }
        // The finally block puts back the seed handlers, because this test replaces the
        // section-list handler on a shared server.
        try {
            AtomicInteger pageOnes = new AtomicInteger();
            server.register("getMonitorWebSiteModuleList", c -> {
                // A missing "p" counts as page 1; the first page-1 request (the opening load) is
                // answered at once, and every later page-1 request waits 500 ms.
                if (c.getInt("p", 1) == 1 && pageOnes.getAndIncrement() > 0) {
                    Thread.sleep(500); // 下拉取的第 1 页晚于待回的第 2 页
                }
                return Call.page(all, c.getInt("p", 1), 10);
            });
            Bundle ids = new Bundle();
            ids.putInt("wsm_id", 106);
            MonitorWebEditSectionActivity sections = Robolectric.buildActivity(MonitorWebEditSectionActivity.class,
                    new Intent().putExtra("data", ids)).setup().visible().get();
            PullToRefreshListView pull = sections.findViewById(R.id.pullListView);
            ListView lv = pull.getRefreshableView();
            // 15 sections at 10 per page: the first load shows 10 rows and leaves a second page to
            // fetch.
            waitFor(() -> rows(pull) == 10);
            // 滚到底取第 2 页, 回复之前又下拉刷新
            row(lv, 9);
            // Selects the last adapter position, the footer, and the next layout scrolls there;
            // the idle scroll event then asks for page 2.
            lv.setSelection(lv.getAdapter().getCount() - 1);
            row(lv, 0);
            pull.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The pull-down starts before the page-2 reply; its page-1 reply comes after it, so
            // the list must show page 1 alone (10 rows starting at 版块1), not page 1 plus a late
            // page 2.
            pull.doPullRefreshing(false, 0);
            waitFor(() -> !pull.isPullRefreshing());
            assertEquals(10, rows(pull));
            assertEquals("版块1", text(row(lv, 0), R.id.tv_name));
        } finally {
            new WebAuthorAppMethods().install(server);
        }
    }

    @Test
    public void expiredSessionGoesToLogin() {
        login("m2_owner", "m2owner123");
        // Clearing the server-side token makes the next request fail as not logged in.
        server.data.user("m2_owner").token = null;
        Bundle ids = new Bundle();
        ids.putInt("wsm_id", 101);
        ids.putInt("ws_id", 1);
        MonitorWebEditSectionActivity sections = Robolectric.buildActivity(MonitorWebEditSectionActivity.class,
                new Intent().putExtra("data", ids)).setup().get();
        // The section screen answers that reply by finishing and starting LoginActivity.
        waitFor(sections::isFinishing);
        started(sections, LoginActivity.class);
    }
}
