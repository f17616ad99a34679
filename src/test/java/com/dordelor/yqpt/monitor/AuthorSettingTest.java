/* Author monitor settings: the list and its pages, delete (owner only), add and edit with the name, nickname and home-page editors. */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.bean.AuthorHomeUrl;
import com.dordelor.yqpt.common.bean.AuthorList;
import com.dordelor.yqpt.monitor.author.AuthorNameAddActivity;
import com.dordelor.yqpt.monitor.author.AuthorNicknameAddActivity;
import com.dordelor.yqpt.monitor.author.AuthorPersonalHomepageActivity;
import com.dordelor.yqpt.monitor.author.MonitorAuthorAddActivity;
import com.dordelor.yqpt.monitor.author.MonitorAuthorSettingActivity;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.WebAuthorAppMethods;

/**
 * Drives the author-monitor settings screen and its editors against the stub server under three
 * logins (m2_owner, m2_editor, m2_mate), checking the list, deletion, paging after a delete, and
 * the editor's save path. openSettings logs in, builds the settings activity and waits for its
 * first rows; names, openEditor and the assertions then read the settings and list fields it set.
 * openEditor keeps the intent it launched in editorIntent, so a test can later hand the editor's
 * result back to settings with returnResult. Sub-editors (name, nickname, home page) are either
 * built from the intent the editor started, or skipped by feeding the editor a result directly.
 */
public class AuthorSettingTest extends WebAuthorAppTestBase {
    /**
     * Rebuilt by each openSettings call, so a test that reopens the screen reads the new instance
     * and its freshly loaded list.
     */
    private MonitorAuthorSettingActivity settings;
    private PullToRefreshListView list;
    /**
     * Intent that settings started for the last opened editor; handing the editor's result back
     * through it lets settings react as it would to a real return.
     */
    private Intent editorIntent;

    private void openSettings(String user, String pwd) {
        login(user, pwd);
        // Each call builds a fresh activity, so a reopen reloads the list from the server and
        // shows only what the server stored.
        settings = Robolectric.buildActivity(MonitorAuthorSettingActivity.class).setup().visible().get();
        list = settings.findViewById(R.id.pullListView);
        // The list fills asynchronously; reading it before at least one row arrives would see an
        // empty adapter.
        waitFor(() -> rows(list) > 0);
    }

    private List<String> names() {
        // Row 0 is bound before the names are read; the result gives tv_name per row in list
        // order, so indexOf yields a row index for openEditor and row.
        row(list.getRefreshableView(), 0);
        return texts(list.getRefreshableView(), R.id.tv_name);
    }

    /** Opens the editor from the list (edit of row index, or add) and waits until it is ready. */
    private MonitorAuthorAddActivity openEditor(int index) {
        // A negative index means add: the add button is clicked instead of a row's edit area.
        if (index < 0) {
            settings.findViewById(R.id.add_monitor).performClick();
        } else {
            row(list.getRefreshableView(), index).findViewById(R.id.edit_layout).performClick();
        }
        // The editor is built from the intent settings actually started, so it gets whatever
        // extras the row or the add button put in.
        editorIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        MonitorAuthorAddActivity editor = Robolectric.buildActivity(MonitorAuthorAddActivity.class, editorIntent).setup().get();
        // 编辑时先取回昵称和主页, 之后各行才可点
        waitFor(() -> editor.findViewById(R.id.main_keyword).hasOnClickListeners());
        return editor;
    }

