/*
 * The article page (single/InspectionOpenPage), a topic's related articles (relevant/RelevantActivity), and
 * the monitor tab's title-bar buttons in either edition.
 */
package com.dordelor.yqpt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.monitor.search.SearchActivity;
import com.dordelor.yqpt.relevant.RelevantActivity;
import com.dordelor.yqpt.relevant.RelevantWebFragment;
import com.dordelor.yqpt.report.MultiImageSelectorActivity;
import com.dordelor.yqpt.report.ReportImageActivity;
import com.dordelor.yqpt.report.ReportTextActivity;
import com.dordelor.yqpt.single.InspectionOpenPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

public class ArticlePageTest extends KeywordTestBase {

    /**
     * The URL follows the doc id, so the SMS text can be checked for it.
     */
    private static SearchWeb article(String docId, String title) {
        SearchWeb web = new SearchWeb();
        web.setDocId(docId);
        web.setTitle(title);
        web.setUrl("http://news.example/m1/" + docId + ".html");
        return web;
    }

    private static InspectionOpenPage openPage(SearchWeb web) {
        // Type 4 goes on into the page's WebView URL, where it is checked as type=4.
        Intent intent = new Intent().putExtra("type", 4).putExtra("object", web);
        return Robolectric.buildActivity(InspectionOpenPage.class, intent).setup().get();
    }

    @Test
    public void articlePageCollectReportAndShare() {
        login("admin", "admin123");
        InspectionOpenPage page = openPage(article("k05", "河道治理进展第5期"));
        assertEquals("河道治理进展第5期", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.SettingwebView)).getLastLoadedUrl();
        // The page loads the server's MView.html with the doc id and the type in its query.
        assertTrue(url, url.startsWith("http://server.example/MView.html?") && url.contains("id=k05") && url.contains("type=4"));

