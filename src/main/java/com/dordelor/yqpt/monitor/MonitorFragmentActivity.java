/*
 * Runs a tabbed monitor screen: a ViewPager of root fragments under sliding tabs, plus a drawer of
 * radio groups, date labels and a search box that collect filter values. Radio-group callbacks
 * write the chosen values into this activity's fields. The submit button checks a custom date
 * range, then copies those fields onto the current tab's child fragment and forces it to reload.
 * The drawer stays locked closed except while open, and opening it through openFilterUI first
 * resets every control. The left title button offers a photo panel whose choice starts an image
 * selector, and the selected paths go on to a report screen.
 */
package com.dordelor.yqpt.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.base.NestFragmentActivity;
import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.ImageReportPanel;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UIUtils;
import com.dordelor.yqpt.monitor.search.SearchActivity;
import com.dordelor.yqpt.report.MultiImageSelectorActivity;
import com.dordelor.yqpt.report.ReportImageActivity;
import com.dordelor.yqpt.view.CustomDrawerLayout;
import com.dordelor.yqpt.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class MonitorFragmentActivity extends NestFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, IMonitorFilterListener {

    public static final int RED = 0;
    /**
     * These three sections are shown or hidden per tab by initSelection.
     */
    LinearLayout seach, businessLayout, ll_category;
    EditText searchText;
    Context mContext = null;
    SlidingTabLayout sliding_tabs;
    ViewPager mViewPager;
    MonitorTabFragmentAdapter mFragmentAdapter;
    Button btn_submit;
    CustomDrawerLayout drawerLayout;
    RelativeLayout navDrawer;
    /**
     * 搜索参数
     */
    // date
    String startTime = DateUtils.getAllStartTime();

    /**
     * Every preset range leaves this empty; only a submitted custom range fills it from
     * tv_end_date.
     */
    String endTime = "";

    TextView tv_start_date, tv_end_date;

    /**
     * 0 for rb_property_all and 1 for rb_property_bad, as set by responsePropertyPick.
     */
    int property = 0;
    RadioGroup rg_date, rg_property, rg_business;

    LinearLayout ll_date_picker;

    private RadioGroup mKindTypeGroup;
    /**
     * Read from the tag of mKindTypeGroup's checked button only at submit time, because that group
     * has no change listener.
     */
    int webSrcType = 0;

    //占位
    int subType = 0;

    //业务大全部0、内容过滤1
    int business = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_monitor);
        findViewById(R.id.tv_title).setVisibility(View.GONE);

        View rl_title_right = findViewById(R.id.rl_title_right);
        rl_title_right.setOnClickListener(this);
        // The search shortcut shows only when TheApp reports the platform edition.
        rl_title_right.setVisibility(TheApp.getInstance().isPlatformEdition() ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_title_left).setOnClickListener(this);

        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        // Together with the initial lock, these lock-mode switches mean the drawer cannot be
        // swiped open and is opened only by openFilterUI; while it is open it can be swiped shut.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // This runs on every drag, settle and idle change, so the filter sections keep
                // matching the tab currently shown.
                initSelection(getCurrentContentFragment());
            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navDrawer = (RelativeLayout) findViewById(R.id.navdrawer);
        navDrawer.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        businessLayout = (LinearLayout) findViewById(R.id.ll_business);
        ll_category = (LinearLayout) findViewById(R.id.ll_category);
        rg_property = (RadioGroup) findViewById(R.id.rg_property);
        rg_business = (RadioGroup) findViewById(R.id.rg_business);
        mKindTypeGroup = (RadioGroup) findViewById(R.id.rg_kind_type);

        rg_date = (RadioGroup) findViewById(R.id.rg_date);
        ll_date_picker = (LinearLayout) findViewById(R.id.ll_date_picker);

        searchText = (EditText) findViewById(R.id.search_edit);
        seach = (LinearLayout) findViewById(R.id.seach);
        rg_property.setOnCheckedChangeListener(this);
        rg_business.setOnCheckedChangeListener(this);
        rg_date.setOnCheckedChangeListener(this);
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);

        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);

        // Both labels get a value here because submit parses them whenever the custom picker is
        // visible.
        DateUtils.setDateTextValue(tv_start_date);
        DateUtils.setDateTextValue(tv_end_date);

        findViewById(R.id.rl_net_error).setOnClickListener(this);

        sliding_tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        sliding_tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        // Keeps up to ten pages on each side alive, so switching tabs does not destroy the root
        // fragments whose child fragments hold the submitted filters.
        mViewPager.setOffscreenPageLimit(10);

        sliding_tabs.setDistributeEvenly(true);
        // Indicator and divider get colour value 0, which as an ARGB int is fully transparent; tab
        // text sizes come from integer resources.
        sliding_tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int i) {
                return 0;
            }

            @Override
            public int getDividerColor(int i) {
                return 0;
            }

            @Override
            public int getNormalTextSize() {
                return getResources().getInteger(R.integer.normalTextSize);
            }

            @Override
            public int getBigTextSize() {
                return getResources().getInteger(R.integer.bigTextSize);
            }
        });
        sliding_tabs.setVisibility(View.VISIBLE);

        initFragments();

    }

    /**
     * Reloads the current child fragment with the parameters it already holds, unlike submit,
     * which overwrites them first.
     */
    public void refreshContent() {
        MonitorBaseFragment baseFragment = getCurrentContentFragment();
        if (baseFragment != null) {
            baseFragment.forceLoad();
        }
    }

    private void initFragments() {
        mFragmentAdapter = new MonitorTabFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        sliding_tabs.setViewPager(mViewPager);
    }

    @Override
    public void openFilterUI() {
        if (drawerLayout.isDrawerOpen(navDrawer)) {
            drawerLayout.closeDrawers();
        } else {
            initNavDrawer();
            drawerLayout.openDrawer(navDrawer);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the navdrawer and rl_net_error views matches no case here, so nothing happens.
        switch (v.getId()) {
            case R.id.rl_title_left:
                showPopupWindows();
                break;
            case R.id.rl_title_right:
                IntentUtils.intentTo(this, SearchActivity.class);
                break;
            case R.id.btn_submit:
                // Only a custom range is checked. If the start label is a day after the end label,
                // a toast appears and break leaves the drawer open with nothing submitted.
                if (ll_date_picker.getVisibility() == View.VISIBLE) {
                    Calendar startDate = DateUtils.parseDateString(tv_start_date.getText().toString());
                    Calendar endDate = DateUtils.parseDateString(tv_end_date.getText().toString());
                    if (startDate.after(endDate)) {
                        Toast.makeText(this, getString(R.string.start_date_not_after_end_date), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (drawerLayout.isDrawerOpen(navDrawer)) {
                    drawerLayout.closeDrawers();
                }
                // Preset ranges already wrote startTime and endTime in responseDatePick; only a
                // custom range takes them from the labels here.
                if (ll_date_picker.getVisibility() == View.VISIBLE) {
                    startTime = tv_start_date.getText().toString();
                    endTime = tv_end_date.getText().toString();
                }
                webSrcType = UIUtils.getRadioCheckTagInt(mKindTypeGroup);
                // Values are pushed only onto the visible tab's child fragment; other tabs keep
                // their earlier filters until they are submitted themselves.
                MonitorBaseFragment baseFragment = getCurrentContentFragment();
                if (baseFragment != null) {
                    baseFragment.property = property;
                    baseFragment.endTime = endTime;
                    baseFragment.startTime = startTime;
                    baseFragment.webSrcType = webSrcType;
                    baseFragment.subType = subType;
                    baseFragment.business = business;
                    // The text is copied even on tab 2, where initSelection hides the search
                    // section.
                    baseFragment.search = searchText.getText().toString();

                    baseFragment.forceLoad();
                }
                break;
            case R.id.tv_start_date:
                DateUtils.pickStartDate(this, tv_start_date, tv_start_date.getText().toString(), tv_end_date.getText().toString());
                break;
            case R.id.tv_end_date:
                DateUtils.pickEndDate(this, tv_end_date, tv_end_date.getText().toString(), tv_start_date.getText().toString());
                break;
        }
    }

    private void showPopupWindows() {
        // Both panel choices open the same selector; the flag decides whether the camera is
        // offered and used for capture.
        new ImageReportPanel(this, new ImageReportPanel.Listener() {
            @Override
            public void onSelectPhoto() {
                startMultiImageSelectActivity(false);
            }

            @Override
            public void onCaptureImage() {
                startMultiImageSelectActivity(true);
            }
        }).showWindow();
    }

    private void startMultiImageSelectActivity(boolean extraCaptureImage) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("num_of_picture", 4);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", extraCaptureImage);
        intent.putExtra("extra_capture_image", extraCaptureImage);
        // The request code lets onActivityResult pick out this selector's result.
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    private static final int REQUEST_SELECT_PICTURE = 20;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    // Get the result list of select image paths
                    ArrayList<String> path = data.getStringArrayListExtra("intent_selected_picture");
                    Intent intent = new Intent(this, ReportImageActivity.class);
                    intent.putExtra("intent_selected_picture", path);
                    startActivity(intent);
                }
                break;
        }

    }

    private void initNavDrawer() {
        // Checking each group's default button fires onCheckedChanged when the selection actually
        // changes, which resets property, business and the date fields. mKindTypeGroup has no
        // listener, so only its checked button is reset here.
        UIUtils.checkRadioByIntTag(mKindTypeGroup, 0);
        rg_property.check(R.id.rb_property_all);
        rg_business.check(R.id.rb_business_all);
        rg_date.check(R.id.rb_date_all);
        searchText.setText("");
        initSelection(getCurrentContentFragment());
    }

    /**
     * Maps the pager index to the visible sections. For example, index 1 shows search and business
     * and hides category. Indexes above 3 change nothing, and a null fragment skips the update.
     */
    private void initSelection(MonitorBaseFragment baseFragment) {
        if (baseFragment != null) {
            Log.d("fragmentType", "" + mViewPager.getCurrentItem());
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    seach.setVisibility(View.VISIBLE);
                    ll_category.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    seach.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.VISIBLE);
                    ll_category.setVisibility(View.GONE);
                    break;
                case 2:
                    ll_category.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                    seach.setVisibility(View.GONE);
                    break;
                case 3:
                    seach.setVisibility(View.VISIBLE);
                    ll_category.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Dispatches by group id. mKindTypeGroup never registers this listener, so it never
        // reaches here.
        switch (group.getId()) {
            case R.id.rg_property:
                responsePropertyPick(checkedId);
                break;
            case R.id.rg_date:
                responseDatePick(checkedId);
                break;
            case R.id.rg_business:
                responseBusiness(checkedId);
                break;
        }
    }

    private void responsePropertyPick(int checkedId) {

        switch (checkedId) {
            case R.id.rb_property_all:
                property = 0;
                break;
            case R.id.rb_property_bad:
                property = 1;
                break;
        }
    }

    private void responseBusiness(int checkedId) {
        switch (checkedId) {
            case R.id.rb_business_all:
                business = 0;
                break;
            case R.id.rb_business_filtering:
                business = 1;
                break;
        }
    }

    /**
     * Preset choices hide the picker, take startTime from DateUtils and leave the end open. A
     * custom choice shows the picker and clears endTime but leaves startTime as it was until
     * submit reads both labels.
     */
    private void responseDatePick(int checkedId) {
        switch (checkedId) {
            case R.id.rb_date_all:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getAllStartTime();

                endTime = "";
                break;
            case R.id.rb_date_today:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getThisDayStartTime();
                Log.e("Today", startTime);
                endTime = "";
                break;
            case R.id.rb_date_week:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getThisWeekStartTime();
                endTime = "";
                break;
            case R.id.rb_date_month:
                ll_date_picker.setVisibility(View.GONE);
                startTime = DateUtils.getThisMonthStartTime();
                endTime = "";
                break;
            case R.id.rb_date_custom:
                ll_date_picker.setVisibility(View.VISIBLE);
                endTime = "";
                break;
        }
    }

    private MonitorBaseFragment getCurrentContentFragment() {
        // The adapter's current primary page is cast to the root fragment type, and that fragment
        // supplies the child that receives filters and reloads. An adapter primary item must
        // already exist.
        BaseMonitorRootFragment<?, ? extends BaseResult> frontFragment = (BaseMonitorRootFragment) mFragmentAdapter.getCurrentPrimaryItem();
        return frontFragment.getCurrentChildFragment();
    }

}
