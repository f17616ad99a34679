/*
 * Lists the user's blog monitor entries in a pull-to-refresh list, ten per page, and lets the user
 * add an entry or leave with a slide animation. A pull-down refresh, started automatically at the
 * end of onCreate, resets page to 1 and calls getMonitorKeywordNum. That method fetches a count
 * into total and then calls getData, which fetches the current page, replaces or appends to
 * mBlogList, and advances page. The load-more callback calls getData directly while (page - 1) *
 * limit is below total. Failures show either a full-screen retry panel or a toast, depending on
 * how much is already known.
 */
package com.dordelor.yqpt.monitor.blog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.WeboMonitor;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorBlogSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_title_left;
    private LinearLayout add_monitor;
    private RelativeLayout rl_net_error, rl_no_data;
    /**
     * Next page to request, 1-based. It is reset to 1 on pull-down and incremented after each
     * successful page load.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Item count from the server. It is set from "info" by the count request and overwritten by
     * "count" on each list response.
     */
    private int total = 0;
    /**
     * Created in getMonitorKeywordNum. getData uses it without a null check, so a count request
     * must run first, as the pull-down chain and the retry click both ensure.
     */
    private RequestQueue mQueue;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * Shared by reference with mAdapter, so it is only changed in place (clear, addAll, remove)
     * and never reassigned.
     */
    private List<WeboMonitor> mBlogList = new ArrayList<WeboMonitor>();
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private AlertDialog alertDialog;
    private MonitorBlogSettingAdapter mAdapter;
    private int selectId;

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static MonitorBlogSettingActivity _IN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_setting);
        _IN=this;
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        add_monitor = (LinearLayout)findViewById(R.id.add_monitor);
        add_monitor.setOnClickListener(this);
        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);
        mAdapter = new MonitorBlogSettingAdapter(this, mBlogList);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        // Pull-up gestures are off; the load-more callback comes from scroll loading instead.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.divide_line_height));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        getMonitorKeywordNum();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // (page - 1) * limit is the number of items already loaded. With total 25
                        // and limit 10, after two loads page is 3 and 20 < 25, so page 3 loads.
                        // After three loads page is 4 and 30 >= 25, so loading stops.
                        if ((page - 1) * limit >= total) {
                            mPullListView.setHasMoreData(false);
                            return;
                        }

                        getData(page);
                    }
                });
        setLastUpdateTime();
        // Starts the first load by triggering a pull-down refresh, which runs onPullDownToRefresh
        // above.
        mPullListView.doPullRefreshing(true, 500);
    }

    /**
     * 来自子Activity的返回
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            // On a successful child result, the entry at index selectId is removed from the
            // backing list and the list is redrawn.
            mBlogList.remove(selectId);
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getData(int pageParams) {
        // The URL is built from the page field and limit.
        String collectListUrl = UrlConfig.getBlogSettingSubList(this, page, limit);
        Log.e("BlogSub", collectListUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(collectListUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("BlogSub", response.toString());
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy/MM/dd HH:mm").create();


                List<WeboMonitor> blogs = new ArrayList<WeboMonitor>();
                String status = "";
                try {
                    status = response.getString("status");
                    // If either field is missing, status is reset to "" and total keeps its
                    // earlier value.
                    total = response.getInt("count");
                } catch (JSONException e) {
                    status = "";
                    e.printStackTrace();
                }
                if (status.equals("notlogin")) {
                    IntentUtils.intentToLogin(MonitorBlogSettingActivity.this);
                    finish();
                } else {
                    // With no items, the list is hidden, the empty panel is shown, and both
                    // refresh indicators are stopped so the spinner does not stay up.
                    if (total < 1) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    } else {
                        mPullListView.setVisibility(View.VISIBLE);
                        try {
                            blogs = gson.fromJson(response.getJSONArray("info").toString(), WeboMonitor.DECODER.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Page 1 means a fresh refresh, so old rows are replaced; later pages
                        // append.
                        if (page == 1) {
                            if (mBlogList.size() != 0) {
                                mBlogList.clear();
                            }
                            mBlogList.addAll(blogs);
                        } else {
                            mBlogList.addAll(blogs);
                        }
                        rl_no_data.setVisibility(View.GONE);
                        rl_net_error.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        // Advanced only after a successful load, so a failed page is requested
                        // again on the next attempt.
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
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                // With nothing on screen, the full retry panel is shown with its tip text and no
                // spinner; otherwise the loaded rows stay and only a toast appears.
                if (mBlogList == null || mBlogList.size() == 0) {
                    TextView tv_error_tips = (TextView) rl_net_error.findViewById(R.id.tv_error_tips);
                    tv_error_tips.setVisibility(View.VISIBLE);
                    ProgressBar pb_loading = (ProgressBar) rl_net_error.findViewById(R.id.pb_loading);
                    pb_loading.setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MonitorBlogSettingActivity.this, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mQueue.add(jsonObjectRequest);
    }


    private void getMonitorKeywordNum() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        String collectCountUrl = UrlConfig.getCollectCount(this);
        JsonObjectRequest collectObjectRequest = new JsonObjectRequest(collectCountUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String status = "";
                try {
                    status = response.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only "ok" continues to getData; any other status ends the chain here and stops
                // the pull-down spinner with a toast.
                if (status.equals("notlogin")) {
                    IntentUtils.intentToLogin(MonitorBlogSettingActivity.this);
                    finish();
                } else {
                    if (status.equals("ok")) {
                        try {
                            // The count arrives as the integer value of "info".
                            total = response.getInt("info");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getData(page);
                    } else {
                        mPullListView.onPullDownRefreshComplete();
                        Toast.makeText(MonitorBlogSettingActivity.this, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MonitorBlogSettingActivity.this, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                // The retry panel appears only when no count is known yet. A known count means
                // rows may already be showing, so only the toast is used.
                if (total <= 0) {
                    TextView tv_error_tips = (TextView) rl_net_error.findViewById(R.id.tv_error_tips);
                    tv_error_tips.setVisibility(View.VISIBLE);
                    ProgressBar pb_loading = (ProgressBar) rl_net_error.findViewById(R.id.pb_loading);
                    pb_loading.setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                }
            }
        });
        mQueue.add(collectObjectRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;

            case R.id.add_monitor:
                Bundle bundle = new Bundle();
                // Tells MonitorBlogAddActivity, through the "blog" key, that it is opened in add
                // mode.
                bundle.putString(MonitorBlogAddActivity.BLOG,"add");
                IntentUtils.intentTo(this, MonitorBlogAddActivity.class,bundle);
                break;
            case R.id.rl_net_error:
                // Retry restarts from the list request when a count is known; otherwise it starts
                // from the count request, which also creates the request queue.
                if (total > 0) {
                    getData(page);
                } else {
                    getMonitorKeywordNum();
                }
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
        // A zero timestamp yields an empty label instead of a formatted time.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide-out animation as the title-bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
            // Returns false after finishing, so the key-up is not reported as handled.
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
