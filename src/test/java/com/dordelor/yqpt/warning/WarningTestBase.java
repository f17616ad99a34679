/*
 * Shared steps of the warning/inspection/notification tests: waiting while the main looper's clock runs (the
 * lists' first load is a delayed pull-down refresh), and reading the rows of a pull-to-refresh list.
 */
package com.dordelor.yqpt.warning;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.AppTestBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

abstract class WarningTestBase extends AppTestBase {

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

    /** The text colour a row's view shows. */
    static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }
}
