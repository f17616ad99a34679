/*
 * Report details, text and image: every field named from the code's arrays, the area named through the
 * address data (region 0 is 全国), the clue type from the server, the pictures opening in the viewer and the
 * original page opening in ReportDetailsOptions; a closed details screen leaves no Volley threads.
 */
package com.dordelor.yqpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.report.address.DataBaseUtil;
import com.dordelor.yqpt.report.image.ImagePagerActivity;
import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;
import com.dordelor.yqpt.report.report.ReportDetailsOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ReportDetailsActivityTest extends ReportTestBase {

    /**
     * Reads a TextView's current text on the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the details of the report with that title from My reports. */
    private static Intent details(String title) {
        // Logs in as the reporter before building the address data and finding the report.
        loginReporter();
        // 地址库在 DataBaseUtil 载入时(每个 JVM 一次)建立; 每个测试的应用目录是新的, 如同新安装时那样建立它
        DataBaseUtil.getChildren(RuntimeEnvironment.getApplication(), 0);
        return openDetails(title);
    }

    @Test
    public void textReport() {
        // Every field below is filled straight from the report data when the screen is created, so
        // each is checked without waiting.
        ReportDetailsActivity d = Robolectric.buildActivity(ReportDetailsActivity.class, details("网民热议道路施工扰民")).setup().get();
        assertEquals("本省舆情", text(d, R.id.tv_companyInfo_id));
        assertEquals("单条", text(d, R.id.tv_report_type));
        assertEquals("境内", text(d, R.id.tv_physics_region));
        assertEquals("发表过激言论", text(d, R.id.tv_active_type));
        assertEquals("加急", text(d, R.id.tv_info_level));
        assertEquals("本地", text(d, R.id.tv_islocal));
        assertEquals("维权", text(d, R.id.tv_main_keyword));
        assertEquals("重要会议", text(d, R.id.tv_sub_keyword));
        assertEquals("论坛", text(d, R.id.tv_ori_websitetype));
        assertEquals("江苏省南京市玄武区", text(d, R.id.tv_region));
        assertEquals("持续关注", text(d, R.id.tv_work_requirement));
        assertEquals("无", text(d, R.id.tv_other));
        // The clue type is fetched from the server, so the test waits for it and then checks that
        // the loading view is hidden.
        waitFor(() -> "敏感事件".equals(text(d, R.id.tv_cluetype_id)));
        assertEquals(View.GONE, d.findViewById(R.id.rl_loading).getVisibility());

        // Tapping the original URL starts ReportDetailsOptions, which shows that URL as its title.
        d.findViewById(R.id.tv_ori_messageurl).performClick();
        Intent page = nextStarted();
        assertEquals(ReportDetailsOptions.class.getName(), page.getComponent().getClassName());
        ReportDetailsOptions o = Robolectric.buildActivity(ReportDetailsOptions.class, page).setup().get();
        assertEquals("http://news.example/a/1001.html", text(o, R.id.tv_title));
    }

    @Test
    public void imageReport() {
        Intent intent = details("商场火情现场图片");
        // Counts the Volley threads before the screen opens, so they can be compared after it is
        // destroyed.
        int threads = volleyThreads();
        ActivityController<ReportDetailsImageActivity> c = Robolectric.buildActivity(ReportDetailsImageActivity.class, intent).setup();
        ReportDetailsImageActivity d = c.get();
        assertEquals("本地舆情", text(d, R.id.tv_report_type));
        assertEquals("紧急敏感", text(d, R.id.tv_info_type));
        assertEquals("全国", text(d, R.id.tv_involved_area));
        assertEquals("特急", text(d, R.id.tv_information_level));
        assertEquals("王五", text(d, R.id.tv_check_person));
        // As on the text report, the clue type arrives from the server after creation.
        waitFor(() -> "突发事件".equals(text(d, R.id.tv_cluetype_id)));

        GridView grid = (GridView) d.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // A click on picture 1 opens the viewer at position 1, with the full picture list; entry 1
        // is the second seeded image.
        grid.performItemClick(null, 1, 1);
        Intent view = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("position", -1));
        assertTrue(view.getStringArrayListExtra("intent_selected_picture").get(1).endsWith("seed_2.jpg"));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, view).setup().get();
        // The viewer opened from the details hides its delete button.
        assertEquals(View.GONE, pager.findViewById(R.id.btn_delete).getVisibility());

        // Runs the whole lifecycle down to destroy, so the screen can release its request queue
        // before the thread count is compared.
        c.pause().stop().destroy();
        idleUntil(() -> volleyThreads() == threads); // 关闭后不留下请求队列的线程
    }
}
