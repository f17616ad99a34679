/*
 * An image report: from My reports' photo button through the picker (device pictures, at most 4; or the camera),
 * the grid of the form, a picture removed in the viewer (still removed after a rotation), then the pictures
 * shrunk, Base64-encoded and sent; the server keeps them, the report appears in My reports, and its details and
 * viewer show the pictures sent. A report is sent also when the server has no clue categories.
 */
package com.dordelor.yqpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.report.image.ImagePagerActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;
import com.dordelor.yqpt.view.MyGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.ReportMethods;

/**
 * Walks an image report from My reports' photo button to the details screen. A fake MediaStore
 * provider lists five 1920×1080 JPEGs written to the cache dir. The picker must stop at four, and
 * the viewer deletes the first picture. After that deletion the form holds three, and the server
 * must store three 960×540 pictures. Native graphics mode gives real bitmaps, which the pixel
 * check in sent and the decoding of stored pictures rely on. Two smaller tests send a report while
 * the server's clue-type list is empty, and take a picture through the camera branch of the
 * picker.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportImageActivityTest extends ReportTestBase {
    /** The device's pictures as MediaStore lists them (newest first). */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so each test fills it afresh; the query returns these paths in list order, first
         * path first.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same single DATA column, whatever the uri, projection,
            // selection or sort order.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : PATHS) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void jpeg(OutputStream out) throws Exception {
        // A new BufferedImage is all zeros, so every pixel is black; sent() tells these pictures
        // from the loading and error images by that black.
        ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.close();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void pickFourRemoveOneAndSendShrunk() throws Exception {
        loginReporter();
        Pictures.PATHS.clear();
        // Five pictures, one more than the picker's limit of four, so the fifth tap is refused.
        for (int i = 0; i < 5; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg");
            jpeg(new java.io.FileOutputStream(f));
            Pictures.PATHS.add(f.getAbsolutePath());
        }
        // Registered under the MediaStore authority, so the picker's image queries reach this
        // provider.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);

        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        // 列表的首次加载 (延迟 500 ms) 先完成, 免得它的进度框晚到, 盖过后面的"举报成功"
        waitFor(() -> rows(list.getWindow().getDecorView()).getCount() > 0);
        list.findViewById(R.id.rl_title_right).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews();
        // The newest window is the popup that the title-bar tap added; its photo entry starts the
        // picker.
        windows.get(windows.size() - 1).findViewById(R.id.tv_photo).performClick();
        Intent pick = nextStarted();
        assertEquals(4, pick.getIntExtra("num_of_picture", 0));
        MultiImageSelectorActivity m = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        GridView grid = (GridView) m.findViewById(R.id.grid);
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            grid.performItemClick(null, i, i);
        }
        // The fifth tap is refused with the limit toast, and the first four stay selected.
        assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        ArrayList<String> picked = shadowOf(m).getResultIntent().getStringArrayListExtra("intent_selected_picture");
        // The result keeps the order of the taps: the first four paths.
        assertEquals(Pictures.PATHS.subList(0, 4), picked);

        // The list forwards the picker's result, and that starts the form with the chosen
        // pictures.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        ReportImageActivity form = Robolectric.buildActivity(ReportImageActivity.class, nextStarted()).setup().get();
        MyGridView pictures = (MyGridView) form.findViewById(R.id.gridview);
        // With four pictures, the limit, the grid has no add cell.
        assertEquals(4, pictures.getAdapter().getCount()); // 4 张, 没有添加格

        pictures.performItemClick(null, 0, 0);
        Intent view = nextStarted();
        // 如同系统传递: 查看器拿到的是列表的副本
        ActivityController<ImagePagerActivity> viewing = Robolectric.buildActivity(ImagePagerActivity.class, parceled(view)).setup();
        viewing.get().findViewById(R.id.btn_delete).performClick();
        // recreate() rebuilds the viewer as a rotation would; the deletion must survive it and
        // still be reported on back.
        ImagePagerActivity pager = viewing.recreate().get(); // 删除后旋转屏幕
        pager.findViewById(R.id.btn_back).performClick();
        assertEquals(ReportImageActivity.RESULT_DELETE_SUCCESS, shadowOf(pager).getResultCode());
        // The result goes through a Parcel as well, so the form only sees what the viewer put in
        // its result intent.
        shadowOf(form).receiveResult(view, shadowOf(pager).getResultCode(), parceled(shadowOf(pager).getResultIntent()));
        assertEquals(4, pictures.getAdapter().getCount()); // 3 张和添加格
        // Picture 0 was removed, so the old second picture is now first.
        assertEquals(picked.get(1), pictures.getAdapter().getItem(0));

        // The form hides its loading view once its clue categories have loaded, and only then can
        // it be filled in.
        waitFor(() -> form.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        type(form, R.id.et_title, "火情现场");
        type(form, R.id.et_content, "现场照片三张");
        type(form, R.id.et_recheck_people, "张三");
        type(form, R.id.et_approve_people, "李四");
        // Counted first, because the server keeps pictures from earlier reports by the same user.
        int before = ReportMethods.of(server).pictures(reporter()).size();
        form.findViewById(R.id.btn_submit).performClick();
        waitLong(() -> "举报成功".equals(dialogMessage())); // 压缩三张图片

        List<byte[]> stored = ReportMethods.of(server).pictures(reporter());
        assertEquals(before + 3, stored.size());
        for (byte[] jpeg : stored.subList(before, stored.size())) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
            // Half of 1920×1080 in each side: the form shrinks each picture before Base64-encoding
            // it.
            assertEquals(960, img.getWidth());
            assertEquals(540, img.getHeight());
        }
        assertEquals("火情现场", myReports().get(0).getReportTitile());
        assertEquals(3, myReports().get(0).getFilepath().size());

        // 详情和查看器显示服务器存下的图片
        ReportDetailsImageActivity d = Robolectric.buildActivity(ReportDetailsImageActivity.class, openDetails("火情现场")).setup().get();
        GridView sentGrid = (GridView) d.findViewById(R.id.gridview);
        // Children 0 and 2 are checked because the grid can show the first cells loaded while the
        // last is still a placeholder.
        waitFor(() -> sentGrid.getChildCount() == 3 && sent(sentGrid.getChildAt(0)) && sent(sentGrid.getChildAt(2)));
        sentGrid.performItemClick(null, 2, 2);
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, nextStarted()).setup().get();
        waitFor(() -> sent(viewer.findViewById(R.id.image)));
    }

    @Test
    public void reportSentWhenNoCategories() {
        loginReporter();
        JsonObject seed = server.data.json("report");
        // Swapped in place in the server's seed, and put back in finally, so later tests see the
        // usual categories.
        JsonElement types = seed.remove("clueTypes");
        seed.add("clueTypes", new JsonArray()); // 服务器没有线索类型
        ReportImageActivity form;
        try {
            form = Robolectric.buildActivity(ReportImageActivity.class).setup().get();
            waitFor(() -> form.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        } finally {
            seed.add("clueTypes", types);
        }
        // With no categories the subtype selector's dialog has nothing to pick; it is dismissed
        // unchosen.
        form.findViewById(R.id.tv_c_subType).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        type(form, R.id.et_title, "无类型报告");
        type(form, R.id.et_content, "内容");
        type(form, R.id.et_recheck_people, "张三");
        type(form, R.id.et_approve_people, "李四");
        form.findViewById(R.id.btn_submit).performClick();
        waitLong(() -> "举报成功".equals(dialogMessage()));
        assertEquals("无类型报告", myReports().get(0).getReportTitile());
        // No category chosen: the report is stored with clue type id -1.
        assertEquals(-1, myReports().get(0).getClueType_id());
    }

    /** The view shows a picture as sent (black), not the loading or error image. */
    private static boolean sent(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        // Only a decoded bitmap whose first pixel is black counts as a sent picture.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == Color.BLACK;
    }

    @Test
    public void cameraPictureIsReturned() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", true).putExtra("extra_capture_image", true).putExtra("num_of_picture", 4);
        MultiImageSelectorActivity m = Robolectric.buildActivity(MultiImageSelectorActivity.class, i).setup().get();
        // With show_camera and extra_capture_image set, the picker starts the camera at once
        // instead of showing the grid.
        Intent camera = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: writes the JPEG to the output uri the picker supplied, then
        // returns RESULT_OK with no data.
        jpeg(m.getContentResolver().openOutputStream(out));
        shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        ArrayList<String> paths = shadowOf(m).getResultIntent().getStringArrayListExtra("intent_selected_picture");
        assertEquals(1, paths.size());
        // The picker returns the file path of the camera's output, and that file is not empty.
        assertTrue(new File(paths.get(0)).length() > 0);
    }
}
