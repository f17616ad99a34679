/* Pull-to-refresh rules: a pull past the header refreshes; scrolling to the end loads more until there is no more data. */
package com.dordelor.yqpt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a bare PullToRefreshListView with paging like the app's lists, counting refresh and load
 * calls.
 */
public class PullToRefreshListViewTest extends AppTestBase {
    private PullToRefreshListView ptr;
    private ListView list;
    private ArrayAdapter<String> adapter;
    /**
     * Numbers of pull-down refreshes and load-more calls.
     */
    private int refreshes, loads;

    /** 像各列表页一样: 每页 20 条, 共 50 条, 取完后 setHasMoreData(false) */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptr = new PullToRefreshListView(activity);
        // Loading more is turned on by scrolling to the end, with the pull-up gesture turned off.
        ptr.setPullLoadEnabled(false);
        ptr.setScrollLoadEnabled(true);
        list = ptr.getRefreshableView();
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes++;
                // A refresh starts over with the first 20 items and completes both directions.
                adapter.clear();
                addPage();
                ptr.onPullDownRefreshComplete();
                ptr.onPullUpRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loads++;
                // Once all 50 are loaded, the load is answered only by marking no more data,
                // without completion calls.
                if (adapter.getCount() >= 50) {
                    ptr.setHasMoreData(false);
                } else {
                    addPage();
                    ptr.onPullDownRefreshComplete();
                    ptr.onPullUpRefreshComplete();
                }
            }
        });
        activity.setContentView(ptr);
        // Runs the first refresh after 500 ms; idling 600 ms lets it finish, so each test starts
        // with refreshes at 1 and 20 items.
        ptr.doPullRefreshing(true, 500); // 首次加载走下拉刷新
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    private void addPage() {
        List<String> page = new ArrayList<String>();
        // Adds up to 20 items but never past 50: counts go from 0 to 20, 20 to 40, then 40 to 50.
        for (int i = adapter.getCount(); i < Math.min(adapter.getCount() + 20, 50); i++) {
            page.add("item " + i);
        }
        adapter.addAll(page);
    }

    private void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 50, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        // Each event is followed by running queued main-thread work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        touch(ptr, MotionEvent.ACTION_DOWN, fromY);
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves; from 100 to 900 each step is 80 px.
            touch(ptr, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * i / 10);
        }
        touch(ptr, MotionEvent.ACTION_UP, toY);
        // Idles two seconds so header and footer animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** 滚到最后一条, 再轻轻上拖一下 */
    private void scrollToEnd() {
        list.setSelection(adapter.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // A 100 px upward drag at the end triggers loading more.
        drag(300, 200);
    }

    @Test
    public void pullDownPastHeaderRefreshes() {
        assertEquals(1, refreshes);
        // A 10 px pull doesn't get past the header.
        drag(100, 110); // 太短: 不刷新
        assertEquals(1, refreshes);
        drag(100, 900);
        assertEquals(2, refreshes);
        // The refresh resets the list to one page.
        assertEquals(20, adapter.getCount());
    }

    @Test
    public void scrollToEndLoadsUntilNoMoreDataAndRefreshRearms() {
        scrollToEnd();
        assertEquals(1, loads);
        // The first load adds the second page: 40 items.
        assertEquals(40, adapter.getCount());
        scrollToEnd();
        assertEquals(50, adapter.getCount());
        scrollToEnd(); // 没有更多: 标记后不再请求
        scrollToEnd();
        // The third load sets no-more-data and the fourth scroll makes no call, so loads stays at
        // 3.
        assertEquals(3, loads);

        // The list is scrolled to the end, so the pull-down is ignored.
        drag(100, 900); // 列表不在顶部: 不能下拉
        assertEquals(1, refreshes);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        drag(100, 900);
        assertEquals(2, refreshes);
        scrollToEnd();
        // After a refresh from the top the test expects loading to work again.
        assertEquals(4, loads);
    }
}
