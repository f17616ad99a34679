/*
 * Keyword monitor settings: the list with its owner-only delete and its pages, adding and editing through
 * MonitorKeywordAddActivity and its editors (with their refusals), and the monitor tab rebuilding its
 * sub-tabs when the settings screen hands back result 100.
 */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.bean.KeywordMonitor;
import com.dordelor.yqpt.monitor.keyword.KeywordNameEditActivity;
import com.dordelor.yqpt.monitor.keyword.KeywordRootFragment;
import com.dordelor.yqpt.monitor.keyword.MainKeywordEditActivity;
import com.dordelor.yqpt.monitor.keyword.MonitorKeywordAddActivity;
import com.dordelor.yqpt.monitor.keyword.MonitorKeywordSettingActivity;
import com.dordelor.yqpt.monitor.keyword.SingleKeywordEditActivity;
import com.dordelor.yqpt.view.pulltorefresh.ILoadingLayout;
import com.dordelor.yqpt.view.pulltorefresh.LoadingLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Consumer;

public class MonitorSettingTest extends KeywordTestBase {

    /**
     * Builds a fresh settings list and hands it back once its ListView has at least one row, so
     * callers can read rows straight away; for a user with no monitors that condition can never
     * become true.
     */
    private static MonitorKeywordSettingActivity openList() {
        MonitorKeywordSettingActivity list = Robolectric.buildActivity(MonitorKeywordSettingActivity.class).setup().get();
        waitFor(() -> rows(list.getWindow().getDecorView()).getCount() > 0);
        return list;
    }

    /**
     * The decor view is the whole window, so rows and row search the activity's complete view tree
     * and not only its content area.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The id must name a TextView inside v: any other view type fails the cast, and an id that is
     * not there gives a null.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listAndOwnerOnlyDelete() {
        // The asserted counts and names rely on the admin account's stored monitors: three rows,
        // where row 1 is shared by another user and rows 0 and 2 belong to admin.
        login("admin", "admin123");
        MonitorKeywordSettingActivity list = openList();
        assertEquals(3, rows(root(list)).getCount());
        View first = row(root(list), 0);
        assertEquals("河道治理", text(first, R.id.tv_name));
        assertEquals("单位可见", text(first, R.id.unit_share));
        assertEquals("河道,治理", text(first, R.id.main_keyword_text));

        // a colleague's shared monitor: refused
        row(root(list), 1).findViewById(R.id.delete_layout).performClick();
        // The refusal is checked with no waitFor before it, so the toast must already be there
        // when performClick returns.
        assertEquals("不能删除他人共享的监测", toast());
        // one's own: gone from the list and the server, and the tab is told
        row(root(list), 2).findViewById(R.id.delete_layout).performClick();
        // The row count falling from three to two is the sign that the delete has finished; the
        // result code is read only after that.
        waitFor(() -> rows(root(list)).getCount() == 2);
        assertEquals(100, shadowOf(list).getResultCode());
        // A second list, loaded fresh, also has two rows, which shows that the delete reached the
        // stored data and did not only change the adapter.
        assertEquals(2, rows(root(openList())).getCount());
    }

    @Test
    public void deleteAndAnEmptyLaterPageKeepEveryRow() {
        login("admin", "admin123");
        // Nine more monitors owned by admin give twelve in all, so the list holds a full first
        // page and part of a second one.
        int[] ids = new int[9];
        for (int i = 0; i < ids.length; i++) {
            String n = String.valueOf(i + 1);
            // Each call waits for the server's integer result and stores it, and ids[8] is later
            // used to delete 监测9; the names and main keywords run from 1 to 9.
            ids[i] = reply(r -> MobileApi.addMonitorKeywordSetting("监测" + n, "词" + n, "", "", false, r));
        }
        MonitorKeywordSettingActivity list = openList();
        // Twelve monitors but ten rows: the first page shows ten, namely 河道治理, 食品安全, admin's own
        // monitor, and 监测1 to 监测7.
        assertEquals(10, rows(root(list)).getCount());
        // a delete moves the later monitors up one page place: 监测8 comes onto page 1
        row(root(list), 0).findViewById(R.id.delete_layout).performClick();
        // Two waits in order: the result code shows the delete went through, then the list must
        // reload; the count is ten both before and after the reload, so the isPullRefreshing check
        // keeps the assertion from reading old rows.
        waitFor(() -> shadowOf(list).getResultCode() == 100);
        waitFor(() -> rows(root(list)).getCount() == 10 && !pull(root(list)).isPullRefreshing());
        // After 河道治理 is deleted, page 1 runs from 食品安全 to 监测8, so row 9 is 监测8 and 监测9 alone is
        // left for page 2.
        assertEquals("监测8", text(row(root(list), 9), R.id.tv_name));

        // 监测9 deleted elsewhere: page 2 comes back empty, and the rows shown stay
        reply(r -> MobileApi.deleteMonitorKeywordSetting(ids[8], r));
        scrollToEnd(root(list));
        // The last adapter item is the footer LoadingLayout, and once its state is no longer
        // LOADING the request for page 2 has finished.
        ListView lv = pull(root(list)).getRefreshableView();
        waitFor(() -> ((LoadingLayout) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getState()
                != ILoadingLayout.State.LOADING);
        // An empty later page must not count as an empty list: the list stays visible and the
        // no-data panel stays hidden.
        assertEquals(View.VISIBLE, pull(root(list)).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rl_no_data).getVisibility());
    }

    /** The server's reply to a request made as another device would make it. */
    private static int reply(Consumer<ApiResponse<InfoIntResult>> request) {
        // Integer.MIN_VALUE marks that no reply has come yet; the one-element array lets the
        // anonymous callback write the result.
        int[] reply = {Integer.MIN_VALUE};
        ApiResponse<InfoIntResult> response = new ApiResponse<InfoIntResult>() {
            @Override
            public void onResponse(InfoIntResult result) {
                reply[0] = result.getResult();
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request becomes an AssertionError that carries the cause.
                throw new AssertionError(t);
            }
        };
        request.accept(response);
        idleUntil(() -> reply[0] != Integer.MIN_VALUE);
        return reply[0];
    }

