/* Favourites: the count and first page, swipe-delete on the server, and uncollecting from the article page. */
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
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.swipeListdelete.PullToRefreshSwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

public class CollectListActivityTest extends AppTestBase {
    private Map<String, Long> favs;
    private CollectListActivity activity;
    private PullToRefreshSwipeMenuListView list;

    /** 收藏了 11 篇文章 (90011 最新), 打开收藏列表 */
    @Before
    public void openList() {
        favs = server.data.favourites(server.data.user("setting_fav"));
        favs.clear();
        long t = System.currentTimeMillis() - 60_000;
        for (int i = 1; i <= 11; i++) {
            favs.put(String.valueOf(90000 + i), t + i * 1000L);
        }
        login("setting_fav", "fav123456");
        activity = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        list = activity.findViewById(R.id.pullListView);
        idleUntil(() -> rows() == 10 && list.getChildCount() > 2);
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 第 index 条数据所在的行 */
    private ViewGroup row(int index) {
        return (ViewGroup) list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private String title(int index) {
        return ((TextView) row(index).findViewById(R.id.tv_title)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void showsFirstPageNewestFirst() {
        assertEquals("收藏测试文章11", title(0));
        assertEquals("收藏测试文章10", title(1));
    }

    @Test
    public void swipeDeletesOnServer() {
        View row = row(1);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(MotionEvent.ACTION_MOVE, list.getWidth() - 100, y);
        touch(MotionEvent.ACTION_MOVE, list.getWidth() - 250, y);
        touch(MotionEvent.ACTION_UP, list.getWidth() - 250, y);
        // 菜单(删除按钮)已完全滑出
        View menu = row(1).getChildAt(0);
        assertEquals(0f, menu.getTranslationX(), 0f);
        ((ViewGroup) menu).getChildAt(0).performClick();
        idleUntil(() -> !favs.containsKey("90010"));
        idleUntil(() -> rows() == 9);
        assertEquals("收藏测试文章11", title(0));
        assertEquals("收藏测试文章9", title(1));
    }

    @Test
    public void uncollectOnArticlePageRemovesRow() {
        list.performItemClick(row(0), list.getHeaderViewsCount(), 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InspectionOpenPage.class.getName(), opened.intent.getComponent().getClassName());

        InspectionOpenPage page = Robolectric.buildActivity(InspectionOpenPage.class, opened.intent).setup().get();
        page.findViewById(R.id.collect_layout).performClick();
        ShadowActivity shadowPage = shadowOf(page);
        idleUntil(() -> shadowPage.getResultCode() == Activity.RESULT_OK); // 页面收到回复
        page.finish();
        shadowOf(activity).receiveResult(opened.intent, shadowPage.getResultCode(), shadowPage.getResultIntent());
        idleUntil(() -> rows() == 9);
        assertEquals("收藏测试文章10", title(0));
        assertFalse(favs.containsKey("90011"));
    }
}
