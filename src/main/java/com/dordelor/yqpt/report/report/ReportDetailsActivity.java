/*
 * Displays the full record of one reported clue passed in through the launching intent. It fills
 * text fields from the ClueInfo, turns coded values into names through ReportNameValue, and
 * resolves a region id through a local address database. onCreate reads the clue, finds the
 * overlay views, starts a network request for clue-type names, binds all text views, then sets up
 * a four-column image grid. Cell size is only known after the grid's first layout pass, so image
 * loading waits until a layout listener has measured it. Tapping a cell opens an image pager on
 * that picture, and the title bar's left area and the back key both close the screen with a slide
 * animation.
 */
package com.dordelor.yqpt.report.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.ReportTypeBeanResult;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.report.RecyclingImageView;
import com.dordelor.yqpt.report.ReportTypeBean;
import com.dordelor.yqpt.report.address.AddressBean;
import com.dordelor.yqpt.report.address.DataBaseUtil;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.report.bean.FilePathData;
import com.dordelor.yqpt.report.image.ImagePagerActivity;
import com.dordelor.yqpt.view.MyGridView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ReportDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Extra key under which imageBrower sends the list of image URLs to the pager.
     */
    private static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
    /**
     * Extra key for the index of the tapped image, which imageBrower fills with the grid position.
     */
    public static final String POSITION = "position";
    private RelativeLayout rl_title_left;
    RelativeLayout rl_loading, rl_net_error;
    /**
     * The clue being shown. Every view-binding step and the grid adapter read from it, so it must
     * be set before initView and gridView run.
     */
    private ClueInfo data;
    private Context mContext;
    private TextView reportTitle, reportType, infoType, reportContent,
            recheckPerson, approvePerson, physicsRegion, activeType, infoLevel,
            region, isLocal, mainKeyword, subKeyword, workRequirement, other,
            clueTypeId, oriTitle, oriMessagetime, oriWebsitetype, oriMessageurl,
            oriMssagecontent, ori_webname, ori_author;
    private MyGridView gridView;
    private GridAdapter gridAdapter;
    private LayoutInflater inflater;
    /**
     * Opened on the first getAddressById call with a nonzero id and reused for later lookups.
     */
    private DbUtils db;
    private String INFO_TYPE[];
    private List<Map<String, Object>> TypeMap = new ArrayList<>();
    /**
     * Collects clue-type beans returned by the server, and each successful response appends to it.
     */
    private List<ReportTypeBean> typeBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_report_details);
        // The caller must put a Bundle under "data" holding the ClueInfo under "Object". If that
        // Bundle is absent, calling getSerializable on null throws a NullPointerException.
        data = (ClueInfo) getIntent().getBundleExtra("data").getSerializable(
                "Object");
        setData(data);
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        mContext = this;
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        gridView = (MyGridView) findViewById(R.id.gridview);
        // Requests clue-type names. Its callback fills clueTypeId and toggles the loading and
        // error overlays found just above.
        getInfoCategory();
        initView();
        // Runs after gridView has been looked up, because the adapter and the layout listener both
        // use that view.
        gridView();
    }

    public void setData(ClueInfo data) {
        this.data = data;
    }

    /**
     * Looks up every text view and fills it from data. Optional free-text fields fall back to a
     * fixed placeholder string when they are empty or null.
     */
    private void initView() {
        reportTitle = (TextView) findViewById(R.id.tv_report_title);
        reportType = (TextView) findViewById(R.id.tv_companyInfo_id);
        infoType = (TextView) findViewById(R.id.tv_report_type);
        reportContent = (TextView) findViewById(R.id.tv_report_content);
        recheckPerson = (TextView) findViewById(R.id.tv_recheck_person);
        approvePerson = (TextView) findViewById(R.id.tv_approve_person);
        physicsRegion = (TextView) findViewById(R.id.tv_physics_region);
        activeType = (TextView) findViewById(R.id.tv_active_type);
        infoLevel = (TextView) findViewById(R.id.tv_info_level);
        isLocal = (TextView) findViewById(R.id.tv_islocal);
        mainKeyword = (TextView) findViewById(R.id.tv_main_keyword);
        subKeyword = (TextView) findViewById(R.id.tv_sub_keyword);
        workRequirement = (TextView) findViewById(R.id.tv_work_requirement);
        other = (TextView) findViewById(R.id.tv_other);
        clueTypeId = (TextView) findViewById(R.id.tv_cluetype_id);
        region = (TextView) findViewById(R.id.tv_region);

        oriTitle = (TextView) findViewById(R.id.tv_ori_title);
        oriMessagetime = (TextView) findViewById(R.id.tv_ori_messagetime);
        oriWebsitetype = (TextView) findViewById(R.id.tv_ori_websitetype);
        oriMessageurl = (TextView) findViewById(R.id.tv_ori_messageurl);
        oriMssagecontent = (TextView) findViewById(R.id.tv_ori_messagecontent);
        ori_webname = (TextView) findViewById(R.id.tv_ori_webname);
        ori_author = (TextView) findViewById(R.id.tv_ori_author);
        // An empty or null title shows the placeholder instead of a blank line.
        String title = data.getReportTitile();
        if (!TextUtils.isEmpty(title)) {

            reportTitle.setText(data.getReportTitile());
        } else {
            reportTitle.setText("无");
        }
        // Coded fields are passed through ReportNameValue so that stored codes become display
        // names.
        reportType.setText(ReportNameValue.getTypeName(data.getReportType()));
        infoType.setText(ReportNameValue.getInfoTypeName(data.getInfoType()));
        reportContent.setText(data.getReportContent());
        String recheck = data.getRecheckPeople();
        if (!TextUtils.isEmpty(recheck)) {
            recheckPerson.setText(recheck);
        } else {
            recheckPerson.setText("无");
        }
        String approve = data.getApprovePeople();
        if (!TextUtils.isEmpty(approve)) {
            approvePerson.setText(approve);
        } else {
            approvePerson.setText("无");
        }
        physicsRegion.setText(ReportNameValue.getPhysicsRegioneName(data
                .getPhysicsRegion()));
        activeType.setText(ReportNameValue
                .getActiveTypeName(data.getActiveType()));
        infoLevel.setText(ReportNameValue.getInfoLevelName(data.getInfoLevel()));
        isLocal.setText(ReportNameValue.getInfoLocationName(data.getIsLocal()));
        mainKeyword.setText(ReportNameValue
                .getMainKeywordName(data.getMainKeyWord()));
        subKeyword.setText(ReportNameValue
                .getSubKeywordName(data.getSubKeyWord()));
        String workreq = data.getWorkRequirement();
        if (!TextUtils.isEmpty(workreq)) {
            workRequirement.setText(data.getWorkRequirement());
        } else {
            workRequirement.setText("无");
        }
        String others = data.getOtherDescription();
        if (!TextUtils.isEmpty(others)) {
            other.setText(data.getOtherDescription());
        } else {
            other.setText("无");
        }
        ori_webname.setText(data.getOri_websiteName());
        ori_author.setText(data.getOri_author());
        // The region id is expanded into a full place name by walking parent links in the address
        // database.
        region.setText(getAddressById(data.getRegion()));

        oriTitle.setText(data.getOri_title());
        // The message time is stored as a timestamp and formatted by DateUtils before display.
        String time = DateUtils.timesToDate(data.getOri_messageTime());
        oriMessagetime.setText(time);
        oriWebsitetype.setText(ReportNameValue.getWebTypeName(data
                .getOri_websiteType()));
        // Declared final so the click listener below can capture it. The link is made clickable
        // only when a URL exists; otherwise the view keeps its layout text.
        final String url = data.getOri_messageURL();
        if (!TextUtils.isEmpty(url)) {
            oriMessageurl.setText(url);
            oriMessageurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", url);
                    // Opens ReportDetailsOptions with the URL under the key "URL".
                    IntentUtils.intentTo(mContext, ReportDetailsOptions.class,
                            bundle);
                }
            });
        }

        String oriContent = data.getOri_messageContent();
        if (!TextUtils.isEmpty(oriContent)) {
            oriMssagecontent.setText(data.getOri_messageContent());
        } else {
            oriMssagecontent.setText("无");
        }

    }

    /**
     * 获取省市县
     */
    private String getAddressById(int id) {
        // Builds a place name from the address table. Starting at id, each row's name is prepended
        // and the walk moves to its parent id, stopping when the parent is 0, a row is missing, the
        // database fails, or four names have been gathered (count runs 0 to 3). For example, a county row whose
        // parent is a city, whose parent is a province with parent 0, yields the province, city
        // and county names joined in that order. An id of 0 returns a fixed nationwide label
        // instead.
        if (id != 0) {
            int count = 0;
            String address = "";
            int parentId = id;
            String packageName = mContext.getPackageName();
            // The database lives in the app's private databases directory under
            // DataBaseUtil.dbName.
            String DATABASE_PATH = "/data/data/" + packageName + "/databases/";
            if (db == null) {
                db = DbUtils.create(mContext, DATABASE_PATH, DataBaseUtil.dbName);
            }
            while (parentId != 0 && count <= 3) {
                try {
                    AddressBean bean = db.findById(
                            AddressBean.class, parentId);
                    if (bean != null) {
                        parentId = bean.getParentId();
                        address = bean.getName() + address;
                        count++;
                    } else {
                        return address;
                    }

                } catch (DbException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return address;
        } else {
            return "全国";
        }

    }

    /**
     * 获取信息类型
     */
    private void getInfoCategory() {
        // On a response, the callback either sends the user to login or matches the clue's type id
        // against the returned list.
        MobileApi.reportInfoCategory(new ApiResponse<ReportTypeBeanResult>() {

            @Override
            public void onResponse(ReportTypeBeanResult result) {
                // An expired session sends the user to the login screen and closes this one,
                // skipping all other handling.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(mContext);
                    ReportDetailsActivity.this.finish();
                } else {
                    // The overlays are hidden on success. Any other logged-in result swaps the
                    // loading overlay for the error one, while the type list is still processed.
                    if (result.isSuccess()) {
                        rl_loading.setVisibility(View.GONE);
                        rl_net_error.setVisibility(View.GONE);
                    } else {
                        rl_loading.setVisibility(View.GONE);
                        rl_net_error.setVisibility(View.VISIBLE);
                    }
                    List<ReportTypeBean> mBeans = null;
                    if (result.getReportTypeBean() != null) {
                        // The result holds an array, which is wrapped as a list so it can be
                        // appended to typeBeans.
                        mBeans = Arrays.asList(result.getReportTypeBean());
                    }
                    if (mBeans != null && mBeans.size() > 0) {
                        typeBeans.addAll(mBeans);
                        // Scans every collected bean and does not stop at a match. If several
                        // beans share the clue's type id, the last one's name is shown.
                        for (int i = 0; i < typeBeans.size(); i++) {
                            if (typeBeans.get(i).getClueType_id() == data
                                    .getClueType_id()) {
                                clueTypeId
                                        .setText(typeBeans.get(i)
                                                .getName());
                            }
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure hides the spinner and shows the error overlay together with a
                // short toast.
                rl_loading.setVisibility(View.GONE);
                rl_net_error.setVisibility(View.VISIBLE);
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.tip_net_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Attaches the adapter, sizes cells once the grid has been laid out, and wires taps to the
     * image pager.
     */
    private void gridView() {

        gridAdapter = new GridAdapter(this);
        gridView.setAdapter(gridAdapter);
        // The grid's width is zero before layout, so cell size is computed in a one-shot global
        // layout listener.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        final int numColumns = 4;
                        int columnWidth = 0;
                        int w = gridView.getWidth();
                        final int columnSpace = getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.report_grid_space_size);
                        // Cells are square. With w = 1000 px and a spacing of 20 px, columnWidth =
                        // (1000 - 20*3)/4 = 235, which setItemHeight then uses as the cell height.
                        columnWidth = (w - columnSpace * (numColumns - 1))
                                / numColumns;
                        gridAdapter.setItemHeight(columnWidth);

                        // The listener removes itself after the first pass so the size is set only
                        // once. Below API 16 the older removal method is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            gridView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            gridView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // Rebuilds the URL list in file-path order, the same order the adapter uses, so
                // pos points at the tapped image.
                List<FilePathData> selectedPictures = data.getFilepath();
                ArrayList<String> pictures = new ArrayList<>();
                for (int i = 0; i < selectedPictures.size(); i++) {
                    pictures.add(selectedPictures.get(i).getFilePath());
                }
                imageBrower(pos, pictures);
            }
        });

    }

    /**
     * Launches ImagePagerActivity with the URL list, the start index and an isweb flag set to
     * true.
     */
    private void imageBrower(int position,
                             ArrayList<String> selectedPictures) {
        Intent mIntent = new Intent(ReportDetailsActivity.this,
                ImagePagerActivity.class);
        // 设置传过去的参数，将图片的URL列表传过去，以及当前点击图片的下标
        mIntent.putExtra(INTENT_SELECTED_PICTURE,
                selectedPictures);
        mIntent.putExtra(POSITION, position);
        mIntent.putExtra("isweb", true);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                // overridePendingTransition follows finish so the exit uses the slide animations.
                ReportDetailsActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    /**
     * Supplies one square image view per entry of data's file-path list. Images are not loaded
     * until setItemHeight supplies a nonzero height.
     */
    class GridAdapter extends BaseAdapter
    {

        private Context mContext;

        private int mItemHeight = 0;

        private AbsListView.LayoutParams mImageViewLayoutParams;

        public GridAdapter(Context context)
        {
            mContext = context;
            // Sets the outer activity's inflater field rather than a field of the adapter.
            inflater = LayoutInflater.from(context);
            // The initial params fill the cell, and they are replaced once a real height is known.
            mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
        }

        /**
         * The item count equals the size of the clue's file-path list, so that list must not be
         * null.
         */
        @Override
        public int getCount()
        {
            Log.d("mItes","Filepath ="+data.getFilepath().size());
            return data.getFilepath().size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.getFilepath().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Repeated heights are ignored. A new height rebuilds the shared layout params and
         * refreshes the grid so that getView reapplies them.
         */
        public void setItemHeight(int height)
        {
            if (height == mItemHeight)
            {
                return;
            }
            mItemHeight = height;
            mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container)
        {
            ImageView imageView;
            // Recycled views are reused as image views. New ones are created as RecyclingImageView
            // with center crop.
            if (convertView == null)
            {
                imageView = new RecyclingImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(mImageViewLayoutParams);
            } else
            {
                imageView = (ImageView) convertView;
            }
            // A recycled view created before the height was known still carries the old params, so
            // they are swapped here.
            if (imageView.getLayoutParams().height != mItemHeight)
            {
                imageView.setLayoutParams(mImageViewLayoutParams);
            }
            // Loading is skipped while the height is 0, that is, before the layout listener has
            // run.
            if (mItemHeight != 0)
            {  String imageurl = data.getFilepath().get(position).getFilePath();

                if (!TextUtils.isEmpty(imageurl))
                {
                    gridView.setVisibility(View.VISIBLE);
                    // Picasso loads the URL resized to a square of the cell height. It shows a
                    // placeholder while loading and an error drawable on failure.
                    Picasso.with(mContext).load(imageurl).error(R.drawable.err)
                            .placeholder(R.drawable.imageloading).centerCrop().resize(mItemHeight, mItemHeight).into(imageView);
                }else {
                    // An empty URL at any position hides the whole grid, not just that cell.
                    gridView.setVisibility(View.GONE);
                }
            }
            return imageView;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key finishes the screen with the slide animation and returns false. Other keys
        // go to the superclass.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }
}
