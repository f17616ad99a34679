/* ReportFragmentActivity (started by an intent): ReportListFragment lists the user's reports through Volley and opens their details. */
package com.dordelor.yqpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportFragmentActivityTest extends ReportTestBase {

    @Test
    public void listsReportsAndOpensDetails() {
        loginReporter();
        ReportFragmentActivity a = Robolectric.buildActivity(ReportFragmentActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        waitLong(() -> pull(root) != null && rows(root).getCount() == 10);
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof ReportListFragment);

        tapReport(root, "网民热议道路施工扰民");
        assertEquals(ReportDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapReport(root, "商场火情现场图片");
        assertEquals(ReportDetailsImageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