    @Test
    public void addRefusesEmptyAndDuplicateNames() {
        login("admin", "admin123");
        MonitorKeywordAddActivity add = Robolectric.buildActivity(MonitorKeywordAddActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(add);
        // Saving when neither a name nor a main keyword has been given is refused at once.
        add.findViewById(R.id.preservation).performClick();
        assertEquals("名称或主关键词不能为空", toast());

        add.findViewById(R.id.name_layout).performClick();
        // The editor screens are never built; each one's result is fed back with receiveResult on
        // the Intent the click started.
        Intent name = shadow.getNextStartedActivity();
        assertEquals(KeywordNameEditActivity.class.getName(), name.getComponent().getClassName());
        shadow.receiveResult(name, Activity.RESULT_OK, new Intent().putExtra("arg_name", "河道治理"));
        add.findViewById(R.id.main_keyword).performClick();
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainKeywordEditActivity.class.getName(), main.getComponent().getClassName());
        // The main keyword editor hands back groups joined by $ with words joined by commas; the
        // add screen shows every word joined by commas, so 水库$大坝,安全 becomes 水库,大坝,安全.
        shadow.receiveResult(main, Activity.RESULT_OK, new Intent().putExtra("arg_keyword", "水库$大坝,安全"));
        assertEquals("水库,大坝,安全", text(root(add), R.id.tv_main_keyword));
        add.findViewById(R.id.preservation).performClick();
        // 河道治理 is already the name of a stored monitor, and the refusal comes later than the
        // click, so it is waited for.
        waitFor(() -> "监测名称不能重复".equals(toast()));

        // Feeding a new name back on the same name Intent swaps only the name; the main keyword
        // set earlier stays.
        shadow.receiveResult(name, Activity.RESULT_OK, new Intent().putExtra("arg_name", "水库安全"));
        add.findViewById(R.id.preservation).performClick();
        waitFor(MonitorSettingTest::saved);
        // Pressing the success dialog's positive button is what closes the add screen with
        // RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The new monitor comes after the three stored ones, at index 3.
        assertEquals("水库安全", text(row(root(openList()), 3), R.id.tv_name));
    }

    @Test
    public void editLoadsTheSettingAndSavesIt() {
        login("admin", "admin123");
        MonitorKeywordSettingActivity list = openList();
        row(root(list), 0).findViewById(R.id.edit_layout).performClick();
        // The Intent from the edit click is used to build the add screen in edit mode.
        Intent edit = shadowOf(list).getNextStartedActivity();
        MonitorKeywordAddActivity add = Robolectric.buildActivity(MonitorKeywordAddActivity.class, edit).setup().get();
        // The setting's details arrive after the screen is set up, so the test waits on the
        // exclude keyword before it checks the name and the Weibo keyword.
        waitFor(() -> text(root(add), R.id.tv_exclude_keyword).equals("广告"));
        assertEquals("河道治理", text(root(add), R.id.name));
        assertEquals("河长", text(root(add), R.id.tv_weibo_keyword));

        ShadowActivity shadow = shadowOf(add);
        add.findViewById(R.id.exclude_keyword).performClick();
        Intent exclude = shadow.getNextStartedActivity();
        assertEquals(SingleKeywordEditActivity.class.getName(), exclude.getComponent().getClassName());
        // The editor receives the current exclude keyword as its starting text.
        assertEquals("广告", exclude.getStringExtra("arg_keyword"));
        shadow.receiveResult(exclude, Activity.RESULT_OK, new Intent().putExtra("arg_keyword", "广告,第1期"));
        add.findViewById(R.id.preservation).performClick();
        waitFor(MonitorSettingTest::saved);

        // stored: the edit screen loads it back
        MonitorKeywordAddActivity again = Robolectric.buildActivity(MonitorKeywordAddActivity.class, edit).setup().get();
        waitFor(() -> text(root(again), R.id.tv_exclude_keyword).equals("广告,第1期"));
    }

