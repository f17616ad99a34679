/*
 * A text report of an article: the form pre-fills the site and the author, the selectors and the area picker
 * set its fields, missing required fields are refused, and a sent report returns RESULT_OK, marks the article
 * reported and appears in My reports with what was chosen.
 */
package com.dordelor.yqpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.report.address.SelectProvinceActivity;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Fills in ReportTextActivity for a search article passed as the "data" extra, with its url under
 * ReportTextActivity.URL. The article's site and author fill two read-only fields; when they are
 * missing, both fields are editable and the author goes out as the default unknown. Each selector
 * opens a dialog list that closes on a row tap. The area comes from SelectProvinceActivity, whose
 * result is handed back by hand. Submitting first refuses an empty title and an empty checker. On
 * success the activity returns RESULT_OK, the server marks the article's docId reported, and My
 * reports and the details screen show the chosen values. A failed category reply shows an error
 * view that retries on tap.
 */
public class ReportTextActivityTest extends ReportTestBase {

    private static SearchWeb article(String docId, String source, String author, String date) {
        SearchWeb web = new SearchWeb();
        web.setDocId(docId);
        web.setTitle("河道出现大量死鱼 " + docId);
        web.setUrl("http://news.example/a/" + docId + ".html");
        web.setDate(date);
        web.setSource(source);
        web.setAuthor(author);
        return web;
    }

    /**
     * The form loads the clue categories on start; it is usable once the loading view is gone.
     */
    private static ReportTextActivity open(SearchWeb web) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReportTextActivity.class)
                .putExtra(ReportTextActivity.URL, web.getUrl()).putExtra("data", web);
        ReportTextActivity a = Robolectric.buildActivity(ReportTextActivity.class, i).setup().get();
        waitFor(() -> a.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Opens a selector and picks the row at that position. */
    private static void choose(Activity a, int selector, int position) {
        a.findViewById(selector).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.listView);
        // Clicks the row's own view rather than the list item, as a tap on a dialog row would.
        list.getAdapter().getView(position, null, list).performClick();
        assertFalse(d.isShowing());
    }

    private static void pickArea(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // The same ListView shows each level in turn, so the province, city and district are
            // picked one after another from it.
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    @Test
    public void reportArticleAppearsInMyReports() {
        loginReporter();
        ReportTextActivity a = open(article("rt-1", "江北社区论坛", "江北居民", "2024-05-01 10:00"));
        EditText site = (EditText) a.findViewById(R.id.et_web_name);
        EditText author = (EditText) a.findViewById(R.id.et_source_name);
        assertEquals("江北社区论坛", site.getText().toString());
        assertEquals("江北居民", author.getText().toString());
        // Both fields are locked when the article supplies them.
        assertFalse(site.isEnabled() || author.isEnabled());

        // Picking a report type also resets the subtype to the first category.
        choose(a, R.id.tv_reportType, 2);
        assertEquals("工作报告", text(a, R.id.tv_reportType));
        assertEquals("敏感事件", text(a, R.id.tv_c_subType));
        choose(a, R.id.tv_c_subType, 1);
        assertEquals("突发事件", text(a, R.id.tv_c_subType));
        choose(a, R.id.tv_webType, 3);
        assertEquals("微博", text(a, R.id.tv_webType));

        a.findViewById(R.id.tv_area).performClick();
        Intent pick = nextStarted();
        SelectProvinceActivity p = Robolectric.buildActivity(SelectProvinceActivity.class, pick).setup().get();
        ListView areas = (ListView) p.findViewById(R.id.lv_address);
        pickArea(areas, "江苏省");
        pickArea(areas, "南京市");
        pickArea(areas, "玄武区");
        // The picker's result is handed to the form by hand, as the system would do.
        shadowOf(a).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        assertEquals("玄武区", text(a, R.id.tv_area));

        a.findViewById(R.id.btn_submit).performClick();
        // Checks follow a fixed order: the title is refused first, and the checker is refused only
        // once title and content are set.
        assertEquals("报送标题不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_title, "死鱼事件引发关注");
        type(a, R.id.et_content, "多名网民发帖");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("核查人不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_recheck_people, "张三");
        type(a, R.id.et_approve_people, "李四");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "上报成功".equals(dialogMessage()));
        // The activity sets RESULT_OK as soon as the success dialog shows, before OK is tapped;
        // tapping OK then finishes it.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(server.data.reported(reporter()).contains("rt-1"));
        tapOk();
        assertTrue(a.isFinishing());

        List<ClueInfo> mine = myReports();
        assertEquals("死鱼事件引发关注", mine.get(0).getReportTitile());
        // Built the way the list builds it: the ClueInfo as "Object" inside the "data" bundle.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ReportDetailsActivity.class);
        android.os.Bundle b = new android.os.Bundle();
        b.putSerializable("Object", mine.get(0));
        details.putExtra("data", b);
        ReportDetailsActivity d = Robolectric.buildActivity(ReportDetailsActivity.class, details).setup().get();
        assertEquals("工作报告", text(d, R.id.tv_companyInfo_id));
        // The region is the names of the three levels joined with no separator.
        assertEquals("江苏省南京市玄武区", text(d, R.id.tv_region));
        assertEquals("微博", text(d, R.id.tv_ori_websitetype));
        assertEquals("2024-05-01 10:00", text(d, R.id.tv_ori_messagetime));
        // The category name is looked up after the screen opens, so the test waits for it.
        waitFor(() -> "突发事件".equals(text(d, R.id.tv_cluetype_id)));
    }

    @Test
    public void unknownSiteIsTypedAndMissingDateIsNow() {
        loginReporter();
        // A null source and an empty author leave both fields editable, and a null date is sent as
        // the current time.
        ReportTextActivity a = open(article("rt-2", null, "", null));
        EditText site = (EditText) a.findViewById(R.id.et_web_name);
        assertTrue(site.isEnabled() && a.findViewById(R.id.et_source_name).isEnabled());
        site.setText("某论坛");
        type(a, R.id.et_title, "无来源帖子");
        type(a, R.id.et_content, "内容");
        type(a, R.id.et_recheck_people, "张三");
        type(a, R.id.et_approve_people, "李四");
        long before = System.currentTimeMillis();
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "上报成功".equals(dialogMessage()));

        ClueInfo sent = myReports().get(0);
        assertEquals("无来源帖子", sent.getReportTitile());
        assertEquals("某论坛", sent.getOri_websiteName());
        assertEquals("未知", sent.getOri_author());
        // The article has no body, so the original content sent is its title.
        assertEquals(sent.getOri_title(), sent.getOri_messageContent());
        // 没有日期时取当前时间 (24 小时制)
        assertTrue(Math.abs(sent.getOri_messageTime() - before) < 120_000);
    }

    @Test
    public void failedCategoryReplyOffersRetry() {
        loginReporter();
        JsonObject seed = server.data.json("report");
        JsonElement types = seed.remove("clueTypes"); // 服务器答复失败
        ReportTextActivity a;
        try {
            a = open(article("rt-3", "江北社区论坛", "江北居民", "2024-05-01 10:00"));
        } finally {
            // Restored before the retry tap, so the second request finds the categories.
            seed.add("clueTypes", types);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_net_error).getVisibility());
        a.findViewById(R.id.rl_net_error).performClick();
        waitFor(() -> a.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.rl_net_error).getVisibility());
        // After the retry the subtype shows the first category again.
        assertEquals("敏感事件", text(a, R.id.tv_c_subType));
    }
}
