/*
 * Hosts the warning list screen: it fetches parent categories and sub-category lists from
 * MobileApi, builds a tabbed ViewPager of fragments from them, and offers a side drawer of filters
 * for source, property, date range, region and keyword. Radio-group listeners update the
 * activity's filter fields as the user picks, and the submit button copies those fields onto the
 * fragment on screen and calls its forceLoad. The drawer opens only through the title-bar button
 * or the popup's filter entry, and both first reset the filters through initNavDrawer. The
 * server's region type decides which region buttons appear and the default region value sent to
 * fragments.
 */
package com.dordelor.yqpt.warnning;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.base.NestFragmentActivity;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.YuJingListResult;
import com.dordelor.yqpt.common.bean.Businesstype;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.PopWinShare;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.common.util.UIUtils;
import com.dordelor.yqpt.report.ReportImageActivity;
import com.dordelor.yqpt.view.CustomDrawerLayout;
import com.dordelor.yqpt.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarningFragmentActivity extends NestFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    CustomDrawerLayout drawerLayout;
    RelativeLayout rl_title_right, nav_drawer;
    private RelativeLayout rl_net_error;
    private RelativeLayout rl_loading;
    Button btn_submit;
    private RadioGroup mKindTypeGroup;//数据来源
    RadioGroup rg_property;//信息性质
    RadioGroup rg_date;//时间范围
    private PopWinShare popWinShare;
    LinearLayout ll_date_picker;
    RadioGroup rg_region_category;
    EditText search_edit;
    RadioButton rb_region_category, rb_region_category_country, rb_region_category_province, rb_region_category_city;
    LinearLayout ll_region_category, ll_sub_category;
    TextView tv_end_date, tv_start_date;
    /**
     * Both collections are replaced with new objects, not mutated, by getCategories; an adapter
     * built earlier keeps the earlier instances.
     */
    private List<Businesstype> mTypeList = new ArrayList<>();
    public Map<String, List<Businesstype>> subTypeMap = new HashMap<>();

    ViewPager mViewPager;
    SlidingTabLayout sliding_tabs;
    WarningTabFragmentAdapter mFragmentAdapter;
    Context mContext = null;

    /**
     * Region level reported by the server; 0 to 3 are handled, and it decides which region buttons
     * appear.
     */
    int regionType = 0;
    /**
     * These defaults match the "all" date choice in responseDatePick: the all-time start and an
     * empty end.
     */
    String searchKeyword, startTime = DateUtils.getAllStartTime(), endTime = "";
    /**
     * regionValue is what fragments receive as their regionType; its initial 4 matches what
     * initRegionCategory sets for server type 0.
     */
    int docType = 0, webSrcType = 0, subType = 0, regionValue = 4;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_warning);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
        nav_drawer = (RelativeLayout) findViewById(R.id.navdrawer);
        // Locked closed so an edge swipe cannot open the drawer; it opens only through the
        // openDrawer calls in the click handlers.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so the user can also swipe it shut; onDrawerClosed locks it
                // again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        rl_title_right.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        rg_property = (RadioGroup) findViewById(R.id.rg_property);
        mKindTypeGroup = (RadioGroup) findViewById(R.id.rg_kind_type);
        rg_date = (RadioGroup) findViewById(R.id.rg_date);
        rg_region_category = (RadioGroup) findViewById(R.id.rg_region_category);
        ll_date_picker = (LinearLayout) findViewById(R.id.ll_date_picker);
        ll_region_category = (LinearLayout) findViewById(R.id.ll_region_category);
        search_edit = (EditText) findViewById(R.id.search_edit);
        rg_property.setOnCheckedChangeListener(this);
        rg_date.setOnCheckedChangeListener(this);
        rg_region_category.setOnCheckedChangeListener(this);
        rb_region_category = (RadioButton) findViewById(R.id.rb_region_category);
        rb_region_category_city = (RadioButton) findViewById(R.id.rb_region_category_city);
        rb_region_category_province = (RadioButton) findViewById(R.id.rb_region_category_province);
        rb_region_category_country = (RadioButton) findViewById(R.id.rb_region_category_country);

        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_start_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        DateUtils.setDateTextValue(tv_start_date);
        DateUtils.setDateTextValue(tv_end_date);
        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        rl_net_error.setOnClickListener(this);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        sliding_tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        sliding_tabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);

        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        // Keeps up to ten pages on each side of the current one attached instead of destroying
        // them as the user moves between tabs.
        mViewPager.setOffscreenPageLimit(10);
        // Built with the still-empty type list; getCategories installs a new adapter once the data
        // arrives.
        mFragmentAdapter = new WarningTabFragmentAdapter(getSupportFragmentManager(), mTypeList, subTypeMap, regionValue);
        sliding_tabs.setDistributeEvenly(true);
        sliding_tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // A colour of 0 is fully transparent, so neither the indicator nor the divider
                // shows.
                return 0;
            }

            @Override
            public int getDividerColor(int position) {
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
        mViewPager.setAdapter(mFragmentAdapter);
        sliding_tabs.setViewPager(mViewPager);
        // Runs only after the pager and tabs exist, because the response handler replaces the
        // adapter on them.
        getCategories();
    }

    /**
     * Shows the loading overlay and asks the server for category data; success rebuilds the tabs,
     * failure shows the retry panel, whose click calls this method again.
     */
    private void getCategories() {
        rl_loading.setVisibility(View.VISIBLE);
        rl_net_error.setVisibility(View.GONE);
        MobileApi.getYuJingTypeList(new ApiResponse<YuJingListResult>() {
            @Override
            public void onResponse(YuJingListResult result) {
                rl_loading.setVisibility(View.GONE);
                rl_net_error.setVisibility(View.GONE);
                // A not-logged-in result sends the user to login and closes this screen without
                // touching the tabs.
                if (result.isNotLogin()) {
                    IntentUtils.intentTo(mContext, LoginActivity.class);
                    finish();
                } else {
                    // A null array becomes an empty list; otherwise the array is copied into a new
                    // ArrayList, so the list is resizable, unlike the bare Arrays.asList view.
                    mTypeList = (result.getParentTypes() == null ? new ArrayList<Businesstype>() : new ArrayList<>(Arrays.asList(result.getParentTypes())));
                    // A fresh map, so the map held by the previous adapter is left as it was.
                    subTypeMap = new HashMap<>();
                    Map<String, Businesstype[]> mSubTypeMap = result.getSubTypesMap();
                    if (result.getSubTypesMap() != null) {
                        for (Map.Entry<String, Businesstype[]> entry : mSubTypeMap.entrySet()) {
                            subTypeMap.put(entry.getKey(), (entry.getValue() == null ? new ArrayList<Businesstype>() : new ArrayList<>(Arrays.asList(entry.getValue()))));
                        }
                    }
                    regionType = result.getRegionType();
                    // With no parent types the title stays shown and the tabs are not rebuilt,
                    // leaving the earlier adapter in place.
                    if (mTypeList != null && mTypeList.size() != 0) {
                        tv_title.setVisibility(View.GONE);
                        sliding_tabs.setVisibility(View.VISIBLE);
                        // Runs before the adapter is built so the adapter gets the regionValue
                        // derived from the server type; for example type 3 gives 3.
                        initRegionCategory(regionType);
                        // A new adapter is needed because mTypeList and subTypeMap now point at
                        // new objects the old adapter never received.
                        mFragmentAdapter = new WarningTabFragmentAdapter(getSupportFragmentManager(), mTypeList, subTypeMap, regionValue);
                        mViewPager.setAdapter(mFragmentAdapter);
                        sliding_tabs.setViewPager(mViewPager);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                rl_loading.setVisibility(View.GONE);
                rl_net_error.setVisibility(View.VISIBLE);
                // Existing tabs stay as they were; only the overlays change.
                Toast.makeText(mContext, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads only the fragment on screen; other pages keep their data.
     */
    public void refreshContent() {
        WarningBaseFragment fragment = getCurrentContentFragment();
        if (fragment != null) {
            fragment.forceLoad();
        }
    }

    /**
     * 显示popWindow
     *
     * @param v
     */
    private void showPopupWindows(View v) {
        // The popup is built once and reused; later calls only set it up again and show it.
        if (popWinShare == null) {
            popWinShare = new PopWinShare(this, new PopupClickListener(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dismisses the popup as soon as its content loses focus.
            popWinShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        popWinShare.dismiss();
                    }
                }
            });
        }
        // A focusable PopupWindow with a non-null background can be dismissed by touching outside
        // it or pressing back.
        popWinShare.setFocusable(true);
        popWinShare.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Places the popup's top-left at the bottom-right corner of v: a view at screen position
        // (100, 50) sized 40 by 30 puts the popup at (140, 80).
        this.popWinShare.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    /**
     * 给View控件添加点击事件
     **/
    private class PopupClickListener implements View.OnClickListener {
        PopupClickListener() {
        }

        //按钮的点击事件
        public void onClick(View v) {
            // Both popup entries dismiss the popup first; the filter entry then toggles the drawer
            // exactly as the title-bar button does, resetting filters before opening it.
            switch (v.getId()) {
                case R.id.layout_share://上报
                    WarningFragmentActivity.this.popWinShare.dismiss();
                    IntentUtils.intentTo(mContext, ReportImageActivity.class);
                    Toast.makeText(mContext, "上报", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.layout_copy://筛选
                    WarningFragmentActivity.this.popWinShare.dismiss();
                    if (drawerLayout.isDrawerOpen(nav_drawer)) {
                        drawerLayout.closeDrawers();
                    } else {
                        initNavDrawer();
                        drawerLayout.openDrawer(nav_drawer);
                    }
                    Toast.makeText(mContext, "筛选", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_right:

                // Closing keeps the current choices; opening resets them through initNavDrawer, so
                // choices that were never submitted are lost on reopen.
                if (drawerLayout.isDrawerOpen(nav_drawer)) {
                    drawerLayout.closeDrawers();
                } else {
                    initNavDrawer();
                    drawerLayout.openDrawer(nav_drawer);
                }
                break;
            case R.id.rl_net_error:
                // Retries the category load after a failure.
                getCategories();
                break;
            case R.id.btn_submit:
                // Dates are checked only for the custom range; a start later than the end shows a
                // message and the break leaves the drawer open with nothing applied.
                if (ll_date_picker.getVisibility() == View.VISIBLE) {
                    Calendar startDate = DateUtils.parseDateString(tv_start_date.getText().toString());
                    Calendar endDate = DateUtils.parseDateString(tv_end_date.getText().toString());
                    if (startDate.after(endDate)) {
                        Toast.makeText(this, getString(R.string.start_date_not_after_end_date), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (drawerLayout.isDrawerOpen(nav_drawer)) {
                    drawerLayout.closeDrawers();
                }
                // For preset ranges responseDatePick has already set startTime and endTime; only
                // the custom range takes them from the text fields.
                if (ll_date_picker.getVisibility() == View.VISIBLE) {
                    startTime = tv_start_date.getText().toString();
                    endTime = tv_end_date.getText().toString();
                }
                // The source group has no change listener, so its value is read from the checked
                // button's tag only at submit time.
                webSrcType = UIUtils.getRadioCheckTagInt(mKindTypeGroup);
                searchKeyword = search_edit.getText().toString();
                // Filters go only to the fragment on screen: its fields are written directly, then
                // forceLoad fetches with them. The fragment's regionType receives regionValue, not
                // the server's regionType.
                WarningBaseFragment fragment = getCurrentContentFragment();
                if (fragment != null) {
                    fragment.docType = docType;
                    fragment.endTime = endTime;
                    fragment.startTime = startTime;
                    fragment.webSrcType = webSrcType;
                    fragment.subType = subType;
                    fragment.regionType = regionValue;
                    fragment.searchKeyword = searchKeyword;
                    fragment.forceLoad();
                }
                break;
            case R.id.tv_start_date:
                // Both current texts are passed to DateUtils, start text first; the end picker
                // below receives them in the opposite order.
                DateUtils.pickStartDate(this, tv_start_date, tv_start_date.getText().toString(), tv_end_date.getText().toString());
                break;
            case R.id.tv_end_date:
                DateUtils.pickEndDate(this, tv_end_date, tv_end_date.getText().toString(), tv_start_date.getText().toString());
                break;
        }
    }

    /**
     * Resets every drawer control to its first choice; RadioGroup.check fires onCheckedChanged
     * when the selection changes, so the matching filter fields reset as well. initRegionCategory
     * runs last so its regionValue replaces any value responseRegionPick just set.
     */
    private void initNavDrawer() {
        UIUtils.checkRadioByIntTag(mKindTypeGroup, 0);
        rg_property.check(R.id.rb_property_all);
        rg_date.check(R.id.rb_date_all);
        rg_region_category.check(R.id.rb_region_category);
        initRegionCategory(regionType);
    }

    private void initRegionCategory(int type) {
        // Writes the server's region type to preferences under "regionType" on every call, which
        // includes every drawer open.
        PreferenceUitls.setPreference(mContext, "regionType", type);
        // Server type 0 hides the region section and uses 4; 1 shows every button and uses 1; 2
        // hides city and uses 2; 3 hides city and province and uses 3. Any other value only
        // updates the stored preference.
        switch (type) {
            case 0:
                ll_region_category.setVisibility(View.GONE);
                this.regionValue = 4;
                break;
            case 1:
                ll_region_category.setVisibility(View.VISIBLE);
                rb_region_category.setVisibility(View.VISIBLE);
                rb_region_category_city.setVisibility(View.VISIBLE);
                rb_region_category_province.setVisibility(View.VISIBLE);
                rb_region_category_country.setVisibility(View.VISIBLE);
                this.regionValue = 1;
                break;
            case 2:
                this.regionValue = 2;
                ll_region_category.setVisibility(View.VISIBLE);
                ll_region_category.setVisibility(View.VISIBLE);
                rb_region_category_city.setVisibility(View.GONE);
                rb_region_category_province.setVisibility(View.VISIBLE);
                rb_region_category_country.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.regionValue = 3;
                ll_region_category.setVisibility(View.VISIBLE);
                ll_region_category.setVisibility(View.VISIBLE);
                rb_region_category_city.setVisibility(View.GONE);
                rb_region_category_province.setVisibility(View.GONE);
                rb_region_category_country.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_property:
                responsePropertyPick(checkedId);
                break;
            case R.id.rg_date:
                responseDatePick(checkedId);
                break;
            case R.id.rg_region_category:
                responseRegionPick(checkedId);
                break;
        }
    }

    /**
     * City, province and country give 2, 3 and 4; the default button restores the raw server type,
     * so it gives 1 when the server sent 1.
     */
    private void responseRegionPick(int checkedId) {
        switch (checkedId) {
            case R.id.rb_region_category:
                regionValue = regionType;
                break;
            case R.id.rb_region_category_city:
                regionValue = 2;
                break;
            case R.id.rb_region_category_province:
                regionValue = 3;
                break;
            case R.id.rb_region_category_country:
                regionValue = 4;
                break;
        }
    }

    /**
     * Only "all" (0) and "bad" (1) are handled; any other id leaves docType unchanged.
     */
    private void responsePropertyPick(int checkedId) {
        switch (checkedId) {
            case R.id.rb_property_all:
                docType = 0;
                break;
            case R.id.rb_property_bad:
                docType = 1;
                break;
        }
    }

    /**
     * Preset ranges hide the custom pickers, set startTime to a computed start and clear endTime.
     * Custom shows the pickers and only clears endTime; both values then come from the date fields
     * at submit.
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

    /**
     * Returns the fragment on screen: the adapter's primary item itself when it is a
     * WarningBaseFragment, the inner current fragment of a WarningRootFragment, otherwise null.
     * Callers skip their work on null.
     */
    private WarningBaseFragment getCurrentContentFragment() {
        Fragment fragment = mFragmentAdapter.getCurrentPrimaryItem();
        if (fragment instanceof WarningBaseFragment) {
            fragment = (WarningBaseFragment) fragment;
        } else if (fragment instanceof WarningRootFragment) {
            fragment = ((WarningRootFragment) fragment).getCurrentFragment();
        } else {
            fragment = null;
        }
        return (WarningBaseFragment) fragment;
    }
}
