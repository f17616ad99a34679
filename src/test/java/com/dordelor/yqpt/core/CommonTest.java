/*
 * BaseResult's status rules, as the screens read them from the server's JSON, the start of 今天 that the
 * filter drawers ask for, the end-date picker, the values that the URL builders carry, a report record's
 * keys, the select lists built without items, and the article page closed without its article.
 */
package com.dordelor.yqpt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dordelor.yqpt.EventBusHub;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.apiresult.LoginResultInfo;
import com.dordelor.yqpt.common.bean.WeiWenReportWeb;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.event.LoginEvent;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.CopyOfSelectView;
import com.dordelor.yqpt.view.SelectView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Replies go through Gson into BaseResult, as the screens read them, so each check covers the
     * JSON field mapping as well as the status method.
     */
    private static BaseResult parse(String json) {
        return new Gson().fromJson(json, BaseResult.class);
    }

    @Test
    public void statusRules() {
        // Either "ok" or "success" counts as success, and either "notlogin" or "nologin" counts as
        // not logged in.
        assertTrue(parse("{\"status\":\"ok\"}").isSuccess());
        assertTrue(parse("{\"status\":\"success\"}").isSuccess());
        assertTrue(parse("{\"status\":\"notlogin\"}").isNotLogin());
        assertTrue(parse("{\"status\":\"nologin\"}").isNotLogin());
        // Any other status is neither a success nor a not-logged-in reply, and count is read as an
        // Integer.
        BaseResult refused = parse("{\"status\":\"pwdError\",\"count\":3}");
        assertFalse(refused.isSuccess());
        assertFalse(refused.isNotLogin());
        assertEquals(Integer.valueOf(3), refused.getCount());
        // LoginActivity shows toString() as the error text
        assertEquals("pwdError", refused.toString());
        // A reply with no status at all gives "" from toString.
        assertEquals("", parse("{}").toString());
    }

    @Test
    public void todayStartsAtLocalMidnight() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // 当地钟点早于 UTC 钟点的时区, 如上海的 01:00 (UTC 17:00): 当地的今天晚于 UTC 零点才开始
            long sinceUtcMidnight = System.currentTimeMillis() % (24 * 3600 * 1000);
            // The offset is minus half the time since UTC midnight, so local time is always on the
            // same date as UTC. For example, at 10:00 UTC the offset is −5 h and local time is
            // 05:00, because local midnight fell at 05:00 UTC. The value is below 86,400,000, so
            // it fits in an int.
            TimeZone.setDefault(new SimpleTimeZone((int) -sinceUtcMidnight / 2, "half"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DateUtils.getThisDayStartTime());
        } finally {
            // Restores the JVM-wide default zone so that later tests are not run in the odd zone.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void endDateBeforeStartIsAskedAgain() {
        // A plain Activity is enough to host the date dialog and its toast.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TextView end = new TextView(a);
        end.setText("2024-5-20");
        // The dialog opens with the end date 2024-5-20 and has 2024-5-10 as the start to compare
        // against.
        DateUtils.pickEndDate(a, end, "2024-5-20", "2024-5-10");
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 means May. The pick is 2024-5-5, which is before
        // the start date.
        d.updateDate(2024, 4, 5);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rejected pick leaves the text as it was, shows the toast and opens the picker again;
        // the next getLatestDialog reads that new dialog.
        assertEquals("2024-5-20", end.getText().toString());
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        // 重新打开的选择框里选开始日期当天
        d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Choosing the start date itself is accepted, so an equal start and end pass. The text has
        // no zero padding.
        d.updateDate(2024, 4, 10);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-5-10", end.getText().toString());
    }

    private static String param(String url, String key) {
        // Uri decodes the query value, so an equal result shows the value was encoded whole. An
        // unescaped &, + or space would split the value or change it.
        return Uri.parse(url).getQueryParameter(key);
    }

    @Test
    public void urlsCarryTheirValuesWhole() {
        // The LoginEvent supplies the token that the URL builders carry. Its +, / and = must
        // survive encoding, as the next check shows.
        EventBusHub.getAppEventBus().post(new LoginEvent(new Gson().fromJson(
                "{\"status\":\"ok\",\"info\":{\"token\":\"ab+c/d==\"}}", LoginResultInfo.class)));
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("ab+c/d==", param(MobileApi.getTopicChartUrl("7", 1), "token"));
        String kw = "北京 & 上海";
        // The keyword mixes Chinese text, a space and &. The overload with the extra "t" argument
        // is checked the same way.
        String url = UrlConfig.getInspectionListUrl(c, "query_ws", "1", "0", 0, 0, "", "", 0, kw, 0, 1, 10, "12");
        assertEquals(kw, param(url, "keyword"));
        assertEquals("12", param(url, "entryid"));
        url = UrlConfig.getInspectionListUrl(c, "query_ws", "1", "0", 0, 0, "", "", 0, kw, 0, 1, 10, "12", "t");
        assertEquals(kw, param(url, "keyword"));
        assertEquals("12", param(url, "entryid"));
        // A full URL with its own ? and & must come back as a single parameter value.
        assertEquals("http://news.example/a?id=1&p=2", param(UrlConfig.getCollectUrl(c, "9", "http://news.example/a?id=1&p=2"), "url"));
        url = UrlConfig.getChangePassword(c, "a+b&c", "50%off=1");
        assertEquals("a+b&c", param(url, "old_Pwd"));
        assertEquals("50%off=1", param(url, "new_Pwd"));
        url = UrlConfig.getCommitUrl(c, "http://news.example/a?id=1&p=2", "标题 A&B", "描述 1+1", "2");
        assertEquals("http://news.example/a?id=1&p=2", param(url, "url"));
        assertEquals("标题 A&B", param(url, "title"));
        assertEquals("描述 1+1", param(url, "describe"));
        url = UrlConfig.getReportUrl(c, "标题 A&B", "内容 1+1", "任务", "说明", "原文 标题", "http://news.example/a?id=1&p=2",
                "原文", "2024-05-01 10:00", "作者", "站 点", 1, 0, 0);
        assertEquals("标题 A&B", param(url, "report_title"));
        assertEquals("内容 1+1", param(url, "report_content"));
        assertEquals("http://news.example/a?id=1&p=2", param(url, "ori_url"));
        assertEquals("2024-05-01 10:00", param(url, "st"));
        assertEquals("1", param(url, "area"));
        assertEquals(kw, param(UrlConfig.getBlogSubList(c, 0, kw, "", "", 0, 1, 10, 3, 0), "secondSearch"));
    }

    @Test
    public void reportRecordReadsItsUppercaseKeys() {
        // The JSON keys begin with uppercase letters. The check shows Gson fills the bean from
        // them, and the time is read as a Long.
        WeiWenReportWeb r = new Gson().fromJson("{\"R_Name\":\"test\",\"R_ReportTime\":15486316}", WeiWenReportWeb.class);
        assertEquals("test", r.getR_Name());
        assertEquals(Long.valueOf(15486316), r.getR_ReportTime());
    }

    @Test
    public void selectListsAndArticlePageWithoutTheirData() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Every constructor, with or without an attribute set, gives an empty shown text when
        // there are no items.
        assertEquals("", new SelectView(a).getShowText());
        assertEquals("", new SelectView(a, Robolectric.buildAttributeSet().build()).getShowText());
        assertEquals("", new CopyOfSelectView(a).getShowText());
        assertEquals("", new CopyOfSelectView(a, Robolectric.buildAttributeSet().build()).getShowText());
        // 没有文章对象时页面直接关闭, 销毁时不出错
        assertTrue(Robolectric.buildActivity(InspectionOpenPage.class).setup().destroy().get().isFinishing());
    }
}
