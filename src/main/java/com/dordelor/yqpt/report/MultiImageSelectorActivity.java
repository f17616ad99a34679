/*
 * 图片选择：以网格列出设备中的图片（MediaStore，新的在前），可选最多 num_of_picture 张；show_camera 时首格为拍照，
 * extra_capture_image 时直接打开相机。完成或拍照后以 RESULT_OK 返回所选图片的文件路径（intent_selected_picture）。
 */
package com.dordelor.yqpt.report;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Maximum number of selections, 4 when the extra is absent.
     */
    public static final String EXTRA_SELECT_COUNT = "num_of_picture";
    /**
     * Defaults to true, which puts the camera in the first grid cell.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /**
     * Defaults to false. In capture mode no gallery permission is asked and no images load, so the
     * grid holds at most the camera cell.
     */
    public static final String EXTRA_CAPTURE_IMAGE = "extra_capture_image";
    /**
     * Key of the result ArrayList<String> of absolute file paths.
     */
    public static final String EXTRA_RESULT = "intent_selected_picture";

    /**
     * Only this request code is handled in onActivityResult; REQUEST_PERMISSION is checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;
    /**
     * The pending camera file and the selection are saved, so both survive if this activity is
     * destroyed while the camera app is open.
     */
    private static final String STATE_CAMERA_FILE = "camera_file";
    private static final String STATE_SELECTED = "selected";

    private int mMaxCount;
    private boolean mShowCamera;
    private boolean mCaptureImage;
    /**
     * 设备中的图片路径
     */
    private ArrayList<String> mImages = new ArrayList<String>();
    /**
     * Selected paths in the order picked. This same list is returned as the result.
     */
    private ArrayList<String> mSelected = new ArrayList<String>();
    /**
     * 相机拍照保存的文件
     */
    private File mCameraFile;
    private ImageAdapter mAdapter;
    private Button btn_done;
    /**
     * Side of a grid cell in pixels: a third of the screen width, so 1080 px gives 360 px. It sets
     * the cell height and the Picasso resize.
     */
    private int mItemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 4);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mCaptureImage = intent.getBooleanExtra(EXTRA_CAPTURE_IMAGE, false);
        // Restored before the views are set, so updateDoneButton shows the restored count.
        // onSaveInstanceState always writes the selection, so the restored list is non-null.
        if (savedInstanceState != null) {
            String cameraFile = savedInstanceState.getString(STATE_CAMERA_FILE);
            mCameraFile = cameraFile != null ? new File(cameraFile) : null;
            mSelected = savedInstanceState.getStringArrayList(STATE_SELECTED);
        }

        RelativeLayout rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);

        mItemSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView gridView = (GridView) findViewById(R.id.grid);
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        // Called after btn_done is found and before any images are loaded.
        updateDoneButton();

        if (mCaptureImage) {
            // 直接拍照
            if (savedInstanceState == null) {
                // Runs only on first creation. After recreation the camera was already launched,
                // and its result arrives in onActivityResult with the restored mCameraFile.
                openCamera();
            }
        } else {
            // From API 33 (TIRAMISU) images are read under READ_MEDIA_IMAGES, and before that
            // under READ_EXTERNAL_STORAGE. The one chosen is also the one requested.
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES
                    : android.Manifest.permission.READ_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                // Images load only in the grant callback. Until then the grid shows just the
                // camera cell when mShowCamera is set.
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is read, since a single permission is requested. On denial the
            // grid has no images, but the camera cell still works.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取图片的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 读取设备中的图片，新的在前
     */
    private void loadImages() {
        // Cleared first, so a second call replaces the entries rather than adding duplicates.
        mImages.clear();
        // Reads only the DATA column, a file path, newest by DATE_ADDED first. Rows with a null
        // path are skipped.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        mImages.add(path);
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading throws.
                cursor.close();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // The photo counts toward the limit: with 4 of 4 selected, this refuses before any file is
        // created.
        if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Photos go to the app cache under pictures/ and reach the camera through a FileProvider
        // whose authority is the package name plus ".fileprovider". getUriForFile throws unless
        // that provider is declared with a path covering this directory.
        File dir = new File(getCacheDir(), "pictures");
        dir.mkdirs();
        mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app temporary read and write access to the uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            if (mCaptureImage) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK && mCameraFile != null) {
                // 拍照完成：加入已选图片并返回
                mSelected.add(mCameraFile.getAbsolutePath());
                finishWithResult();
            } else {
                if (mCameraFile != null) {
                    // A cancelled capture may leave a file behind, so it is deleted and the
                    // reference cleared; a later save then carries no stale path.
                    mCameraFile.delete();
                    mCameraFile = null;
                }
                // 直接拍照时取消即退出
                if (mCaptureImage) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, mCameraFile.getAbsolutePath());
        }
        // Saved even when empty, which is why onCreate can restore it without a null check.
        outState.putStringArrayList(STATE_SELECTED, mSelected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.btn_done:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the camera cell shows, position 0 is the camera and every image index is shifted
        // by one.
        if (mShowCamera && position == 0) {
            openCamera();
            return;
        }
        String path = (String) mAdapter.getItem(position);
        // Unselecting works even at the limit; only adding is refused. The contains check means a
        // path is never stored twice.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        // Redraws the grid so the check marks match mSelected.
        mAdapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Disabled at zero. For example, two picks with a limit of four show 2/4 and enable the
        // button.
        btn_done.setEnabled(mSelected.size() > 0);
        btn_done.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    /**
     * Puts the mSelected list itself into the intent. After a capture it already includes the new
     * photo.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 图片网格，显示拍照时第一格为相机
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one cell for the camera, so 10 images give 11 cells.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Undoes the camera offset: position 3 maps to image index 2. Position 0 would map to
            // index -1, so both callers handle the camera cell before calling this.
            return mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
                        .inflate(R.layout.list_item_multi_image, parent, false);
                // Fixes each cell's height to mItemSize, a third of the screen width.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            View check = convertView.findViewById(R.id.check);
            if (mShowCamera && position == 0) {
                // A recycled view may still have a Picasso load pending for an image. Cancelling
                // it keeps that image from replacing the camera icon.
                Picasso.with(MultiImageSelectorActivity.this).cancelRequest(image);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                check.setVisibility(View.GONE);
            } else {
                String path = (String) getItem(position);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image is decoded down to the cell size and center-cropped. A new into() on
                // the same view replaces any earlier request for it.
                Picasso.with(MultiImageSelectorActivity.this).load(new File(path))
                        .placeholder(R.drawable.imageloading).resize(mItemSize, mItemSize)
                        .centerCrop().into(image);
                // The check mark reflects the selection at bind time, so the grid must be
                // refreshed after every change.
                check.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}
