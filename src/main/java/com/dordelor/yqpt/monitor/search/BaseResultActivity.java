/*
 * Shows search results as a paged, pull-to-refresh list with a filter drawer on the right, and
 * leaves the data type, adapter, request and item handling to subclasses through the abstract
 * hooks. A load runs from doLoadData into the subclass's loadData, together with a response built
 * by newLoadResponse for that page. The protected onLoadResponse and onLoadFailure apply a
 * finished request to mDataList, the page counter and the empty and error views. The SearchFilter
 * passed in the launching intent is shared state: the drawer copies it into its controls each time
 * it starts to move, holds edits in temporary fields, and on submit writes them back into that
 * same object before reloading.
 */
package com.dordelor.yqpt.monitor.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UIUtils;
import com.dordelor.yqpt.report.address.AddressBean;
import com.dordelor.yqpt.report.address.AddressGroup;
import com.dordelor.yqpt.report.address.SelectProvinceActivity;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

abstract class BaseResultActivity<DATA, RESULT extends BaseResult>
        extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Page size that onPullUpToRefresh assumes when it decides whether more pages exist.
     */
    protected static final int PAGE_LIMIT = 10;
    /**
     * Pattern for the last-updated label: month-day, then hour:minute.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
    private final static int REQUEST_SELECT_AREA = 100;
    protected View mIncludeLayout;
    protected View mKindLayout;
    protected View mPropertyLayout;
    protected View mAreaLayout;
    private BaseAdapter mAdapter;
    private List<DATA> mDataList;
    /**
     * Next page to request, starting at 1. It advances only after a page that actually brought
     * rows, and a pull-down resets it to 1.
     */
    private int mPage = 1;
    /**
     * Total count reported by the last response; paging stops once the loaded pages cover it.
     */
    private long mTotal = 0;
    private PullToRefreshListView mPullListView;
    private View mNetErrorView;
    private View mNoDataView;
    private SearchFilter mFilter;
    private RadioGroup mKindRadioGroup;
    private RadioGroup mIncludeRadioGroup;
    private RadioGroup mPropertyRadioGroup;
    private RadioGroup mDateRadioGroup;
    private TextView mStartTimeText;
    private TextView mEndTimeText;
    private View mDatePicker;
    private TextView mAreaText;
    private DrawerLayout mDrawerLayout;
    /**
     * Area picked in the drawer but not yet submitted. It is written into the filter only on
     * submit, and it is reset from the filter whenever the drawer starts moving.
     */
    private AddressBean mTempAddress;
    private AddressGroup mTempAddressGroup;

    //是否可以加载
    private boolean isPrepared = false;

    protected BaseAdapter getDataAdapter() {
        return mAdapter;
    }

    protected SearchFilter getFilter() {
        return mFilter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // The filter is required: without it the activity finishes at once and none of the setup
        // below runs.
        mFilter = (SearchFilter) getIntent().getSerializableExtra("filter");
        if (mFilter == null) {
            finish();
            return;
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rl_title_right).setOnClickListener(this);
        findViewById(R.id.nav_drawer).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getActivityTitle());

        mDataList = newDataList();
        mAdapter = newDataAdapter(mDataList);
        mNetErrorView = findViewById(R.id.rl_net_error);
        mNoDataView = findViewById(R.id.rl_no_data);
        mNetErrorView.setOnClickListener(this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);

        // New pages load by scrolling to the end of the list rather than by pulling up.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        ListView listView = mPullListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        listView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mStartTimeText = (TextView) findViewById(R.id.tv_start_date);
        mEndTimeText = (TextView) findViewById(R.id.tv_end_date);
        mStartTimeText.setOnClickListener(this);
        mEndTimeText.setOnClickListener(this);
        mDatePicker = findViewById(R.id.ll_date_picker);

        mKindLayout = findViewById(R.id.kind_layout);
        mIncludeLayout = findViewById(R.id.include_layout);
        mKindRadioGroup = (RadioGroup) findViewById(R.id.kind_radio_group);
        mPropertyLayout = findViewById(R.id.property_layout);
        mIncludeRadioGroup = (RadioGroup) findViewById(R.id.include_radio_group);
        mPropertyRadioGroup = (RadioGroup) findViewById(R.id.rg_property);
        mDateRadioGroup = (RadioGroup) findViewById(R.id.rg_date);
        mDateRadioGroup.setOnCheckedChangeListener(this);
        mAreaLayout = findViewById(R.id.area_layout);
        mAreaText = (TextView) findViewById(R.id.tv_area);

        mAreaText.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        // The drawer stays locked closed except while it is open, so an edge swipe does not open
        // it; openFilterUI opens it from the title button.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                // The controls are reloaded from the saved filter whenever the drawer starts
                // dragging or settling, so edits that were never submitted are discarded.
                if (newState == DrawerLayout.STATE_DRAGGING
                        || newState == DrawerLayout.STATE_SETTLING) {
                    initFilterDrawer();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        DateUtils.setDateTextValue(mStartTimeText);
        DateUtils.setDateTextValue(mEndTimeText);
        setLastUpdateTime();

        // Marks the views as ready, so lazyLoad may start the first refresh.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer before it leaves the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_AREA:
                // A picked area is taken only while the drawer is still open, and it stays in the
                // temporary fields until submit.
                if (resultCode == RESULT_OK && isDrawerOpen()) {
                    mTempAddress = (AddressBean) data.getSerializableExtra("data");
                    mTempAddressGroup = (AddressGroup) data
                            .getSerializableExtra("address_group");
                    updateAreaText();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            case R.id.rl_title_right:
                openFilterUI();
                break;

            case R.id.rl_net_error:
                // Retries the page that failed; a failure does not advance mPage.
                doLoadData(mPage);
                break;

            case R.id.tv_area:
                startSelectArea();
                break;

            case R.id.btn_submit:
                onSaveSearchFilter();
                break;

            case R.id.tv_start_date:
                // Each date picker gets its own field's text along with the other field's current
                // text.
                DateUtils.pickStartDate(this, mStartTimeText, mStartTimeText.getText().toString(),
                        mEndTimeText.getText().toString());
                break;

            case R.id.tv_end_date:
                DateUtils.pickEndDate(this, mEndTimeText, mEndTimeText.getText().toString(),
                        mStartTimeText.getText().toString());
                break;
        }
    }

    //方式：预加载
    private void lazyLoad() {
        // Starts the list's pull-down refresh with a 500 delay; both onCreate and
        // onSaveSearchFilter reload through here.
        if (isPrepared)
            mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_date:
                onDateCheckedChanged(checkedId);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's item is taken from mDataList by position and handed to the subclass.
        DATA data = mDataList.get(position);
        onDataItemClick(data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1. Old rows stay visible until onLoadResponse clears
        // the list when page 1 arrives.
        mPage = 1;
        doLoadData(mPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mPage - 1 pages are already loaded. With mTotal 25 and mPage 4, 30 >= 25 and paging
        // stops; with mPage 3, 20 < 25 and page 3 is requested.
        if ((mPage - 1) * PAGE_LIMIT >= mTotal) {
            mPullListView.setHasMoreData(false);
        } else {
            doLoadData(mPage);
        }
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label.
        return (0 == time) ? "" : DATE_FORMAT.format(new Date(time));
    }

    protected void onLoadResponse(int page, RESULT result) {
        // A missing count is treated as 0, so it lands in the no-data branch below.
        mTotal = result.getCount() != null ? result.getCount() : 0;
        // A not-logged-in result stops both refresh indicators before switching to the login
        // screen and closing this one.
        if (result.isNotLogin()) {
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            IntentUtils.intentTo(this, LoginActivity.class);
            finish();
        } else if (mTotal < 1) {
            mNoDataView.setVisibility(View.VISIBLE);
            mNetErrorView.setVisibility(View.GONE);
            mPullListView.setVisibility(View.GONE);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        } else {
            mPullListView.setVisibility(View.VISIBLE);
            DATA[] dataArray = getResultData(result);
            List<DATA> dataList = dataArray != null ? Arrays.asList(dataArray) : null;
            // The count can be positive while the page itself is null or empty; that case is shown
            // as no data and leaves mDataList and mPage untouched.
            if (dataList == null || dataList.size() == 0) {
                mNoDataView.setVisibility(View.VISIBLE);
                mPullListView.setVisibility(View.GONE);
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            } else {
                // Page 1 replaces the list and later pages append to it; mPage advances only here.
                if (page == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(dataList);
                mNoDataView.setVisibility(View.GONE);
                mNetErrorView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                mPage++;
                // Each branch completes both indicators, whichever gesture started the load.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                setLastUpdateTime();
            }
        }
    }

    protected void onLoadFailure() {
        Toast.makeText(this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        // Rows already on screen stay visible after a failure; the error view, with its retry tap,
        // appears only when the list is empty.
        mNoDataView.setVisibility(View.GONE);
        if (mDataList == null || mDataList.size() == 0) {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void doLoadData(int page) {
        loadData(page, newLoadResponse(page));
    }

    private void onSaveSearchFilter() {
        // Only the custom range is checked: a start date after the end date shows a toast and
        // keeps the drawer open without changing the filter.
        if (mDateRadioGroup.getCheckedRadioButtonId() == R.id.rb_date_custom
                && DateUtils.parseDateString(mStartTimeText.getText().toString())
                .after(DateUtils.parseDateString(mEndTimeText.getText().toString()))) {
            Toast.makeText(this, getString(R.string.start_date_not_after_end_date),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The filter from the intent is changed in place, so getFilter returns the new values on
        // the next load.
        SearchFilter filter = getFilter();
        filter.setProperty(UIUtils.getRadioCheckTagInt(mPropertyRadioGroup));
        filter.setAddress(mTempAddress);
        filter.setAddressGroup(mTempAddressGroup);
        setFilterSearchTime(filter);
        filter.setIncludeType(UIUtils.getRadioCheckTagInt(mIncludeRadioGroup));
        filter.setKindType(UIUtils.getRadioCheckTagInt(mKindRadioGroup));
        mDrawerLayout.closeDrawer(GravityCompat.END);
        lazyLoad();//更改悬浮栏筛选条目后呼出该方法重新加载数据
    }

    private void setFilterSearchTime(SearchFilter filter) {
        // A preset range sets only a start time from DateUtils and clears the end time; custom
        // takes both text fields as shown. If no date button is checked, the filter's times keep
        // their old values.
        switch (mDateRadioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_date_all:
                filter.setStartTime(DateUtils.getAllStartTime());
                filter.setEndTime("");
                break;

            case R.id.rb_date_today:
                filter.setStartTime(DateUtils.getThisDayStartTime());
                filter.setEndTime("");
                break;

            case R.id.rb_date_week:
                filter.setStartTime(DateUtils.getThisWeekStartTime());
                filter.setEndTime("");
                break;

            case R.id.rb_date_month:
                filter.setStartTime(DateUtils.getThisMonthStartTime());
                filter.setEndTime("");
                break;

            case R.id.rb_date_custom:
                filter.setStartTime(mStartTimeText.getText().toString());
                filter.setEndTime(mEndTimeText.getText().toString());
                break;
        }
    }

    private void onDateCheckedChanged(int checkedId) {
        // The date fields are visible only for the custom range.
        mDatePicker.setVisibility(checkedId == R.id.rb_date_custom ? View.VISIBLE : View.GONE);
    }

    private boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.END);
    }

    private void openFilterUI() {
        if (!isDrawerOpen()) {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }

    private void startSelectArea() {
        Intent intent = new Intent(this, SelectProvinceActivity.class);
        // The area picker is asked for level 2, and its "data" and "address_group" extras are read
        // back in onActivityResult.
        intent.putExtra("extra_level", 2);
        startActivityForResult(intent, REQUEST_SELECT_AREA);
    }

    private void updateAreaText() {
        mAreaText.setText(getAreaString());
    }

    private String getAreaString() {
        // A group shows its province name followed by its city name, so province "A" and city "B"
        // give "AB". Otherwise the single address name is shown, and anything empty falls back to
        // the countrywide string.
        String area = null;
        if (mTempAddressGroup != null) {
            area = mTempAddressGroup.getProvince() != null ? mTempAddressGroup.getProvince()
                    .getName() : "";
            area += mTempAddressGroup.getCity() != null ? mTempAddressGroup.getCity()
                    .getName() : "";
        } else if (mTempAddress != null) {
            area = mTempAddress.getName();
        }
        if (TextUtils.isEmpty(area)) {
            area = getString(R.string.countrywide);
        }
        return area;
    }

    private void initFilterDrawer() {
        SearchFilter filter = getFilter();
        UIUtils.checkRadioByIntTag(mPropertyRadioGroup, filter.getProperty());
        mTempAddress = filter.getAddress();
        mTempAddressGroup = filter.getAddressGroup();
        updateAreaText();
        // The date choice is not restored from the filter: it always restarts at "all" with the
        // custom fields hidden. Property, include type and kind are restored from their int tags.
        mDateRadioGroup.check(R.id.rb_date_all);
        //初始化drawer的入口，此时没有选择时间区间选项
        mDatePicker.setVisibility(View.GONE);
        UIUtils.checkRadioByIntTag(mIncludeRadioGroup, filter.getIncludeType());
        UIUtils.checkRadioByIntTag(mKindRadioGroup, filter.getKindType());
    }

    protected abstract String getActivityTitle();

    /**
     * Called once in onCreate. The returned list is kept and later cleared and appended to, so it
     * must be modifiable.
     */
    protected abstract List<DATA> newDataList();

    /**
     * Receives that same list; onLoadResponse calls notifyDataSetChanged on the returned adapter
     * after each change.
     */
    protected abstract BaseAdapter newDataAdapter(@NonNull List<DATA> dataList);

    /**
     * Built by doLoadData for each request, with the page being loaded, so that onLoadResponse can
     * be given that page.
     */
    protected abstract ApiResponse<RESULT> newLoadResponse(final int page);

    /**
     * May return null or an empty array; both are shown as no data.
     */
    protected abstract DATA[] getResultData(RESULT result);

    /**
     * Receives the 1-based page and the response from newLoadResponse; onLoadResponse and
     * onLoadFailure are the handlers that apply its outcome.
     */
    protected abstract void loadData(int page, @NonNull ApiResponse<RESULT> response);

    protected abstract void onDataItemClick(DATA data);

}
