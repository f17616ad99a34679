package com.dordelor.yqpt.report;

import android.view.View;
import com.dordelor.yqpt.R;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DebugTmpTest extends ReportTestBase {
    @Test
    public void dbg() {
        long t0 = System.currentTimeMillis();
        loginReporter();
        System.out.println("DBG login " + (System.currentTimeMillis() - t0));
        ReportListActivity a = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 30; i++) {
            waitFor(() -> true);
            System.out.println("DBG " + i + " rows=" + rows(root).getCount() + " err=" + root.findViewById(R.id.rl_net_error).getVisibility()
                    + " nodata=" + root.findViewById(R.id.rl_no_data).getVisibility() + " t=" + (System.currentTimeMillis() - t0));
            if (rows(root).getCount() > 0) {
                android.widget.ListView l = pull(root).getRefreshableView();
                scrollToEnd(root);
                System.out.println("DBG refreshing=" + pull(root).isPullRefreshing());
                waitFor(() -> true); waitFor(() -> true);
                System.out.println("DBG rows after=" + rows(root).getCount());
                System.out.println("DBG last=" + l.getLastVisiblePosition() + " count=" + l.getCount() + " h=" + l.getHeight() + " children=" + l.getChildCount() + " ph=" + pull(root).getHeight() + " root=" + root.getHeight());
                break;
            }
            try { Thread.sleep(200); } catch (Exception e) {}
        }
    }
}
