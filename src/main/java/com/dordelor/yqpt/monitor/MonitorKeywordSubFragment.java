/*
 * Shows one paged list of monitored keyword items for the id passed as mid, loaded through
 * MobileApi.getMonitorKeywordItemList with the filter fields inherited from MonitorBaseFragment.
 * newInstance stores the arguments in a Bundle, onCreate reads them back and builds the adapter,
 * and onCreateView wires the pull-to-refresh list and calls lazyLoad. A pull-down resets page to 1
 * and reloads, and reaching the end of the list requests the next page until the server count is
 * covered. Each response replaces or extends mItems, switches between the list, empty and
 * network-error panels, or sends the user to the login screen.
 */
package com.dordelor.yqpt.monitor;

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
import com.dordelor.yqpt.common.apiresult.SearchWebResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MonitorKeywordSubFragment extends MonitorBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    Activity activity;
    public static final String _INDEX = "index";
    public static final String _TYPE = "type";
    public static final String _TID = "tid";
    public static final String _SIDS = "sids";
    public static final String _MID = "mid";
    public static final String _ENTRY_ID = "entryId";

    View view = null;
    PullToRefreshListView mPullListView;
    ListView mListView;
    RelativeLayout rl_no_data;
    RelativeLayout rl_net_error;
    /**
     * Next page number to request; it starts at 1 and only advances after a non-empty response, so
     * page - 1 is the number of pages already shown.
     */
    int page = 1;
    int limit = 10;
    /**
     * Item count from the last response, or 0 when none was sent; onPullUpToRefresh compares it
     * with the pages already loaded.
     */
    private long total = 0;
    /**
     * Set at the end of onCreateView, so lazyLoad never touches mPullListView before it exists.
     */
    private boolean isPrepared = false;
    private boolean mHasLoadedOnce = false;

    /**
     * The same list object is handed to mAdapter in onCreate, so changes here show after
     * notifyDataSetChanged.
     */
    private List<SearchWeb> mItems = new ArrayList<>();
    private SearchWebAdapterHelper mAdapterHelper;
    private SearchWebAdapter mAdapter;
    /**
     * Uses the default locale; for example, 5 March at 14:07 formats as "03-05 14:07".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    int mIndex = 0;

    int mType;
    String _tid;
    String _sids;
    int mid;
    String entryId;

    @Override
    public void lazyLoad() {
        // isVisible is a base-class field; both this call and onCreateView's call must pass for
        // the first refresh to start.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mPullListView.doPullRefreshing(true, 500);
            // Later visits keep the loaded pages; forceLoad still reloads.
            mHasLoadedOnce = true;
        }
    }

    /**
     * Arguments go into a Bundle so they survive the fragment being re-created, and onCreate reads
     * them back.
     */
    public static MonitorKeywordSubFragment newInstance(int type, String tid, String sids, int mid, String entryId, int index) {
        Bundle args = new Bundle();
        args.putInt(_INDEX, index);
        args.putInt(_TYPE, type);
        args.putString(_TID, tid);
        args.putString(_SIDS, sids);
        args.putInt(_MID, mid);
        args.putString(_ENTRY_ID, entryId);
        MonitorKeywordSubFragment fragment = new MonitorKeywordSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created through
        // newInstance.
        mIndex = getArguments().getInt(_INDEX);

        mType = getArguments().getInt(_TYPE);
        _tid = getArguments().getString(_TID);
        _sids = getArguments().getString(_SIDS);
        mid = getArguments().getInt(_MID);
        entryId = getArguments().getString(_ENTRY_ID);
        // fragmentType is a base-class field; this class sets 0 and MonitorWebSubFragment sets 3.
        fragmentType = KEYWORDPAGE;
        // The adapter and helper are built here, not in onCreateView, so mItems and its adapter
        // are kept when only the view is re-created.
        mAdapter = new SearchWebAdapter(getContext(), mItems);
        mAdapterHelper = new SearchWebAdapterHelper(this);
        mAdapterHelper.bindAdapter(mAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the callbacks in getData, which start LoginActivity from it and then finish
        // it.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sub, null);
        rl_net_error = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts header views too; subtracting them gives the index into mItems,
                // and the range check drops taps outside the data.
                int realPos = position - ((ListView) parent).getHeaderViewsCount();
                if (realPos >= 0 && realPos < mItems.size()) {
                    //更改为已读
                    mItems.get(realPos).setRead(true);
                    mAdapter.notifyDataSetChanged();
                    mAdapterHelper.openDetailUI(mItems.get(realPos));
                }
            }
        });
        mPullListView.setOnRefreshListener(this);
        // Sets the last-updated label to the current time before any data arrives.
        setLastUpdateTime();
        this.isPrepared = true;
        // Covers the case where the fragment was already visible before its view existed.
        lazyLoad();
        return view;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: total 25, limit 10. After page 1, page is 2 and 10 < 25, so page 2 loads. After
        // page 3, page is 4 and 30 >= 25, so no more data is requested.
        if ((page - 1) * limit >= total) {
            mPullListView.setHasMoreData(false);
        } else {
            getData(page);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starting again at page 1 makes the response replace mItems instead of adding to it.
        page = 1;
        getData(page);
    }

    private void getData(final int _page) {
        // startTime, endTime, search, webSrcType, sortType and property are base-class fields read
        // when the call is made, so changes to them apply from the next request.
        MobileApi.getMonitorKeywordItemList(mid, startTime, endTime, _page, limit, search, webSrcType, sortType, property, new ApiResponse<SearchWebResult>() {


            @Override
            public void onResponse(SearchWebResult result) {
                // Both indicators are ended because the same callback serves pull-down and
                // next-page loads.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // A missing count counts as 0, which leads to the empty panel below.
                total = result.getCount() != null ? result.getCount() : 0;
                if (result.isNotLogin()) {
                    IntentUtils.intentTo(activity, LoginActivity.class);
                    activity.finish();
                } else {
                    // A zero count hides the list even if mItems still holds earlier rows.
                    if (total < 1) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        rl_net_error.setVisibility(View.GONE);
                        mPullListView.setVisibility(View.GONE);
                    } else {
                        mPullListView.setVisibility(View.VISIBLE);
                        List<SearchWeb> searchWebs = result.getSearchWebs() != null ? Arrays.asList(result.getSearchWebs()) : null;
                        // A positive count with an empty or missing page is shown the same way as
                        // no data.
                        if (searchWebs == null || searchWebs.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                        } else {
                            // Page 1 replaces the shown rows; later pages are added after them.
                            if (_page == 1) {
                                mItems.clear();
                            }
                            mItems.addAll(searchWebs);
                            rl_no_data.setVisibility(View.GONE);
                            rl_net_error.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                            // page only moves on after rows are added, so a failed or empty
                            // request asks for the same page again.
                            page++;
                            setLastUpdateTime();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // getContext() is null once the fragment is detached; the toast is then skipped
                // but the panels below are still updated.
                if (getContext() != null) {
                    Toast.makeText(getContext(), getContext().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                // Rows already on screen stay visible; the error panel only appears when there is
                // nothing to show.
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
        // setLastUpdateTime always passes the current time, so this empty-string branch only
        // applies to other callers.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_net_error:
                // Retries the page number that has not loaded yet: 1 after a failed first load, or
                // the next page otherwise.
                getData(page);
                break;
        }
    }

    @Override
    public void forceLoad() {
        // Before onCreateView the list is null, and the call then does nothing.
        if (mPullListView != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed on to the helper that was bound to mAdapter in onCreate.
        mAdapterHelper.onActivityResult(requestCode, resultCode, data);
    }

}
