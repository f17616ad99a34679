/*
 * Shared steps of the keyword-monitor tests: the server's monitors back at their seed, waiting while the main
 * looper's clock runs (lists load through a delayed pull-down), reading and tapping a pull list's rows, and the
 * toast shown last.
 */
package com.dordelor.yqpt.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.MonitorMethods;

abstract class KeywordTestBase extends AppTestBase {

    @Before
    public void seedMonitors() {
        new MonitorMethods().install(server);
    }

    /** The row's view as the list binds it. */
    static View row(View root, int row) {
        ListView list = pull(root).getRefreshableView();
        return rows(root).getView(row, null, list);
    }

    static void scrollToEnd(View root) {
        PullToRefreshListView pull = pull(root);
        ListView list = pull.getRefreshableView();
        // the last row (the footer after it is not selectable)
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void tapRow(View root, int row) {
        ListView list = pull(root).getRefreshableView();
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
