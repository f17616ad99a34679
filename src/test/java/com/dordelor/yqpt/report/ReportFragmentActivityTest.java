/*
 * ReportFragmentActivity (started by an intent): ReportListFragment lists the user's reports through Volley and
 * opens their details; a page failing after the user left does no harm, and the screen's queue stops.
 */
package com.dordelor.yqpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs ReportFragmentActivity against the stub server. One test waits for the hosted
 * ReportListFragment's first page of ten rows, then taps a text report and an image report and
 * checks which details activity each tap starts. The other test sends the next-page request to a
 * local socket that never answers. It destroys the activity while that request hangs, then closes
 * the socket so the request fails after the user has left.
 */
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

    @Test
    public void leftWhileLoadingMoreThenFailed() throws Exception {
        loginReporter();
        // Counted before this screen starts its queue, so the wait below can tell when that
        // queue's threads have gone.
        int threads = volleyThreads();
        ActivityController<ReportFragmentActivity> c = Robolectric.buildActivity(ReportFragmentActivity.class).setup();
        View root = c.get().getWindow().getDecorView();
        waitLong(() -> pull(root) != null && rows(root).getCount() == 10);
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept() throws after 10 s rather than hanging if no request arrives.
            proxy.setSoTimeout(10_000);
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            scrollToEnd(root); // 加载下一页
            Socket request = proxy.accept();
            c.pause().stop().destroy();
            request.close(); // 用户离开后请求失败
        } finally {
            // Points the proxy back at the stub server even if accept timed out, so later requests
            // still reach it.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        idleUntil(() -> volleyThreads() == threads);
        shadowOf(Looper.getMainLooper()).idle(); // 失败的答复送达, 不致崩溃
    }
}
