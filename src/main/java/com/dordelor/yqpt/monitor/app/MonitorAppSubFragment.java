/*
 * Shows one monitored app's matched web items in a pull-to-refresh list, loaded from the server a
 * page at a time. The app id and tab index come from the arguments; the adapter is built once in
 * onCreate over mItems and the list is wired in onCreateView. Loading starts through lazyLoad once
 * the view exists, or through forceLoad; a pull-down resets to page 1 and replaces the items,
 * later pages append until the reported total is covered. Each response updates the no-data and
 * network-error overlays, and a not-logged-in result sends the user to the login screen.
 */
package com.dordelor.yqpt.monitor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.SearchWebResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.monitor.MonitorBaseFragment;
import com.dordelor.yqpt.monitor.SearchWebAdapter;
import com.dordelor.yqpt.monitor.SearchWebAdapterHelper;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MonitorAppSubFragment extends MonitorBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Label format for the last-updated time: month-day and hour:minute, with no year.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    private static final String _APP_ID = "_app_id";
    private static final String _POS_IDX = "_pos_idx";

    /**
     * Page size sent with every request and also used with mTotal to decide whether another page
     * exists.
     */
    private static final int PAGE_LIMIT = 10;
    private Activity mActivity;
    private PullToRefreshListView mPullListView;
    private List<SearchWeb> mItems = new ArrayList<>();
    private SearchWebAdapter mAdapter;

    private View rl_net_error, rl_no_data;
    /**
     * Next page to request, starting at 1; it only advances after a page that returned items.
     */
    private int mPage = 1;
    /**
     * Total item count from the latest response, 0 when the server sent none.
     */
    private long mTotal = 0;

    private int mAppId;
    private int mPosIdx;

    private boolean isPrepared = false;// fragment View 是有被初始化
    private boolean mHasLoadedOnce = false;// 是否加载过标识

    private SearchWebAdapterHelper mAdapterHelper;

    public static MonitorAppSubFragment newInstance(int appId, int posIdx) {
        Bundle args = new Bundle();
        args.putInt(_APP_ID, appId);
        args.putInt(_POS_IDX, posIdx);
        MonitorAppSubFragment fragment = new MonitorAppSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are assumed present, so the fragment must be created through newInstance.
        Bundle args = getArguments();
        mAppId = args.getInt(_APP_ID);
        mPosIdx = args.getInt(_POS_IDX);

        mActivity = getActivity();
        // The adapter wraps mItems itself, so changing mItems and calling notifyDataSetChanged is
        // enough to update the rows.
        mAdapter = new SearchWebAdapter(mActivity, mItems);
        mAdapterHelper = new SearchWebAdapterHelper(this);
        mAdapterHelper.bindAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub, container, false);

        rl_net_error = view.findViewById(R.id.rl_net_error);
        rl_no_data = view.findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        ListView listView = mPullListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        listView.setOnItemClickListener(this);
        mPullListView.setOnRefreshListener(this);
        setLastUpdateTime();

        // Set before lazyLoad so the check there passes; calls that come earlier return at once,
        // before mPullListView exists.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        // Loading goes through the list's own refresh rather than calling getWebData directly.
        mPullListView.doPullRefreshing(true, 500);
        // Later visits keep the loaded pages; forceLoad still reloads.
        mHasLoadedOnce = true;
    }

    @Override
    public void forceLoad() {
        // Before onCreateView the list is null and a forced load does nothing.
        if (mPullListView != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_net_error:
                // Retrying with mPage re-requests the page that failed, since mPage is only bumped
                // on success.
                getWebData(mPage);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift list positions, so subtract them to index mItems; with one header, a
        // tap at position 3 is item 2, and taps outside mItems are ignored.
        position = position - ((ListView) parent).getHeaderViewsCount();
        if (position >= 0 && position < mItems.size()) {
            // Mark the item read and redraw before opening its detail screen.
            mItems.get(position).setRead(true);
            mAdapter.notifyDataSetChanged();
            mAdapterHelper.openDetailUI(mItems.get(position));
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        getWebData(mPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example with mTotal 25: after pages 1 and 2, mPage is 3 and 20 < 25, so page 3 is
        // fetched; after page 3, mPage is 4 and 30 >= 25, so no more data.
        if ((mPage - 1) * PAGE_LIMIT >= mTotal) {
            mPullListView.setHasMoreData(false);
        } else {
            getWebData(mPage);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded because the detail screens are opened through the helper, which handles their
        // results.
        mAdapterHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
    }

    private String formatDateTime(long time) {
        // Time 0 gives an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }
        return DATE_FORMAT.format(new Date(time));
    }

    private void getWebData(final int page) {
        // Besides the app id and paging, the filters come from fields of MonitorBaseFragment, and
        // business is sent as true only when it equals 1.
        MobileApi.getMonitorAppItemList(mAppId, startTime, endTime, page, PAGE_LIMIT,
                search, sortType, property, (1 == business)
                , new ApiResponse<SearchWebResult>() {
                    @Override
                    public void onResponse(SearchWebResult result) {
                        // Both indicators are stopped because the same callback serves pull-down
                        // and load-more requests.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        // A missing count is taken as 0, which shows the no-data view below.
                        mTotal = null != result.getCount() ? result.getCount() : 0;
                        // A not-logged-in result opens the login screen and closes the host
                        // activity, leaving the list as it was.
                        if (result.isNotLogin()) {
                            IntentUtils.intentTo(mActivity, LoginActivity.class);
                            mActivity.finish();
                        } else {
                            // A total under 1 hides the list even if earlier pages were shown.
                            if (mTotal < 1) {
                                rl_no_data.setVisibility(View.VISIBLE);
                                rl_net_error.setVisibility(View.GONE);
                                mPullListView.setVisibility(View.GONE);
                            } else {
                                mPullListView.setVisibility(View.VISIBLE);

                                List<SearchWeb> searchWebs = null;
                                if (null != result.getSearchWebs()) {
                                    searchWebs = Arrays.asList(result.getSearchWebs());
                                }
                                if (null == searchWebs || searchWebs.size() == 0) {
                                    rl_no_data.setVisibility(View.VISIBLE);
                                    mPullListView.setVisibility(View.GONE);
                                } else {
                                    // Page 1 replaces the items so a pull-down does not duplicate
                                    // rows; later pages are appended.
                                    if (page == 1) {
                                        if (mItems.size() != 0) {
                                            mItems.clear();
                                        }
                                        mItems.addAll(searchWebs);
                                    } else {
                                        mItems.addAll(searchWebs);
                                    }
                                    rl_no_data.setVisibility(View.GONE);
                                    rl_net_error.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                    // Only a non-empty page moves mPage on and refreshes the
                                    // last-updated label.
                                    mPage++;
                                    setLastUpdateTime();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        rl_no_data.setVisibility(View.GONE);
                        // The error overlay is only shown when nothing is listed, so a failed
                        // load-more keeps the rows already on screen.
                        if (mItems == null || mItems.size() == 0) {
                            rl_net_error.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


}
