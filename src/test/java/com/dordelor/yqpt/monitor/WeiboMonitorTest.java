/*
 * The Weibo-account monitor screens and the older keyword list editors, which nothing in the app opens:
 * started by intent (the Weibo tab's root fragment added to the monitor screen), they show the Weibo
 * categories, list, add, edit and delete Weibo monitors on the server and hand back their text.
 * What these screens send goes unencoded in the URL, which the host's HTTP client refuses for non-ASCII
 * text, so the names and keywords sent here are ASCII.
 */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.monitor.blog.BlogKeywordAddActivity;
import com.dordelor.yqpt.monitor.blog.BlogNameAddActivity;
import com.dordelor.yqpt.monitor.blog.MonitorBlogAddActivity;
import com.dordelor.yqpt.monitor.blog.MonitorBlogRootFragment;
import com.dordelor.yqpt.monitor.blog.MonitorBlogSettingActivity;
import com.dordelor.yqpt.monitor.keyword.KeywordAddActivity;
import com.dordelor.yqpt.monitor.keyword.KeywordSecondaryAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Map;

import stubserver.Call;
import stubserver.CoreMethods;
import stubserver.MonitorMethods;

public class WeiboMonitorTest extends KeywordTestBase {

    /**
     * Uses the window's decor view, so lookups cover the whole screen and not only one fragment.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Opens a fresh Weibo monitor list and waits until it shows exactly that many rows; tests also
     * call it to check what the server now holds.
     */
    private static MonitorBlogSettingActivity openList(int rows) {
        MonitorBlogSettingActivity list = Robolectric.buildActivity(MonitorBlogSettingActivity.class).setup().get();
        waitFor(() -> rows(root(list)).getCount() == rows);
        return list;
    }

    /**
     * The editor reads its mode ("add" or "edit") and the monitor id from a Bundle under the extra
     * "data".
     */
    private static MonitorBlogAddActivity openEditor(String mode, int id) {
        Bundle data = new Bundle();
        data.putString("blog", mode);
        data.putInt("mid", id);
        return Robolectric.buildActivity(MonitorBlogAddActivity.class, new Intent().putExtra("data", data)).setup().get();
    }

    @Test
    public void listAndDeleteOwnOnly() {
        login("admin", "admin123");
        MonitorBlogSettingActivity list = openList(2);
        View first = row(root(list), 0);
        // Row 0 is admin's own SafeTraffic monitor, shared with the unit, with two keywords.
        assertEquals("SafeTraffic", text(first, R.id.tv_name));
        assertEquals("单位共享", text(first, R.id.tv_share));
        assertEquals("交通,出行", text(first, R.id.tv_keyword));

        // Row 1 belongs to another user; the reopened list below still has 2 rows, so the server
        // kept it.
        row(root(list), 1).findViewById(R.id.delete_layout).performClick();
        waitFor(() -> true);
        openList(2);
        // Row 0 is admin's own monitor: it is deleted, the list drops to CityWeather alone, and a
        // fresh list confirms 1 row on the server.
        row(root(list), 0).findViewById(R.id.delete_layout).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals(1, rows(root(list)).getCount());
        assertEquals("CityWeather", text(row(root(list), 0), R.id.tv_name));
        openList(1);
    }

    @Test
    public void listEndsItsRefreshOnBadReplies() {
        login("admin", "admin123");
        try {
            // A status of "error" for the count request shows the tip_net_error toast and still
            // ends the pull-to-refresh.
            server.register("getFavoriteCount", c -> Call.status("error"));
            MonitorBlogSettingActivity list = Robolectric.buildActivity(MonitorBlogSettingActivity.class).setup().get();
            waitFor(() -> list.getString(R.string.tip_net_error).equals(toast()));
            assertFalse(pull(root(list)).isPullRefreshing());
        } finally {
            // Restores the default core handlers before the second case, which replaces
            // weiboMonitorSetup.
            new CoreMethods().install(server);
        }
        // a count but no rows
        boolean[] asked = {false};
        // The reply has a count of 1 but no rows; asked[0] makes sure the wait ends only after
        // this reply was served, not before the request went out.
        server.register("weiboMonitorSetup", c -> {
            asked[0] = true;
            Map<String, Object> reply = Call.status("ok");
            reply.put("count", 1);
            return reply;
        });
        MonitorBlogSettingActivity list = Robolectric.buildActivity(MonitorBlogSettingActivity.class).setup().get();
        waitFor(() -> asked[0] && !pull(root(list)).isPullRefreshing());
        // With no rows in the reply the list stays empty and the refresh still ends.
        assertEquals(0, rows(root(list)).getCount());
    }

