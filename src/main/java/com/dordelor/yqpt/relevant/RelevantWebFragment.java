/*
 * A fragment that lists ClueInfo items fetched with Volley as JSON and decoded with Gson, below a
 * WebView header. onAttach keeps the host activity, which the adapter, header inflation, request
 * queue and detail intents all use, so it must run before onCreateView. onCreateView builds the
 * list, adds the header, wires the refresh callbacks and starts a pull refresh. getData's listener
 * reads status, count and data and then fills newsLists. It advances the shared page field, which
 * the pull-up callback compares with count to stop paging.
 */
package com.dordelor.yqpt.relevant;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;
import com.dordelor.yqpt.report.report.ReportListAdapter;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelevantWebFragment extends Fragment implements View.OnClickListener {
    /**
     * Next page to request; it grows by one after each non-empty reply, so page - 1 pages are
     * loaded.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Total from the latest reply; it is also sent back in the next request URL.
     */
    private int count = 0;

    private RequestQueue mQueue;
    private ListView mListView;
    private PullToRefreshListView mPullListView;
    private Context mContext;
    private Activity activity;
    /**
     * One formatter shared by every update-time label.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private RelativeLayout rl_net_error;
    private RelativeLayout rl_no_data;
    private List<ClueInfo> newsLists = new ArrayList<>();
    private View view = null;
    public ReportListAdapter mAdapter;
    private WebView webView;

    public RelevantWebFragment() {
    }

    public RelevantWebFragment(String topicId, int imageType) {
        // 参数放进 arguments，系统重建本页时一并恢复
        Bundle args = new Bundle();
        args.putString("topicId", topicId);
        args.putInt("imageType", imageType);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the view is returned to the fragment manager to attach.
        view = inflater.inflate(R.layout.list_fragment_report, null);

        rl_net_error = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);

        // Uses the activity saved in onAttach, which has already run by the time onCreateView is
        // called.
        mAdapter = new ReportListAdapter(newsLists, activity);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mListView = mPullListView.getRefreshableView();

        // The header has to be added before setAdapter so that it appears above the rows.
        headerList();

        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions include the web view header
                int oriPos = position - mListView.getHeaderViewsCount();
                if (oriPos < 0 || oriPos >= newsLists.size())
                    return;

                ClueInfo item = newsLists.get(oriPos);
                Bundle bundle = new Bundle();
                Log.d("Items", "ClueId" + item);
                bundle.putSerializable("Object", item);
                String oriUrl = item.getOri_messageURL();
                Log.d("oriUrl", String.valueOf(oriUrl));

                // A null or empty original-message URL opens the image detail screen; any other
                // value opens the regular detail screen. Both receive the item under "Object".
                if (oriUrl == null || oriUrl.equals("")) {
                    IntentUtils.intentTo(activity, ReportDetailsImageActivity.class, bundle);
                } else {
                    IntentUtils.intentTo(activity, ReportDetailsActivity.class, bundle);
                }
            }
        });
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets to page 1, so the reply replaces the current rows.
                page = 1;
                getData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: count 25, limit 10. At page 3, 20 < 25 and another page loads. At page
                // 4, 30 >= 25 and the list reports no more data.
                if (((page - 1) * limit) >= count) {
                    mPullListView.setHasMoreData(false);
                } else {
                    getData(page);
                }
            }
        });
        setLastUpdateTime();
        mPullListView.doPullRefreshing(true, 500);
        return view;
    }

    private void headerList() {
        // Inflated with mContext from onAttach and then added as a list header.
        View header =View.inflate(mContext,R.layout.list_relevant_webview,null);
        webView = (WebView) header.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(MobileApi.getTopicChartUrl(getArguments().getString("topicId"), getArguments().getInt("imageType")));
        // Links tapped in the header are loaded inside the same WebView instead of going to
        // another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mListView.addHeaderView(header);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        mContext = activity;
        super.onAttach(activity);
    }

    private void getData(int pageIndex) {
        // The queue is created on the first request and reused for every later page and retry.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(activity);
        }
        // The URL is built from the fields page, limit and count, so on the first call count is
        // still 0.
        String reportListUrl = UrlConfig.getReportListUrl(activity, page, limit, count);
        Log.d("Items", "Url=" + reportListUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(reportListUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("Items", "reportListUrl" + response.toString());
                // Dates in the item JSON are parsed with the "yyyy/MM/dd HH:mm" pattern.
                GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm");
                Gson gson = builder.create();

                List<ClueInfo> clueInfo = null;
                String status;
                try {
                    // status is read before count. If count is missing, the catch resets status to
                    // "" and count keeps its previous value, for example 0 on the first load,
                    // which leads to the no-data view.
                    status = response.getString("status");
                    count = response.getInt("count");

                } catch (JSONException e) {
                    status = "";
                    e.printStackTrace();
                }

                // A "notlogin" status opens the login screen and closes the host activity.
                if (status.equals("notlogin")) {
                    IntentUtils.intentToLogin(activity);
                    activity.finish();
                } else if (count < 1) {
                    rl_no_data.setVisibility(View.VISIBLE);
                    mPullListView.setVisibility(View.GONE);
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                } else {
                    try {
                        // The "data" array is decoded into a ClueInfo list. A missing array or
                        // malformed JSON is only logged and leaves clueInfo null.
                        clueInfo = gson.fromJson(response.getJSONArray("data").toString(), ClueInfo.DECODER.getType());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A null clueInfo, meaning decoding failed, shows the no-data view and closes
                    // both refresh indicators.
                    if (clueInfo == null || clueInfo.equals("")) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    } else {
                        mPullListView.setVisibility(View.VISIBLE);

                        // The first page replaces the rows and later pages are appended.
                        if (page == 1) {
                            if (newsLists.size() != 0) {
                                newsLists.clear();
                            }
                            newsLists.addAll(clueInfo);
                        } else {
                            newsLists.addAll(clueInfo);
                        }
                        rl_no_data.setVisibility(View.GONE);
                        rl_net_error.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        // The page advances only after rows are added, so a failed load retries
                        // the same page.
                        page++;
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        setLastUpdateTime();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 已离开本页（fragment 已分离）时不再处理
                if (!isAdded()) {
                    return;
                }
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                // With no rows yet, the error panel shows its tip and hides its spinner; otherwise
                // a toast reports the error and the loaded rows stay on screen.
                if (newsLists == null || newsLists.size() == 0) {
                    ((TextView) rl_net_error.findViewById(R.id.tv_error_tips)).setVisibility(View.VISIBLE);
                    ((ProgressBar) rl_net_error.findViewById(R.id.pb_loading)).setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.tip_net_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_net_error:
                // Tapping the error panel retries with the current page value.
                getData(page);
                break;

            default:
                break;
        }
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label; other times use the shared month-day hour:minute
        // formatter.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

}
