/*
 * Shows a paged list of warning items for one business type and subtype, loading more pages as the
 * user scrolls. newInstance packs the type ids into fragment arguments, onCreate reads them back
 * and binds the adapter over mItems, and onCreateView wires the pull list before triggering
 * lazyLoad. Pull-down, scroll loading, the retry panel and forceLoad all end in getYujingData. Its
 * callback fills mItems, advances page and switches the no-data and error panels. The fields page
 * and total are shared between the refresh listener and that callback, so page holds the number of
 * the next page to request.
 */
package com.dordelor.yqpt.warnning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.YuJingDataListResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.monitor.SearchWebAdapterHelper;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WarningSpecialSubFragment extends WarningCommonFragment implements View.OnClickListener {

    /**
     * Argument keys: newInstance writes them and onCreate reads them back.
     */
    public static final String REGION_TYPE = "regionType";
    public static final String BUSINESS_TYPE = "businessType";
    public static final String BUSINESS_SUB_TYPE = "businessSubType";
    View view = null;
    PullToRefreshListView mPullListView;
    ListView mListView;
    /**
     * page is 1-based and names the next page to request; limit is the page size sent with every
     * request.
     */
    int page = 1;
    int limit = 10;
    /**
     * Item count from the latest response; scroll loading compares it with what is already loaded
     * to decide whether to stop.
     */
    private long total = 0L;   //网站分页总数
    private WarningSearchWebAdapter mAdapter;
    private SearchWebAdapterHelper mAdapterHelper;
    /**
     * This same list instance is handed to mAdapter, so changing it and calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<SearchWeb> mItems = new ArrayList<>();
    Activity activity;
    int businessType;  //业务类型id
    int businessSubType; //业务子类型id
    private Context mContext;

    RelativeLayout rl_net_error;
    RelativeLayout rl_no_data;

    /**
     * Set at the end of onCreateView; lazyLoad does nothing until it is true, because it touches
     * mPullListView.
     */
    private boolean isPrepared = false;  //标志位，view是否初始化完成
    private boolean mHasLoadedOnce = false;     // 防止重复加载标志位

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");//刷新时间上次更新时间

    /**
     * Arguments go into a Bundle rather than fields so Android can restore them when it recreates
     * the fragment.
     */
    public static WarningSpecialSubFragment newInstance(int businessType, int businessSubType, int regionType) {
        Bundle args = new Bundle();
        args.putInt(BUSINESS_TYPE, businessType);
        args.putInt(BUSINESS_SUB_TYPE, businessSubType);
        args.putInt(REGION_TYPE, regionType);
        WarningSpecialSubFragment fragment = new WarningSpecialSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the login redirect and as the Context used for toasts.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments() returns null.
        businessType = getArguments().getInt(BUSINESS_TYPE);
        businessSubType = getArguments().getInt(BUSINESS_SUB_TYPE);
        regionType = getArguments().getInt(REGION_TYPE);

        // The adapter and helper are created here, not in onCreateView, so the loaded items
        // survive the view being rebuilt.
        mAdapter = new WarningSearchWebAdapter(getContext(), mItems);
        mAdapterHelper = new SearchWebAdapterHelper(this);
        mAdapterHelper.bindAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sub, null);
        mContext = activity;
        rl_net_error = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        // Pull-up gesture loading is off; reaching the end of the list by scrolling is what fires
        // onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count header views, so they are shifted to index mItems: with one
                // header, position 3 maps to mItems[2]. The range check drops header and footer
                // rows.
                int realPos = position - ((ListView) parent).getHeaderViewsCount();
                if(realPos >= 0 && realPos < mItems.size()){
                    // The item is marked read and the rows redrawn before the detail screen opens,
                    // so the list shows it as read on return.
                    mItems.get(realPos).setRead(true);
                    mAdapter.notifyDataSetChanged();
                    mAdapterHelper.openDetailUI(mItems.get(realPos));
                }
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts at page 1; the callback clears mItems for page 1
                // instead of appending.
                page = 1;
                getYujingData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page has already moved past the last loaded page, so (page - 1) * limit is the
                // number of items loaded. After three pages, page is 4: 30 >= total 28 stops
                // loading, while a total of 35 requests page 4.
                if ((page - 1) * limit >= total) {
                    mPullListView.setHasMoreData(false);
                } else {
                    getYujingData(page);
                }
            }
        });
        // Sets the "last updated" label before the first load.
        setLastUpdateTime();
        // This must run before lazyLoad, which returns early while isPrepared is false.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * Sends the filter values of WarningCommonFragment together with the page number and limit;
     * the callback updates the list.
     */
    private void getYujingData(int pageIndex){
        MobileApi.getYuJingDataList(businessType, businessSubType, webSrcType, subType, docType, regionType
                , startTime, endTime, pageIndex, limit, searchKeyword, new ApiResponse<YuJingDataListResult>() {
                    @Override
                    public void onResponse(YuJingDataListResult result) {
                        // A null count is treated as 0, which leads to the no-data state below.
                        total = result.getCount() != null ? result.getCount() : 0;
                        // When the session is not logged in, LoginActivity opens and the host
                        // activity finishes without touching the list.
                        if (result.isNotLogin()){
                            IntentUtils.intentTo(activity, LoginActivity.class);
                            activity.finish();
                        }else {
                            // No results at all: the no-data panel replaces the list, both refresh
                            // indicators stop, and mItems stays unchanged.
                            if(total < 1){
                                rl_no_data.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                                return;
                            }else{
                                mPullListView.setVisibility(View.VISIBLE);
                            }
                            // The array is copied into a growable list; a null array becomes an
                            // empty list.
                            List<SearchWeb> searchWebs = result.getWebs() != null ? new ArrayList<SearchWeb>(Arrays.asList(result.getWebs())) : new ArrayList<SearchWeb>();
                            // A positive count with an empty page shows the same no-data state;
                            // page does not advance.
                            if (searchWebs.size() == 0){
                                rl_no_data.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                            }else {
                                // Page 1 replaces the list; later pages append to it.
                                if (pageIndex == 1){
                                    mItems.clear();
                                }
                                mItems.addAll(searchWebs);
                                rl_no_data.setVisibility(View.GONE);
                                rl_net_error.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                                // page advances only after a successful load, so a failed or empty
                                // request retries the same page.
                                page ++;
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                                setLastUpdateTime();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On failure, existing rows stay on screen; the error panel appears only
                        // when nothing is loaded yet.
                        Toast.makeText(mContext, mContext.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        rl_no_data.setVisibility(View.GONE);
                        if (mItems == null || mItems.size() == 0) {
                            rl_net_error.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label instead of a formatted epoch.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    public void lazyLoad() {
        // Loads only once the view exists and the base class reports the fragment visible.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //执行数据加载操作
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The retry reloads the page that failed, which is page 1 if nothing has loaded yet.
            case R.id.rl_net_error:
                getYujingData(page);
                break;
        }
    }


    @Override
    public void forceLoad() {
        // The null check covers calls made before onCreateView has created the list.
        if (mPullListView != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the helper, which opened the detail screen from this fragment.
        mAdapterHelper.onActivityResult(requestCode, resultCode, data);
    }
}