        // The first tap collects the article: the toast appears, admin's favourites on the server
        // gain k05, and the result intent has collect true and report false.
        page.findViewById(R.id.collect_layout).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        assertTrue(server.data.favourites(server.data.user("admin")).containsKey("k05"));
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra(InspectionOpenPage.EXTRA_COLLECT, false));
        assertFalse(result.getBooleanExtra(InspectionOpenPage.EXTRA_REPORT, true));

        // report (platform edition): the text report screen; reported once it returns OK
        ShadowActivity shadow = shadowOf(page);
        // receiveResult stands for the report screen returning OK, which marks the page as
        // reported.
        page.findViewById(R.id.report_layout).performClick();
        Intent report = shadow.getNextStartedActivity();
        assertEquals(ReportTextActivity.class.getName(), report.getComponent().getClassName());
        shadow.receiveResult(report, Activity.RESULT_OK, null);
        assertEquals("已举报", ((TextView) page.findViewById(R.id.tv_report)).getText().toString());
        assertTrue(shadow.getResultIntent().getBooleanExtra(InspectionOpenPage.EXTRA_REPORT, false));

        // The SMS share uses ACTION_SENDTO and puts the article URL in sms_body.
        page.findViewById(R.id.sms_layout).performClick();
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("http://news.example/m1/k05.html"));
        // The WeChat share's start is recorded on the application's shadow, not on the page's.
        page.findViewById(R.id.weixin_layout).performClick();
        assertEquals("com.dordelor.yqpt.wxapi.WXEntryActivity",
                shadowOf(page.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A second tap reverses the first: it removes k05 from the favourites and turns the
        // result's collect flag to false.
        page.findViewById(R.id.collect_layout).performClick();
        waitFor(() -> "已取消收藏".equals(toast()));
        assertFalse(server.data.favourites(server.data.user("admin")).containsKey("k05"));
        assertFalse(shadow.getResultIntent().getBooleanExtra(InspectionOpenPage.EXTRA_COLLECT, true));
    }

    @Test
    public void notPlatformEditionHasNoReportButtons() {
        // For guest the report button is hidden on the article page, on the monitor tab's title
        // bar and on the tab's list rows.
        login("guest", "guest123");
        InspectionOpenPage page = openPage(article("g01", "景区门票价格调整"));
        assertEquals(View.GONE, page.findViewById(R.id.report_layout).getVisibility());

        MonitorFragmentActivity tab = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().get();
        assertEquals(View.GONE, tab.findViewById(R.id.rl_title_right).getVisibility());
        // waitFor lets the clock run so the list's delayed first load happens, and it keeps
        // polling while firstRow is still null.
        waitFor(() -> tab.getSupportFragmentManager().getFragments().size() > 0 && firstRow(tab) != null);
        assertEquals(View.GONE, firstRow(tab).findViewById(R.id.report_layout).getVisibility());
    }

    /**
     * Returns the first row of the first monitor root fragment whose current child has a view with
     * at least one row. It returns null while nothing has loaded.
     */
    private static View firstRow(MonitorFragmentActivity tab) {
        for (android.support.v4.app.Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseMonitorRootFragment && ((BaseMonitorRootFragment<?, ?>) f).getCurrentChildFragment() != null) {
                View v = ((BaseMonitorRootFragment<?, ?>) f).getCurrentChildFragment().getView();
                if (v != null && rows(v).getCount() > 0) {
                    return row(v, 0);
                }
            }
        }
        return null;
    }

    @Test
    public void relatedArticlesOfATopic() {
        login("admin", "admin123");
        // The topic id goes in a Bundle under "data". For T100 the list holds three rows, and the
        // chart in web2 loads with imageType=1.
        Bundle data = new Bundle();
        data.putString("TOPICID", "T100");
        RelevantActivity relevant = Robolectric.buildActivity(RelevantActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        View root = relevant.getWindow().getDecorView();
        waitFor(() -> rows(root).getCount() == 3);
        assertEquals("河道治理进展第1期", ((SearchWeb) rows(root).getItem(0)).getTitle());
        String chart = shadowOf((WebView) root.findViewById(R.id.web2)).getLastLoadedUrl();
        assertTrue(chart, chart.contains("topicId=T100") && chart.contains("imageType=1"));

        // the article page's flags come back onto the row: a report alone does not collect it
        tapRow(root, 1);
        ShadowActivity shadow = shadowOf(relevant);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(InspectionOpenPage.class.getName(), open.getComponent().getClassName());
        // A result with report set and collect cleared marks the row as read and reported but not
        // saved.
        shadow.receiveResult(open, Activity.RESULT_OK, new Intent()
                .putExtra(InspectionOpenPage.EXTRA_REPORT, true).putExtra(InspectionOpenPage.EXTRA_COLLECT, false));
        SearchWeb second = (SearchWeb) rows(root).getItem(1);
        assertTrue(second.isRead() && second.isReport());
        assertFalse(second.isSave());
    }

    @Test
    public void titleBarSearchAndPhotoReport() {
        login("admin", "admin123");
        MonitorFragmentActivity tab = Robolectric.buildActivity(MonitorFragmentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(tab);
        // In the platform edition the right title button opens the search screen.
        tab.findViewById(R.id.rl_title_right).performClick();
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        tab.findViewById(R.id.rl_title_left).performClick();
        // The left title button adds a popup to the window manager. The last view added is that
        // popup, and its tv_photo is tapped.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(tab.getWindowManager())).getViews();
        windows.get(windows.size() - 1).findViewById(R.id.tv_photo).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked for at most 4 pictures, with no camera.
        assertEquals(4, pick.getIntExtra("num_of_picture", 0));
        assertFalse(pick.getBooleanExtra("show_camera", true));

        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // The paths returned from the picker are passed unchanged to ReportImageActivity.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", paths));
        Intent report = shadow.getNextStartedActivity();
        assertEquals(ReportImageActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(paths, report.getStringArrayListExtra("intent_selected_picture"));
    }

    @Test
    public void topicWebPageOutlivesRotationAndLeaving() throws Exception {
        login("reporter", "reporter123");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment at once, so it is already in the saved state when the
        // activity is recreated.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RelevantWebFragment("T100", 1), "topic").commitNow();
        // a rotation rebuilds the page, which keeps its topic and chart
        host.recreate();
        FragmentActivity activity = host.get();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("topic");
        View root = page.getView();
        String chart = shadowOf((WebView) root.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(chart, chart.contains("topicId=T100") && chart.contains("imageType=1"));
        // The first page of the list holds 10 rows.
        waitFor(() -> rows(root).getCount() == 10);

        // the next page fails (no server) after the user has left the page: nothing breaks
        int closed;
        // Binding port 0 gets a free port that is closed again at once. Pointing http.proxyPort at
        // it makes the next request fail, because the app reaches the server through the JVM's
        // proxy settings.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            scrollToEnd(root);
            // The fragment is removed right after the next page is asked for, so the failure
            // arrives after the page is gone.
            activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            long end = System.currentTimeMillis() + 2000;
            // The looper runs for 2 s of wall time so the failed reply is handled. The test passes
            // if nothing throws meanwhile.
            idleUntil(() -> System.currentTimeMillis() > end);
        } finally {
            // The shared server is asked for again in finally, because otherwise http.proxyPort
            // would stay on the closed port for later tests.
            StubServer.shared();
        }
    }
}
