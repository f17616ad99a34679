/*
 * Shows one paged list of items collected for a monitored website, identified by ws_id, loaded
 * through MobileApi.getWebInfoItemList with filter fields inherited from MonitorBaseFragment.
 * newInstance stores the arguments, onCreate reads them back and builds the adapter, and
 * onCreateView wires the pull-to-refresh list and calls lazyLoad to start the first refresh once
 * the view exists and the fragment is visible. A pull-down resets page to 1, and reaching the list
 * end asks for the next page until the server count is covered. Each response replaces or extends
 * mItems, switches the list, empty and error panels, or redirects to login.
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

public class MonitorWebSubFragment extends MonitorBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    Activity activity;
    public static final String _INDEX = "index";
    public static final String _TYPE = "type";
    public static final String _TID = "tid";
    public static final String _SIDS = "sids";
    /**
     * Bundle key under which newInstance stores ws_id.
     */
    public final static String _WE_ID = "wsid";
    public static final String _ENTRY_ID = "entryId";

    View view = null;
    PullToRefreshListView mPullListView;
    ListView mListView;
    RelativeLayout rl_no_data;
    RelativeLayout rl_net_error;
    /**
     * Set to the cached activity in onCreateView and used to start LoginActivity when the server
     * reports no login.
     */
    private Context mContext;
    /**
     * Next page to request; it only advances after a non-empty response, so page - 1 equals the
     * pages already shown.
     */
    int page = 1;
    int limit = 10;
    /**
     * Count from the last response, or 0 if none was sent; it ends paging in onPullUpToRefresh.
     */
    private long mTotal = 0;
    /**
     * Website id sent with every request; it is 0 until onCreate reads the argument.
     */
    private int ws_id = 0;
    /**
     * Set at the end of onCreateView so lazyLoad never runs before mPullListView exists.
     */
    private boolean isPrepared = false;
    private boolean mHasLoadedOnce = false;

    private List<SearchWeb> mItems = new ArrayList<>();
    private SearchWebAdapter mAdapter;
    private SearchWebAdapterHelper mAdapterHelper;

    /**
     * Example: 5 March at 14:07 formats as "03-05 14:07" in the default locale.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    int mIndex = 0;

    int mType;
    String _tid;
    String _sids;
    String entryId;

    @Override
    public void lazyLoad() {
        // Requires both a built view and the base-class isVisible flag; onCreateView calls this
        // again once the view exists.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mPullListView.doPullRefreshing(true, 500);
            // Later visits keep the loaded pages; forceLoad still reloads.
            mHasLoadedOnce = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    /**
     * The Bundle keeps the arguments across fragment re-creation; onCreate reads them back.
     */
    public static MonitorWebSubFragment newInstance(int type, String tid, String sids, int ws_id, String entryid, int index) {
        Bundle args = new Bundle();
        args.putInt(_INDEX, index);
        args.putInt(_TYPE, type);
        args.putString(_TID, tid);
        args.putString(_SIDS, sids);
        args.putString(_ENTRY_ID, entryid);
        args.putInt(_WE_ID, ws_id);

        MonitorWebSubFragment fragment = new MonitorWebSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be created through newInstance.
        mIndex = getArguments().getInt(_INDEX);
        mType = getArguments().getInt(_TYPE);
        _tid = getArguments().getString(_TID);
        _sids = getArguments().getString(_SIDS);
        entryId = getArguments().getString(_ENTRY_ID);
        ws_id = getArguments().getInt(_WE_ID);
        // fragmentType is a base-class field; the keyword variant sets 0 and this class sets 3.
        fragmentType = 3;
        // Creating the adapter here keeps mItems and its adapter across view re-creation.
        mAdapter = new SearchWebAdapter(getContext(), mItems);
        mAdapterHelper = new SearchWebAdapterHelper(this);
        mAdapterHelper.bindAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sub, null);
        mContext = activity;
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
                // Subtracting header views turns the list position into an index in mItems; the
                // range check ignores taps on anything else.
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
        setLastUpdateTime();
        // Only after this can lazyLoad reach mPullListView.
        this.isPrepared = true;
        // Covers a fragment that was already visible before its view was built.
        lazyLoad();
        return view;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: mTotal 12, limit 10. After page 1, page is 2 and 10 < 12, so page 2 loads. Then
        // page is 3 and 20 >= 12, so loading stops.
        if ((page - 1) * limit >= mTotal) {
            mPullListView.setHasMoreData(false);
        } else {
            getWebData(page);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the response clear mItems before adding rows.
        page = 1;
        getWebData(page);
    }

    private void getWebData(final int _page) {
        // The base-class business value becomes a flag: 1 gives true, while 0 or any other value
        // leaves false.
        boolean businessB = false;
        if (business == 0) {
            businessB = false;
        } else if (business == 1) {
            businessB = true;
        }
        // The argument order differs from the keyword request; the filter values are read from
        // base-class fields at call time.
        MobileApi.getWebInfoItemList(ws_id, startTime, endTime, businessB, property, sortType, _page, limit, search, new ApiResponse<SearchWebResult>() {

            @Override
            public void onResponse(SearchWebResult result) {

                // Both indicators are ended because one callback serves pull-down and next-page
                // loads.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // A missing count is taken as 0, which shows the empty panel below.
                mTotal = result.getCount() != null ? result.getCount() : 0;
                if (result.isNotLogin()) {
                    IntentUtils.intentTo(mContext, LoginActivity.class);
                    activity.finish();
                } else {
                    // A zero count hides the list, even if mItems still holds earlier rows.
                    if (mTotal < 1) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        rl_net_error.setVisibility(View.GONE);
                        mPullListView.setVisibility(View.GONE);
                    } else {
                        mPullListView.setVisibility(View.VISIBLE);
                        List<SearchWeb> searchWebs = result.getSearchWebs() != null ? Arrays.asList(result.getSearchWebs()) : null;
                        // A positive count with an empty or missing page is treated the same as no
                        // data.
                        if (searchWebs == null || searchWebs.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                        } else {
                            // Page 1 replaces the current rows; later pages are added after them.
                            if (_page == 1) {
                                mItems.clear();
                            }
                            mItems.addAll(searchWebs);
                            rl_no_data.setVisibility(View.GONE);
                            rl_net_error.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                            // page only advances after rows are added, so a retry asks for the
                            // same page again.
                            page++;
                            setLastUpdateTime();
                        }

                    }
                }


            }

            @Override
            public void onFailure(Throwable t) {

                // The toast text comes from the activity cached in onAttach.
                Toast.makeText(activity, activity.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                // The error panel only appears when no rows are on screen; rows already loaded
                // stay visible.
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
        // setLastUpdateTime always passes the current time, so the empty result only applies to
        // other callers.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_net_error:
                // Retries the page that has not loaded yet.
                getWebData(page);
                break;
        }
    }

    @Override
    public void forceLoad() {
        // Does nothing before onCreateView has created the list.
        if (mPullListView != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the helper that was bound to mAdapter in onCreate.
        mAdapterHelper.onActivityResult(requestCode, resultCode, data);
    }
}