    @Test
    public void anotherUsersMonitorCannotBeRenamed() {
        login("admin", "admin123");
        MonitorKeywordSettingActivity list = openList();
        row(root(list), 1).findViewById(R.id.edit_layout).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // The edit Intent carries the whole KeywordMonitor under arg_keyword, not only its id.
        assertEquals("食品安全", ((KeywordMonitor) edit.getSerializableExtra("arg_keyword")).getName());
        MonitorKeywordAddActivity add = Robolectric.buildActivity(MonitorKeywordAddActivity.class, edit).setup().get();
        // Emptying the queue of started activities here means the null check after the click sees
        // only what the name click itself started.
        while (shadowOf(add).getNextStartedActivity() != null) {
            // earlier screens' starts
        }
        add.findViewById(R.id.name_layout).performClick();
        assertEquals("不能修改他人共享的监测", toast());
        // No name editor is started for a monitor shared by someone else.
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void nameAndKeywordEditorsHandBackTheirText() {
        KeywordNameEditActivity name = Robolectric.buildActivity(KeywordNameEditActivity.class,
                new Intent().putExtra("arg_name", "")).setup().get();
        // An empty name is refused with a toast, yet the editor still finishes, with
        // RESULT_CANCELED.
        name.findViewById(R.id.add_name).performClick();
        assertEquals("名称不能为空", toast());
        assertTrue(name.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(name).getResultCode());

        KeywordNameEditActivity named = Robolectric.buildActivity(KeywordNameEditActivity.class,
                new Intent().putExtra("arg_name", "旧名")).setup().get();
        ((EditText) named.findViewById(R.id.edit_name)).setText("新名");
        named.findViewById(R.id.add_name).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(named).getResultCode());
        assertEquals("新名", shadowOf(named).getResultIntent().getStringExtra("arg_name"));

        MainKeywordEditActivity groups = Robolectric.buildActivity(MainKeywordEditActivity.class,
                new Intent().putExtra("arg_keyword", "河道,治理$河长制")).setup().get();
        // On back the main keyword editor returns its text as it was, keeping the $ between
        // groups, unlike the comma-joined text the add screen shows.
        groups.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        assertEquals("河道,治理$河长制", shadowOf(groups).getResultIntent().getStringExtra("arg_keyword"));
    }

    @Test
    public void deletingTheLastMonitorEmptiesTheTab() {
        // The guest account has a single monitor, so one delete empties its list.
        login("guest", "guest123");
        MonitorFragmentActivity tab = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().get();
        // keywordRoot returns null until the fragment is added, so it is checked before its child
        // fragment is asked for.
        waitFor(() -> keywordRoot(tab) != null && keywordRoot(tab).getCurrentChildFragment() != null);
        ViewPager sub = (ViewPager) keywordRoot(tab).getView().findViewById(R.id.vp_content);
        assertEquals("景区门票", sub.getAdapter().getPageTitle(0));

        // The settings button opens a popup, and that popup's setting item starts the settings
        // list.
        keywordRoot(tab).getView().findViewById(R.id.add_setting).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(tab).getNextStartedActivity();
        assertEquals(MonitorKeywordSettingActivity.class.getName(), settings.getComponent().getClassName());

        // The list is built separately instead of from the settings Intent, and that Intent is
        // used only to deliver the result.
        MonitorKeywordSettingActivity list = openList();
        row(root(list), 0).findViewById(R.id.delete_layout).performClick();
        waitFor(() -> rows(root(list)).getCount() == 0);
        // The list's result code is passed to the tab by hand, with no data Intent, as the return
        // from the settings screen.
        shadowOf(tab).receiveResult(settings, shadowOf(list).getResultCode(), null);
        waitFor(() -> sub.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, keywordRoot(tab).getView().findViewById(R.id.rl_no_data).getVisibility());
    }

    /** The save's success message is up. */
    private static boolean saved() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Before any dialog has been shown the latest dialog is null; String.valueOf turns the
        // CharSequence message into a String for the comparison.
        return dialog != null && dialog.isShowing()
                && "保存成功，数据稍后更新".equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    private static KeywordRootFragment keywordRoot(MonitorFragmentActivity tab) {
        // Returns the first KeywordRootFragment found, or null while none has been added yet.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof KeywordRootFragment) {
                return (KeywordRootFragment) f;
            }
        }
        return null;
    }
}
