/*
 * Shows one paged list of SearchWeb rows fetched through MobileApi.getMonitorAuthorItemList for
 * the tid passed in its arguments, filtered by the time, source, property, sort and search fields
 * inherited from MonitorBaseFragment. Loading starts lazily: lazyLoad waits until the view is
 * built and the page is visible, then asks the list to start a pull-down refresh. Pull-down resets
 * page to 1, and scrolling to the end loads the next page until the server's count is reached.
 * getYujingData replaces or appends mItems and advances page. A tap marks a row read and hands it
 * to SearchWebAdapterHelper, which also receives activity results.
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

public class MonitorAuthorSubFragment extends MonitorBaseFragment implements View.OnClickListener {
    View view = null;

    /**
     * page is the next 1-based page to request; it advances only after a non-empty response, so it
     * stays one ahead of the last page loaded.
     */
    int page = 1;
    int limit = 10;
    /**
     * Row count reported by the last successful response; it is 0 before any response and when the
     * count is missing.
     */
    private long total = 0;
    /**
     * Set at the end of onCreateView, so lazyLoad never reaches mPullListView before the view
     * exists.
     */
    private boolean isPrepared = false;
    private boolean mHasLoadedOnce = false;
    PullToRefreshListView mPullListView;
    ListView mListView;
    private Context mContext;

    RelativeLayout rl_net_error;
    RelativeLayout rl_no_data;

    private List<SearchWeb> mItems = new ArrayList<SearchWeb>();
    private SearchWebAdapter mAdapter;
    private SearchWebAdapterHelper mAdapterHelper;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    Activity activity;
    public static final String _TYPE = "type";

    public static final String _TID = "tid";

    int mType;
    int mIndex = 0;
    String _tid;

    @Override
    public void lazyLoad() {
        // All three must hold: the view is built (isPrepared), the page is visible (isVisible, set
        // by the base class's setUserVisibleHint), and no earlier load is recorded. Both the base
        // class and onCreateView call this, so whichever of the two happens last starts the load.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity =  getActivity();
    }

    /**
     * Stores type and tid in the arguments Bundle so that onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static MonitorAuthorSubFragment newInstance(int type,String tid) {
        Bundle args = new Bundle();
        args.putInt(_TYPE, type);
        args.putString(_TID, tid);

        MonitorAuthorSubFragment fragment = new MonitorAuthorSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        mType = getArguments().getInt(_TYPE);
        _tid = getArguments().getString(_TID);
        fragmentType = AUTHORPAGE;
        // The adapter is built on mItems itself, so the list shows whatever mItems holds after
        // notifyDataSetChanged.
        mAdapter = new SearchWebAdapter(getContext(), mItems);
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
        mPullListView.setScrollLoadEnabled(true);

        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the ListView's header views, so they are subtracted. For
                // example, with one header, position 3 maps to mItems index 2, and a tap on the
                // header gives -1 and is ignored.
                int localPos = position - ((ListView) parent).getHeaderViewsCount();
                if (localPos >= 0 && localPos < mItems.size()) {
                    // Marks the item read and redraws the rows before the helper opens the detail
                    // view.
                    mItems.get(localPos).setRead(true);
                    mAdapter.notifyDataSetChanged();
                    mAdapterHelper.openDetailUI(mItems.get(localPos));
                }
            }
        });


        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts over from the first page, and the response handler
                // then clears mItems.
                page = 1;
                getYujingData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page - 1 is the number of pages already loaded. For example, with limit 10,
                // total 20 and page 3 this gives 20 >= 20, so loading stops; with total 25 it
                // would request page 3.
                if ((page - 1) * limit >= total) {
                    mPullListView.setHasMoreData(false);
                } else {
                    getYujingData(page);
                }
            }

        });

        // isPrepared is set only after the list and its listeners exist. The lazyLoad call then
        // covers a page that became visible before its view was built.
        setLastUpdateTime();
        isPrepared = true;
        lazyLoad();

        return view;
    }

    private void getYujingData(final int _page) {

        // The filter fields come from MonitorBaseFragment, which resets them when the page is
        // hidden.
        MobileApi.getMonitorAuthorItemList(_tid, startTime, endTime, webSrcType,
                property, sortType, _page, limit, search,
                new ApiResponse<SearchWebResult>() {

                    @Override
                    public void onResponse(SearchWebResult result) {

                        // Both refresh indicators are finished, because the callback does not know
                        // whether a pull-down or a scroll load started it.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();

                        // A not-logged-in result opens LoginActivity and closes the host activity.
                        // getActivity() is checked because the reply can arrive after the fragment
                        // is detached.
                        if (result.isNotLogin()) {
                            if (getActivity() != null) {
                                IntentUtils.intentTo(getActivity(), LoginActivity.class);
                                getActivity().finish();
                            }
                        } else {
                            total = result.getCount() != null ? result.getCount() : 0;

                            // A count below 1 shows the empty panel and hides the list, and mItems
                            // is left as it was.
                            if (total < 1) {
                                rl_no_data.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                            } else {
                                mPullListView.setVisibility(View.VISIBLE);
                                List<SearchWeb> searchWebs = null;

                                if (result.getSearchWebs() != null) {
                                    searchWebs = Arrays.asList(result.getSearchWebs());
                                }

                                if (searchWebs == null || searchWebs.size() == 0) {
                                    rl_no_data.setVisibility(View.VISIBLE);
                                    mPullListView.setVisibility(View.GONE);
                                } else {
                                    // Page 1 replaces the contents, so a pull-down refresh never
                                    // duplicates rows; later pages are appended.
                                    if (_page == 1) {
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
                                    // page advances only here, after rows were added, so a failed
                                    // or empty response makes the next request ask for the same
                                    // page.
                                    page += 1;
                                    setLastUpdateTime();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), getContext().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                        }
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        rl_no_data.setVisibility(View.GONE);
                        // The network-error panel appears only when no rows are shown yet; with
                        // rows loaded, the toast alone reports the failure and the list stays.
                        if (mItems == null || mItems.size() == 0) {
                            rl_net_error.setVisibility(View.VISIBLE);
                        }
                    }

                });
    }

    /**
     * 设置最后更新时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * A time of 0 yields an empty label; any other value is formatted by mDateFormat as month-day
     * and 24-hour time.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Tapping the network-error panel requests the current page again, which is page 1 on
            // a first load.
            case R.id.rl_net_error:
                getYujingData(page);
                break;
        }
    }

    @Override
    public void forceLoad() {
        if (mPullListView != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to mAdapterHelper without filtering by requestCode.
        mAdapterHelper.onActivityResult(requestCode, resultCode, data);
    }
}
