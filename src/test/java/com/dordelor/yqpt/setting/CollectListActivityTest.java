/*
 * Favourites: the count and first page, load more and pull-down refresh, the empty panel, swipe-delete on the
 * server, and uncollecting from the article page.
 */
package com.dordelor.yqpt.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.FavoriteWeb;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.swipeListdelete.PullToRefreshSwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/**
 * Each test works on one stub-server user whose favourites map is filled in setUp, so edits to
 * favs change what the activity gets on its next request.
 */
public class CollectListActivityTest extends AppTestBase {
    /**
     * Live map from article id to collect time in the stub server's data, read back by the tests
     * to see deletes done on the server.
     */
    private Map<String, Long> favs;
    private CollectListActivity activity;
    private PullToRefreshSwipeMenuListView list;

    /** 收藏了 12 篇文章 (最新的是监测列表里的 k01), 打开收藏列表 */
    @Before
    public void openList() {
        favs = server.data.favourites(server.data.user("setting_fav"));
        // Cleared first so entries left by another test don't change the counts below.
        favs.clear();
        // Times start a minute in the past, so k01 at t+12s is newest and 90001 at t+1s is oldest,
        // and the k02 added later with the current time sorts before all of them.
        long t = System.currentTimeMillis() - 60_000;
        for (int i = 1; i <= 11; i++) {
            favs.put(String.valueOf(90000 + i), t + i * 1000L);
        }
        favs.put("k01", t + 12_000L);
        login("setting_fav", "fav123456");
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        list = activity.findViewById(R.id.pullListView);
        // Twelve favourites give a first page of 10 rows; the child-count check waits for laid-out
        // row views, which row() reads directly.
        idleUntil(() -> rows() == 10 && list.getChildCount() > 2);
    }

    private int rows() {
        // The adapter also counts the list's header and footer views; with one of each, 12 adapter
        // entries leave 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 第 index 条数据所在的行 */
    private ViewGroup row(int index) {
        // getChildAt counts only visible children from the first visible adapter position, so the
        // header count is added and that position subtracted; index 0 with one header and nothing
        // scrolled gives child 1.
        return (ViewGroup) list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private String title(int index) {
        return ((TextView) row(index).findViewById(R.id.tv_title)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        // Returns the event to the pool once the list has handled it.
        e.recycle();
    }

    @Test
    public void loadMoreRefreshAndEmpty() {
        // Newest first: k01's title, then 90011's.
        assertEquals("河道治理进展第1期", title(0));
        assertEquals("收藏测试文章11", title(1));
        // 点底部的查看更多: 第 2 页接在后面
        ListAdapter adapter = list.getAdapter();
        // The footer sits at the last adapter position; clicking its hint asks for the second
        // page.
        adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.swipe_footer_hint).performClick();
        waitFor(() -> rows() == 12);
        // The 12th data row is 90001, the oldest, at adapter position headers + 11.
        assertEquals("收藏测试文章1", ((FavoriteWeb) adapter.getItem(list.getHeaderViewsCount() + 11)).getTitle());

        // 别处新收藏的文章, 下拉刷新后出现在最前
        favs.put("k02", System.currentTimeMillis());
        // A press near the top dragged down to y=400 in ten 40 px moves is the pull-down gesture.
        touch(MotionEvent.ACTION_DOWN, 100, 20);
        for (int y = 40; y <= 400; y += 40) {
            touch(MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(MotionEvent.ACTION_UP, 100, 400);
        // The refresh replaces the list with a new first page of 10, now headed by k02's title.
        waitFor(() -> rows() == 10 && "河道治理进展第2期".equals(title(0)));

        // 没有收藏的用户看到暂无收藏
        favs.clear();
        // A fresh activity reads the now empty map.
        CollectListActivity empty = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        idleUntil(() -> empty.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.pullListView).getVisibility());
    }

    @Test
    public void swipeDeletesOnServer() {
        View row = row(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // Swipes the first row left by 240 px in two moves, starting 10 px from the right edge.
        touch(MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(MotionEvent.ACTION_MOVE, list.getWidth() - 100, y);
        touch(MotionEvent.ACTION_MOVE, list.getWidth() - 250, y);
        touch(MotionEvent.ACTION_UP, list.getWidth() - 250, y);
        // 菜单(删除按钮)已完全滑出
        View menu = row(0).getChildAt(0);
        // The test takes zero translation of the row's first child as the menu being fully shown.
        assertEquals(0f, menu.getTranslationX(), 0f);
        ((ViewGroup) menu).getChildAt(0).performClick();
        // The server entry goes first, then the row leaves the list: 12 loaded become 9 on the
        // first page.
        idleUntil(() -> !favs.containsKey("k01"));
        idleUntil(() -> rows() == 9);
        assertEquals("收藏测试文章11", title(0));
        // 重新打开也不再有它
        open();
        assertEquals("收藏测试文章11", title(0));
    }

    @Test
    public void uncollectOnArticlePageRemovesRow() {
        // Position equal to the header count is the first data row, k01.
        list.performItemClick(row(0), list.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InspectionOpenPage.class.getName(), opened.intent.getComponent().getClassName());

        // Opens the article page with the same intent the list started.
        InspectionOpenPage page = Robolectric.buildActivity(InspectionOpenPage.class, opened.intent).setup().get();
        page.findViewById(R.id.collect_layout).performClick();
        ShadowActivity shadowPage = shadowOf(page);
        // The page has set RESULT_OK once the server has answered the uncollect.
        idleUntil(() -> shadowPage.getResultCode() == Activity.RESULT_OK); // 页面收到回复
        page.finish();
        // Hands the page's result back to the list as its activity result, which should drop the
        // row.
        shadowOf(activity).receiveResult(opened.intent, shadowPage.getResultCode(), shadowPage.getResultIntent());
        idleUntil(() -> rows() == 9);
        assertEquals("收藏测试文章11", title(0));
        assertFalse(favs.containsKey("k01"));
    }
}