    /** The Weibo tab's root, as the monitor screen would hold it. */
    private static MonitorBlogRootFragment addBlogRoot(MonitorFragmentActivity tab) {
        // commitNow attaches the fragment at once, so getView() is ready right after this call.
        MonitorBlogRootFragment blog = MonitorBlogRootFragment.newInstance(0);
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, blog).commitNow();
        return blog;
    }

    @Test
    public void blogRootShowsTheCategoriesWhenTheyArrive() {
        login("admin", "admin123");
        MonitorFragmentActivity tab = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().get();
        // An empty category list makes the root show its no-data view and hide the sliding tabs.
        server.register("getWeiboList", c -> Call.ok(new ArrayList<>()));
        MonitorBlogRootFragment blog = addBlogRoot(tab);
        View v = blog.getView();
        View noData = v.findViewById(R.id.rl_no_data); // the root's own (the pages have one too)
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.sliding_tabs).getVisibility());

        // shown again, the categories are there
        new MonitorMethods().install(server);
        // Marking the fragment visible again makes it ask for the categories, and the pager then
        // fills with one page per category.
        blog.setUserVisibleHint(true);
        ViewPager pager = v.findViewById(R.id.vp_content);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.sliding_tabs).getVisibility());

        // left before a not-logged-in reply comes: the reply is dropped
        server.data.user("admin").token = null;
        tab.getSupportFragmentManager().beginTransaction().remove(addBlogRoot(tab)).commitNow();
        // Keeps waiting for about 1000 ms, so the late reply is handled after the fragment is
        // gone.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void addEditAndDuplicate() {
        login("admin", "admin123");
        MonitorBlogAddActivity add = openEditor("add", 0);
        ShadowActivity shadow = shadowOf(add);
        add.findViewById(R.id.monitor_name_layout).performClick();
        Intent name = shadow.getNextStartedActivity();
        assertEquals(BlogNameAddActivity.class.getName(), name.getComponent().getClassName());
        // receiveResult stands in for the name editor returning "CityWeather" under "back" with
        // its own RESULT_CODE.
        shadow.receiveResult(name, BlogNameAddActivity.RESULT_CODE, new Intent().putExtra("back", "CityWeather"));
        add.findViewById(R.id.monitor_blog_keyword).performClick();
        Intent keyword = shadow.getNextStartedActivity();
        assertEquals(BlogKeywordAddActivity.class.getName(), keyword.getComponent().getClassName());
        shadow.receiveResult(keyword, BlogKeywordAddActivity.RESULT_CODE, new Intent().putExtra("keyword", "rain,"));
        add.findViewById(R.id.preservation).performClick();
        // CityWeather already exists for admin, so the server's duplicate reply is shown as a
        // toast and nothing is added.
        waitFor(() -> "关键字已经存在".equals(toast()));

        // Sending a new name result for the same intent replaces the name; CityRain saves, and the
        // list grows from 2 to 3 rows.
        shadow.receiveResult(name, BlogNameAddActivity.RESULT_CODE, new Intent().putExtra("back", "CityRain"));
        add.findViewById(R.id.preservation).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        openList(3);

        // edit: loads the entry, saves it in place
        MonitorBlogAddActivity edit = openEditor("edit", 301);
        // The edit mode loads monitor 301 from the server, so its fields fill in asynchronously.
        waitFor(() -> text(root(edit), R.id.tv_name).equals("SafeTraffic"));
        assertEquals("交通,出行", text(root(edit), R.id.tv_blog));
        // Empties the queue of started activities, so that the next lookup returns the keyword
        // editor this screen starts and not an earlier start.
        while (shadowOf(edit).getNextStartedActivity() != null) {
            // earlier screens' starts
        }
        edit.findViewById(R.id.monitor_blog_keyword).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(),
                BlogKeywordAddActivity.RESULT_CODE, new Intent().putExtra("keyword", "traffic,metro,"));
        edit.findViewById(R.id.preservation).performClick();
        waitFor(() -> "保存成功".equals(toast()));
        // Still 3 rows after the save, so the edit changed entry 301 in place instead of adding
        // one; its keywords now read "traffic,metro,".
        MonitorBlogSettingActivity list = openList(3);
        assertEquals("traffic,metro,", text(row(root(list), 0), R.id.tv_keyword));
    }

    @Test
    public void editorsHandBackTheirText() {
        // The name editor starts with the text from the "edit" extra and returns the typed text
        // under "back" with its RESULT_CODE.
        BlogNameAddActivity name = Robolectric.buildActivity(BlogNameAddActivity.class,
                new Intent().putExtra("edit", "旧名")).setup().get();
        ((EditText) name.findViewById(R.id.edit_name)).setText("新名");
        name.findViewById(R.id.add_name).performClick();
        assertEquals(BlogNameAddActivity.RESULT_CODE, shadowOf(name).getResultCode());
        assertEquals("新名", shadowOf(name).getResultIntent().getStringExtra("back"));

        // From " a, ,b" the blank entry and the spaces are dropped, "c" is appended, and every
        // keyword is followed by a comma: "a,b,c,".
        BlogKeywordAddActivity blog = Robolectric.buildActivity(BlogKeywordAddActivity.class,
                new Intent().putExtra("keyword", " a, ,b")).setup().get();
        ((EditText) blog.findViewById(R.id.edit_name)).setText("c");
        blog.findViewById(R.id.add_name).performClick();
        blog.findViewById(R.id.back).performClick();
        assertEquals("a,b,c,", shadowOf(blog).getResultIntent().getStringExtra("keyword"));

        // The root-keyword editor reads "keywordroot" and returns the joined list under "main".
        KeywordAddActivity root = Robolectric.buildActivity(KeywordAddActivity.class,
                new Intent().putExtra("keywordroot", "a,b")).setup().get();
        ((EditText) root.findViewById(R.id.edit_name)).setText("c");
        root.findViewById(R.id.add_name).performClick();
        root.findViewById(R.id.back).performClick();
        assertEquals(KeywordAddActivity.RESULT_CODE, shadowOf(root).getResultCode());
        assertEquals("a,b,c,", shadowOf(root).getResultIntent().getStringExtra("main"));

        // The "add" value of "keywordsecondary" does not become a keyword: only the typed "x"
        // comes back under "secondary", as "x,".
        KeywordSecondaryAddActivity second = Robolectric.buildActivity(KeywordSecondaryAddActivity.class,
                new Intent().putExtra("keywordsecondary", "add")).setup().get();
        ((EditText) second.findViewById(R.id.edit_name)).setText("x");
        second.findViewById(R.id.add_name).performClick();
        second.findViewById(R.id.back).performClick();
        assertEquals(KeywordSecondaryAddActivity.RESULT_CODE, shadowOf(second).getResultCode());
        assertEquals("x,", shadowOf(second).getResultIntent().getStringExtra("secondary"));
        assertTrue(second.isFinishing());
    }
}
