/*
 * Shows one paged, pull-to-refresh list of SearchWeb items inside a parent fragment, loading pages
 * of 10 from the server with Volley and Gson. newInstance packs the arguments, onCreate reads them
 * back, and onCreateView builds the list and calls lazyLoad, which starts the first refresh once
 * the view exists and the fragment is visible. Pull-down reloads page 1, and pull-up requests the
 * next page until total is reached. getYujingData fills the shared mItems list and advances page
 * only on a non-empty reply. Clicking an item opens InspectionOpenPage through the parent fragment
 * so the parent receives the result.
 */
package com.dordelor.yqpt.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-预警-子列表页
 */
public class MonitorBlogSubFragment extends MonitorBaseFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String _INDEX = "index";
    public static final String _TYPE = "type";
    public static final String _TID = "tid";
    public static final String _SIDS = "sids";
    public static final String _WID = "wid";
    public static final String _ENTRY_ID = "entryId";

    /**
     * Query filters passed to UrlConfig.getBlogSubList; startTime defaults to the start of the
     * current week.
     */
    protected String startTime = DateUtils.getThisWeekStartTime();
    protected String endTime = "";
    protected int docType = 0;
    protected int webSrcType = 0;
    protected int subType = 0;
    String keyword = "";
    int sortType = 2;
    String search = "";

    PullToRefreshListView mPullListView;
    ListView mListView;
    RelativeLayout rl_no_data;
    RelativeLayout rl_net_error;

    Activity activity;

    /**
     * Keeps the activity, which later serves as the context for the adapter, request queue and
     * toast, and as the source of the login redirect.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    int mType;
    String _tid;
    String _sids;
    int _wid;
    String entryId;
    View view = null;

    /**
     * The only path that sets arguments; onCreate calls getArguments() without a null check, so
     * the fragment must be created here.
     */
    public static MonitorBlogSubFragment newInstance(int type,  String tid,   String sids,   int wid,    String entryid,    int index) {
        Bundle args = new Bundle();
        args.putInt(_INDEX, index);
        args.putInt(_TYPE,type);
        args.putString(_TID,tid);
        args.putString(_SIDS,sids);
        args.putInt(_WID,wid);
        args.putString(_ENTRY_ID,entryid);
        MonitorBlogSubFragment fragment = new MonitorBlogSubFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are copied into fields, and fragmentType is assigned, before
        // super.onCreate runs.
        mIndex = getArguments().getInt(_INDEX);

        mType = getArguments().getInt(_TYPE);
        _tid=getArguments().getString(_TID);
        _sids=getArguments().getString(_SIDS);
        _wid=getArguments().getInt(_WID);
        entryId=getArguments().getString(_ENTRY_ID);

        fragmentType = BLOGPAGE;

        super.onCreate(savedInstanceState);
    }

    /**
     * page is the next page to request, not the last one loaded; total holds the server's "count"
     * from the latest successful parse.
     */
    int page = 1;
    int limit = 10;
    private int total = 0;
    /**
     * isPrepared becomes true only at the end of onCreateView, so lazyLoad does nothing before the
     * views exist.
     */
    private boolean isPrepared = false;
    private boolean mHasLoadedOnce = false;
    MonitorBlogItemAdapter mAdapter = null;
    private List<SearchWeb> mItems  = new ArrayList<>();
    /**
     * Formats the pull header's last-updated label as month-day hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private Context mContext;
    private RequestQueue mQueue;
    int mIndex = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is set from the stored activity, so onAttach must run before this method.
        view = inflater.inflate(R.layout.fragment_sub, null);
        mContext = activity;
        rl_net_error = (RelativeLayout)view.findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);

        rl_net_error.setOnClickListener(this);

        //数据适配器
        mAdapter = new MonitorBlogItemAdapter(mItems,mContext);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is marked read and the list is redrawn before the detail screen opens.
                mItems.get(position).setRead(true);
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), InspectionOpenPage.class);
                int type = 1;
                // Maps the list type to the type that InspectionOpenPage expects: 0→3, 1→1, 2→2,
                // 3→4; any other value keeps the default of 1.
                switch (mType) {
                    case 0:
                        type = 3;
                        break;
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 4;
                        break;
                }
                intent.putExtra("type", type);
                intent.putExtra("tid", _tid);
                intent.putExtra("object", mItems.get(position));
                // Starting the activity from the parent fragment delivers the result there; the
                // request code is mIndex + 10, so index 2 gives 12.
                getParentFragment().startActivityForResult(intent,mIndex + 10);
            }
        });
        //滚动事件监听
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1, and page 1 replaces the list contents.
                page = 1;
                getYujingData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with limit 10 and total 15, page is 2 after the first load, and 10
                // < 15 fetches page 2. After that page is 3, and 20 ≥ 15 stops paging.
                if ((page - 1) * limit >= total) {
                    mPullListView.setHasMoreData(false);
                } else {
                    getYujingData(page);
                }
            }
        });

        setLastUpdateTime();


        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    public void lazyLoad() {
        // Refreshes only when the views are prepared and the fragment is visible, and only while
        // mHasLoadedOnce is false.
        if (isPrepared && isVisible) {
            if (!mHasLoadedOnce) {
                mPullListView.doPullRefreshing(true,500);
            }
        }
    }

    private String getRequstUrl(int type,int _page) {
        // entryId must be non-null; any value other than "0" overwrites _sids with "0".
        if (!entryId.equals("0")) {
            _sids = "0";
        }
        // The URL is built from the filter fields, the given page and limit, _wid and webSrcType.
        return UrlConfig.getBlogSubList(mContext,docType, search, startTime, endTime, sortType, _page,limit, _wid, webSrcType);
    }

    private void getYujingData(final int _page) {
        // The queue is created once and reused for every page request.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        String requestUrl = getRequstUrl(mType,_page);
        Log.e("mItems",requestUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply that comes after the user left the screen is dropped: the
                        // detached fragment has no activity to finish.
                        if (!isAdded()) {
                            return;
                        }
                        Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm").create();
                        List<SearchWeb> searchWebs = null;
                        String status;
                        try {
                            // If either field fails to parse, status becomes "", and total keeps
                            // its previous value, so the stale count decides the branch below.
                            status = response.getString("status");
                            total = response.getInt("count");
                        } catch (JSONException e) {
                            status = "";
                            e.printStackTrace();
                        }
                        // A "notlogin" reply stops both refresh indicators, then opens
                        // LoginActivity and finishes the host activity.
                        if(status.equals("notlogin")) {
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            IntentUtils.intentTo(activity, LoginActivity.class);
                            getActivity().finish();
                        }else {
                            // A count below 1 hides the list and shows the no-data view, even if
                            // earlier pages are still held in mItems.
                            if (total < 1) {
                                rl_no_data.setVisibility(View.VISIBLE);
                                rl_net_error.setVisibility(View.GONE);
                                mPullListView.setVisibility(View.GONE);
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                            } else {
                                mPullListView.setVisibility(View.VISIBLE);
                                try {
                                    // The items are taken from the "info" array. The Gson date
                                    // format must match the server's "yyyy/MM/dd HH:mm" strings,
                                    // and a parse failure leaves searchWebs null.
                                    searchWebs = gson.fromJson(response.getJSONArray("info").toString(), SearchWeb.DECODER.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (searchWebs != null && searchWebs.size() != 0) {
                                    // Page 1 replaces the list and later pages append to it; both
                                    // use the same mItems instance, which the adapter holds.
                                    if(_page == 1) {
                                        if (mItems.size() != 0) {
                                            mItems.clear();
                                        }
                                        mItems.addAll(searchWebs);
                                    }else {
                                        mItems.addAll(searchWebs);
                                    }
                                    rl_no_data.setVisibility(View.GONE);
                                    rl_net_error.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                    // The page advances only on a non-empty batch, so a failed or
                                    // empty load retries the same page.
                                    page++;
                                    mPullListView.onPullDownRefreshComplete();
                                    mPullListView.onPullUpRefreshComplete();
                                    setLastUpdateTime();
                                } else {
                                    rl_no_data.setVisibility(View.VISIBLE);
                                    mPullListView.setVisibility(View.GONE);
                                    mPullListView.onPullDownRefreshComplete();
                                    mPullListView.onPullUpRefreshComplete();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dropped once the fragment is detached, as getResources() would then throw.
                if (!isAdded()) {
                    return;
                }
                // On a network failure both indicators stop and the no-data view is hidden; the
                // error view appears only when nothing has been loaded, so existing items stay
                // visible.
                Toast.makeText(mContext,getResources().getString(R.string.tip_net_error),Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                if(mItems == null || mItems.size() == 0) {
                    rl_net_error.setVisibility(View.VISIBLE);
                }
            }
        });
        mQueue.add(jsonObjectRequest);
    }
    private void setLastUpdateTime() {
        // The label records when the last successful load happened.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }
    private String formatDateTime(long time) {
        // A time of 0 gives an empty label instead of the epoch date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_net_error:
                // Tapping the error view retries the current page without resetting it.
                getYujingData(page);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue was made for this fragment alone; stopping it ends its dispatcher threads.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    @Override
    public void forceLoad() {
        // Starts a refresh only after onCreateView has built the list; before that, the call does
        // nothing.
        if(mPullListView != null) {
            mPullListView.doPullRefreshing(true, 500);
        }
    }
}