    /** 保存时先显示进度框 (无消息), 等到回复的消息框显示。 */
    private static boolean messageShown() {
        return dialogShown() && ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestDialog()))
                .getMessage().length() > 0;
    }

    @Test
    public void listsOwnAndSharedAuthorsNewestFirst() {
        // m2_owner sees its authors newest first; row 0 王网友 is unit-shared and row 1 李评论员 is not.
        openSettings("m2_owner", "m2owner123");
        assertEquals(List.of("王网友", "李评论员", "张记者"), names());
        assertEquals("单位共享", text(row(list.getRefreshableView(), 0), R.id.share));
        assertEquals("非单位共享", text(row(list.getRefreshableView(), 1), R.id.share));
    }

    @Test
    public void deleteIsForTheOwnerOnly() {
        openSettings("m2_owner", "m2owner123");
        // For m2_owner, delete on row 0 is refused with the monitor_edit_delete toast; for
        // m2_editor, deleting 孙主编 goes through.
        row(list.getRefreshableView(), 0).findViewById(R.id.delete_layout).performClick();
        assertEquals(settings.getString(R.string.monitor_edit_delete), lastToast());

        openSettings("m2_editor", "m2editor123");
        // Count before the delete; once the server confirms, the list holds exactly one row fewer.
        int before = rows(list);
        row(list.getRefreshableView(), names().indexOf("孙主编")).findViewById(R.id.delete_layout).performClick();
        waitFor(() -> rows(list) == before - 1);
        assertEquals("删除成功", confirmDialog());
        // After a deletion settings sets result code 100 for its caller.
        assertEquals(100, shadowOf(settings).getResultCode());
        // Reopening reloads from the server, showing the author was removed there and not only
        // from the adapter.
        openSettings("m2_editor", "m2editor123");
        assertFalse(names().contains("孙主编"));
    }

    @Test
    public void deleteThenLoadMoreSkipsNoAuthor() {
        // Installed here and again in finally, so the ten authors added below do not carry over
        // into other tests.
        new WebAuthorAppMethods().install(server);
        try {
            login("m2_editor", "m2editor123");
            AtomicInteger added = new AtomicInteger();
            for (int i = 1; i <= 10; i++) {
                // Ten authors are added through the API as m2_editor before the screen opens; each
                // reply bumps added.
                MobileApi.addAuthorMonitorSetting("作者" + i, 0, "http://blog.tech.example/a" + i, "1", "作者" + i, "1",
                        new ApiResponse<BaseResult>() {
                            @Override
                            public void onResponse(BaseResult result) {
                                added.incrementAndGet();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
            }
            // The adds complete asynchronously; the list must not load before all ten are stored.
            waitFor(() -> added.get() == 10);
            openSettings("m2_editor", "m2editor123");
            // Page 1 holds 10 rows, all ten new authors, which pushes 周编辑 and 孙主编 past the first
            // page.
            assertEquals(10, rows(list));
            row(list.getRefreshableView(), 0).findViewById(R.id.delete_layout).performClick();
            waitFor(AuthorSettingTest::messageShown);
            confirmDialog();
            // 周编辑 moved up onto page 1 on the server
            waitFor(() -> rows(list) == 10 && !list.isPullRefreshing());
            ListView view = list.getRefreshableView();
            row(view, 0);
            view.setSelection(view.getAdapter().getCount() - 1);
            row(view, 0);
            // With the last row selected, an idle scroll state makes the list ask for the next
            // page.
            list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // After the delete page 1 ends with 周编辑, so the next page must add exactly one row,
            // 孙主编, for 11 in all.
            waitFor(() -> rows(list) == 11);
            assertEquals(List.of("周编辑", "孙主编"), names().subList(9, 11));
        } finally {
            new WebAuthorAppMethods().install(server);
        }
    }

    @Test
    public void deletingEveryHomePageReachesTheEditor() {
        openSettings("m2_editor", "m2editor123");
        MonitorAuthorAddActivity editor = openEditor(names().indexOf("周编辑"));
        // sercondary_keyword opens the home-page editor for this author.
        editor.findViewById(R.id.sercondary_keyword).performClick();
        Intent homeIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AuthorPersonalHomepageActivity homes = Robolectric.buildActivity(AuthorPersonalHomepageActivity.class, homeIntent).setup().get();
        ListView homeList = homes.findViewById(R.id.list);
        // Each click deletes row 0 and shrinks the list by one, until no home page is left.
        while (rows(homeList) > 0) {
            row(homeList, 0).findViewById(R.id.delete).performClick();
        }
        homes.findViewById(R.id.back).performClick();
        // The home-page editor's result, now an empty list, goes back into the author editor.
        returnResult(editor, homeIntent, homes);
        assertEquals("", text(editor, R.id.tv_homeurl));
        editor.findViewById(R.id.preservation).performClick();
        // With no home page left, save is refused on the device with the same toast as an empty
        // form.
        assertEquals(editor.getString(R.string.author_nick_home_not), lastToast());
    }

    @Test
    public void saveTheServerRefusesIsNoSuccess() {
        openSettings("m2_editor", "m2editor123");
        MonitorAuthorAddActivity editor = openEditor(-1);
        // 昵称和主页都有, 名称空着: 服务器不收
        AuthorList nick = new AuthorList();
        // Nickname and home page reach the editor through receiveResult, without building their
        // editors.
        nick.setId(404);
        nick.setAuthorName("王网友");
        AuthorHomeUrl home = new AuthorHomeUrl();
        home.setHomeUrl("http://weibo.example/wu");
        home.setEntryId(1);
        editor.findViewById(R.id.main_keyword).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AuthorNicknameAddActivity.ARG_NICKNAMES, new AuthorList[]{nick}));
        editor.findViewById(R.id.sercondary_keyword).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AuthorPersonalHomepageActivity.ARG_HOME_URLS, new AuthorHomeUrl[]{home}));
        editor.findViewById(R.id.preservation).performClick();
        // The server's refusal shows as the save_failed toast.
        waitFor(() -> editor.getString(R.string.save_failed).equals(lastToast()));
        // No reply message dialog appears and the editor's result stays RESULT_CANCELED.
        assertFalse(messageShown());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void sharedAuthorOfAnotherUserKeepsItsNameAndSharing() {
        openSettings("m2_mate", "m2mate123");
        MonitorAuthorAddActivity editor = openEditor(names().indexOf("张记者"));
        // As m2_mate, editing 张记者 still loads its nicknames and home page, but sharing is locked
        // and tapping the name row only gives the author_name_edit toast.
        assertEquals("张记者,zhang_reporter", text(editor, R.id.tv_nick));
        assertEquals("http://blog.tech.example/zhang", text(editor, R.id.tv_homeurl));
        assertFalse(((CheckBox) editor.findViewById(R.id.share)).isClickable());
        editor.findViewById(R.id.monitor_name_layout).performClick();
        assertEquals(editor.getString(R.string.author_name_edit), lastToast());
    }

    @Test
    public void editsNicknamesAndHomePages() {
        openSettings("m2_editor", "m2editor123");
        MonitorAuthorAddActivity editor = openEditor(names().indexOf("周编辑"));
        // 张三丰 is 周编辑's only nickname before the edit.
        assertEquals("张三丰", text(editor, R.id.tv_nick));

        // 昵称: 查询 "编辑", 选中 钱编辑, 删去原有的 张三丰
        editor.findViewById(R.id.main_keyword).performClick();
        Intent nickIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AuthorNicknameAddActivity nicks = Robolectric.buildActivity(AuthorNicknameAddActivity.class, nickIntent).setup().get();
        ListView nickList = ((PullToRefreshListView) nicks.findViewById(R.id.pullListView)).getRefreshableView();
        // The nickname screen opens with the author's current nickname as its one row.
        assertEquals(1, rows(nickList));
        ((EditText) nicks.findViewById(R.id.edit_name)).setText("无此人");
        nicks.findViewById(R.id.add_name).performClick();
        // A query with no match gives the add_nick_toash toast and adds nothing.
        waitFor(() -> nicks.getString(R.string.add_nick_toash).equals(lastToast()));
        ((EditText) nicks.findViewById(R.id.edit_name)).setText("编辑");
        nicks.findViewById(R.id.add_name).performClick();
        // A matching query opens a dialog holding its own pull list of choices; the wait lasts
        // until that list is in the dialog's window.
        waitFor(() -> dialogShown() && ShadowAlertDialog.getLatestDialog().getWindow().findViewById(R.id.pullListView) != null);
        ListView choices = ((PullToRefreshListView) ShadowAlertDialog.getLatestDialog().getWindow()
                .findViewById(R.id.pullListView)).getRefreshableView();
        assertEquals("钱编辑", ((TextView) row(choices, 0)).getText().toString());
        // Picking 钱编辑 appends it, 1 row becoming 2; deleting row 0, the old 张三丰, leaves 1.
        choices.performItemClick(row(choices, 0), 0, 0);
        assertEquals(2, rows(nickList));
        row(nickList, 0).findViewById(R.id.delete).performClick();
        assertEquals(1, rows(nickList));
        nicks.findViewById(R.id.back).performClick();
        // back ends the nickname screen; returnResult passes its result to the editor, whose
        // tv_nick then shows only 钱编辑.
        returnResult(editor, nickIntent, nicks);
        assertEquals("钱编辑", text(editor, R.id.tv_nick));

        // 主页: 不是网址的不收, 网址加到列表
        editor.findViewById(R.id.sercondary_keyword).performClick();
        Intent homeIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AuthorPersonalHomepageActivity homes = Robolectric.buildActivity(AuthorPersonalHomepageActivity.class, homeIntent).setup().get();
        ListView homeList = homes.findViewById(R.id.list);
        ((EditText) homes.findViewById(R.id.edit_name)).setText("不是网址");
        // Text that is not a URL is refused with the add_personal_homepage_no toast.
        homes.findViewById(R.id.add_name).performClick();
        waitFor(() -> homes.getString(R.string.add_personal_homepage_no).equals(lastToast()));
        ((EditText) homes.findViewById(R.id.edit_name)).setText("http://weibo.example/zhou");
        homes.findViewById(R.id.add_name).performClick();
        // The URL is appended after the existing home page, 1 row becoming 2; tv_homeurl then
        // joins both with a comma.
        waitFor(() -> rows(homeList) == 2);
        homes.findViewById(R.id.back).performClick();
        returnResult(editor, homeIntent, homes);
        assertEquals("http://blog.tech.example/zhou,http://weibo.example/zhou", text(editor, R.id.tv_homeurl));

        editor.findViewById(R.id.preservation).performClick();
        // Save shows a progress dialog first; messageShown waits for the reply's dialog.
        waitFor(AuthorSettingTest::messageShown);
        assertEquals(editor.getString(R.string.save_success_message), confirmDialog());
        // Confirming the success message finishes the editor.
        assertTrue(editor.isFinishing());

        // 服务器存下了: 再打开编辑页
        openSettings("m2_editor", "m2editor123");
        // A fresh screen and editor read back from the server what was saved.
        MonitorAuthorAddActivity again = openEditor(names().indexOf("周编辑"));
        assertEquals("钱编辑", text(again, R.id.tv_nick));
        assertEquals("http://blog.tech.example/zhou,http://weibo.example/zhou", text(again, R.id.tv_homeurl));
    }

    @Test
    public void addsAuthorAndRefusesMissingNicknames() {
        openSettings("m2_editor", "m2editor123");
        int before = rows(list);
        MonitorAuthorAddActivity editor = openEditor(-1);
        // Saving with nothing filled in is refused.
        editor.findViewById(R.id.preservation).performClick();
        assertEquals(editor.getString(R.string.author_nick_home_not), lastToast());

        editor.findViewById(R.id.monitor_name_layout).performClick();
        Intent nameIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AuthorNameAddActivity name = Robolectric.buildActivity(AuthorNameAddActivity.class, nameIntent).setup().get();
        // The name editor refuses an empty name with the same toast.
        name.findViewById(R.id.add_name).performClick();
        assertEquals(name.getString(R.string.author_nick_home_not), lastToast());
        ((EditText) name.findViewById(R.id.edit_name)).setText("吴记者");
        // With a name entered, add_name completes the name editor; its result fills the editor's
        // name field.
        name.findViewById(R.id.add_name).performClick();
        returnResult(editor, nameIntent, name);
        assertEquals("吴记者", text(editor, R.id.name));

        // 昵称页返回一个昵称
        editor.findViewById(R.id.main_keyword).performClick();
        Intent nickIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AuthorList picked = new AuthorList();
        picked.setId(404);
        picked.setAuthorName("王网友");
        // -1 equals Activity.RESULT_OK; the chosen nickname arrives as an AuthorList array extra.
        shadowOf(editor).receiveResult(nickIntent, -1,
                new Intent().putExtra(AuthorNicknameAddActivity.ARG_NICKNAMES, new AuthorList[]{picked}));
        editor.findViewById(R.id.sercondary_keyword).performClick();
        Intent homeIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        AuthorPersonalHomepageActivity homes = Robolectric.buildActivity(AuthorPersonalHomepageActivity.class, homeIntent).setup().get();
        ((EditText) homes.findViewById(R.id.edit_name)).setText("http://weibo.example/wu");
        homes.findViewById(R.id.add_name).performClick();
        // The home-page list grows from empty to one row once the URL is accepted.
        waitFor(() -> rows((ListView) homes.findViewById(R.id.list)) == 1);
        homes.findViewById(R.id.back).performClick();
        returnResult(editor, homeIntent, homes);

        editor.findViewById(R.id.preservation).performClick();
        waitFor(AuthorSettingTest::messageShown);
        confirmDialog();
        // The editor's result goes back to settings through the intent settings started, and the
        // list reloads with one more row.
        returnResult(settings, editorIntent, editor);
        waitFor(() -> rows(list) == before + 1);
        // Newest first, so the new author is row 0.
        assertEquals("吴记者", names().get(0));
    }
}
