/*
 * Shared steps of the warning/inspection/notification tests: waiting while the main looper's clock runs (the
 * lists' first load is a delayed pull-down refresh), and reading the rows of a pull-to-refresh list.
 */
package com.dordelor.yqpt.warning;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

abstract class WarningTestBase extends AppTestBase {

    static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static PullToRefreshListView pull(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.pullListView);
    }

    /** The list's own adapter, without the pull list's header and footer. */
    static ListAdapter rows(View root) {
        ListAdapter a = pull(root).getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Scrolls to the last row and lets the scroll settle, as a user reaching the end of the list. */
    static void scrollToEnd(View root) {
        PullToRefreshListView pull = pull(root);
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps a row as the list would (position counts the header views). */
    static void tapRow(View root, int row) {
        ListView list = pull(root).getRefreshableView();
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
