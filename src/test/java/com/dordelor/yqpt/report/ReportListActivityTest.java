/* My reports (the Report tab): the paged list, newest first, and a tapped row opening the details its type asks for. */
package com.dordelor.yqpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Covers My reports, the Report tab, in ReportListActivity. Once logged in, the first page has ten
 * rows, and scrolling to the end loads a second page of up to ten more. Every row's report time
 * must be no later than the one above it. A further scroll to the end must not change the count,
 * and tapping a text report and an image report starts ReportDetailsActivity and
 * ReportDetailsImageActivity respectively. The text report's intent carries the ClueInfo as
 * "Object" in the "data" bundle. Without a login, the screen finishes and starts LoginActivity.
 */
public class ReportListActivityTest extends ReportTestBase {

    @Test
    public void pagedNewestFirstAndTapOpensDetailsByType() {
        loginReporter();
        ReportListActivity a = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> rows(root).getCount() == 10);
        scrollToEnd(root);
        waitFor(() -> rows(root).getCount() > 10);
        int count = rows(root).getCount();
        assertTrue(count >= 11 && count <= 20);
        for (int i = 1; i < count; i++) {
            assertTrue(((ClueInfo) rows(root).getItem(i - 1)).getReportTime() >= ((ClueInfo) rows(root).getItem(i)).getReportTime());
        }
        // 全部已加载: 再滚到底不再请求
        scrollToEnd(root);
        waitFor(() -> true);
        assertEquals(count, rows(root).getCount());

        tapReport(root, "网民热议道路施工扰民");
        Intent text = nextStarted();
        assertEquals(ReportDetailsActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("网民热议道路施工扰民", ((ClueInfo) text.getBundleExtra("data").getSerializable("Object")).getReportTitile());
        tapReport(root, "商场火情现场图片");
        assertEquals(ReportDetailsImageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void notLoggedInGoesToLogin() {
        ReportListActivity a = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
