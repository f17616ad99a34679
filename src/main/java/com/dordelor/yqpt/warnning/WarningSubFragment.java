/*
 * Lists warning items for a business type and subtype in pages, using the same flow as the special
 * variant. The arguments built by newInstance are read in onCreate, which also builds the adapter
 * over mItems. onCreateView then sets up the pull list and calls lazyLoad. Every refresh source
 * calls getYujingData with page. The response either redirects to login, shows the no-data panel,
 * or replaces or extends mItems and advances page. The refresh listener reads page and total to
 * decide whether scroll loading goes on.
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

public class WarningSubFragment extends WarningCommonFragment implements View.OnClickListener {


    /**
     * Keys under which newInstance stores the ids and onCreate reads them.
     */
    public static final String BUSINESS_TYPE = "businessType";
    public static final String BUSINESS_SUB_TYPE = "businessSubType";
    public static final String REGION_TYPE = "regionType";
    View view = null;
    PullToRefreshListView mPullListView;
    ListView mListView;
    /**
     * page is 1-based and holds the next page to fetch; limit is both the request size and the
     * step used in the has-more check.
     */
    int page = 1;
    int limit = 10;
    /**
     * Count reported by the last successful response; it bounds scroll loading.
     */
    private long total = 0L;   //网站分页总数
    private WarningSearchWebAdapter mAdapter;
    private SearchWebAdapterHelper mAdapterHelper;
    /**
     * Shared with mAdapter by reference, so edits here plus notifyDataSetChanged update the list
     * view.
     */
    private List<SearchWeb> mItems = new ArrayList<>();
    Activity activity;
    int businessType;  //业务类型id
    int businessSubType; //业务子类型id

    RelativeLayout rl_net_error;
    RelativeLayout rl_no_data;

    /**
     * Becomes true only at the end of onCreateView, guarding lazyLoad against a list that does not
     * exist yet.
     */
    private boolean isPrepared = false;  //标志位，view是否初始化完成
    private boolean mHasLoadedOnce = false;      // 防止重复加载标志位

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");//刷新时间上次更新时间

    @Override
    public void lazyLoad() {
        // Skips until the view is built and isVisible from WarningCommonFragment is true;
        // otherwise it asks the list for a refresh.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //执行数据加载操作
        mPullListView.doPullRefreshing(true, 500);
    }

    /**
     * Storing the ids as arguments lets Android restore them if the fragment is recreated.
     */
    public static WarningSubFragment newInstance(int businessType, int businessSubType, int regionType) {
        Bundle args = new Bundle();
        args.putInt(BUSINESS_TYPE, businessType);
        args.putInt(BUSINESS_SUB_TYPE, businessSubType);
        args.putInt(REGION_TYPE, regionType);
        WarningSubFragment fragment = new WarningSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the login redirect and copied into mContext in onCreateView.
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with a null pointer if the fragment was created without newInstance, since no
        // arguments exist then.
        regionType = getArguments().getInt(REGION_TYPE);
        businessType = getArguments().getInt(BUSINESS_TYPE);
        businessSubType = getArguments().getInt(BUSINESS_SUB_TYPE);

        // Built once per fragment instance, so items persist when only the view is destroyed and
        // recreated.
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
        mPullListView.setPullLoadEnabled(false);
        // Loading more is driven by scrolling to the end rather than by a pull-up gesture.
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting header views converts a row position to an mItems index; e.g.
                // position 1 with one header is mItems[0]. Out-of-range rows such as the loading
                // footer are ignored.
                int realPos = position - ((ListView) parent).getHeaderViewsCount();
                if(realPos >= 0 && realPos < mItems.size()){
                    // Marks the item read and refreshes the rows before handing it to the helper
                    // to open its details.
                    mItems.get(realPos).setRead(true);
                    mAdapter.notifyDataSetChanged();
                    mAdapterHelper.openDetailUI(mItems.get(realPos));
                }
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh from the top resets paging, and the page-1 response then clears old
                // items.
                page = 1;
                getYujingData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // (page - 1) * limit is how many items have arrived: with page 2 and limit 10, 10
                // >= total 10 means no more data, while a total of 11 fetches page 2.
                if ((page - 1) * limit >= total) {
                    mPullListView.setHasMoreData(false);
                } else {
                    getYujingData(page);
                }
            }
        });
        // The label starts out with the time the view was created.
        setLastUpdateTime();
        isPrepared = true;
        // Called after isPrepared is set, so a fragment already visible loads at once.
        lazyLoad();
        return view;
    }

    private void getYujingData(int pageIndex){
        // The filters come from WarningCommonFragment; only pageIndex changes between calls.
        MobileApi.getYuJingDataList(businessType, businessSubType, webSrcType, subType, docType, regionType
                , startTime, endTime, pageIndex, limit, searchKeyword, new ApiResponse<YuJingDataListResult>() {
                    @Override
                    public void onResponse(YuJingDataListResult result) {
                        // A null count becomes 0.
                        total = result.getCount() != null ? result.getCount() : 0;
                        // A logged-out response sends the user to LoginActivity and closes the
                        // current activity.
                        if (result.isNotLogin()){
                            IntentUtils.intentTo(activity, LoginActivity.class);
                            activity.finish();
                        }else {
                            // total below 1 hides the list behind the no-data panel and ends both
                            // refresh animations early.
                            if(total < 1){
                                rl_no_data.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                                return;
                            }else{
                                mPullListView.setVisibility(View.VISIBLE);
                            }
                            // Wraps the returned array in a modifiable list, or uses an empty list
                            // when the array is null.
                            List<SearchWeb> searchWebs = result.getWebs() != null ? new ArrayList<SearchWeb>(Arrays.asList(result.getWebs())) : new ArrayList<SearchWeb>();
                            // An empty page despite a positive total still counts as no data, and
                            // page stays the same.
                            if (searchWebs.size() == 0){
                                rl_no_data.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                            }else {
                                // Only the first page discards earlier rows.
                                if (pageIndex == 1){
                                    mItems.clear();
                                }
                                mItems.addAll(searchWebs);
                                rl_no_data.setVisibility(View.GONE);
                                rl_net_error.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                                // page moves on only here, after rows were added.
                                page ++;
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                                setLastUpdateTime();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The toast always appears; the error panel only replaces an empty list,
                        // so loaded rows remain visible.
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
        // 0 is mapped to an empty string.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_net_error:
                // Tapping the error panel retries the current page.
                getYujingData(page);
                break;
        }
    }


    @Override
    public void forceLoad() {
        // May be called before the view exists, hence the null check.
        if (mPullListView != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the helper so results from the detail screen it launched reach it.
        mAdapterHelper.onActivityResult(requestCode, resultCode, data);
    }
}
