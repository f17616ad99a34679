/*
 * A fragment form of the clue list that loads pages of reported clues with Volley, parses them
 * with Gson into the shared newsLists, and shows them in a pull-to-refresh list. onAttach stores
 * the host activity. onCreateView then uses it for the adapter and row clicks, and getData uses it
 * for the request queue and the login redirect. Pull-down resets page to 1, pull-up requests the
 * next page until page and limit cover count, and each response either fills the list or switches
 * to the no-data or error view.
 */
package com.dordelor.yqpt.report;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListFragment extends Fragment implements View.OnClickListener{

    private PullToRefreshListView mPullListView;
    /**
     * Host activity kept from onAttach. Because onAttach runs before onCreateView, it is already
     * set when the adapter and click listener capture it.
     */
    private Activity activity;

    private View view = null;

    private ListView mListView;
    public com.dordelor.yqpt.report.report.ReportListAdapter mAdapter;
    private RelativeLayout rl_title_right;


    private RelativeLayout rl_net_error;
    private RelativeLayout rl_no_data;

    private int selectId;
    /**
     * Next page to request. The value 1 means the next response replaces newsLists instead of
     * appending to it.
     */
    private int page = 1;
    private int limit = 10;
    private int total = 0;
    /**
     * Total from the last response whose count could be read. It is sent with each request and
     * compared in onPullUpToRefresh.
     */
    private int count = 0;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * List shared with the adapter. It is only cleared and appended to, so the adapter always
     * reads this same instance.
     */
    private List<ClueInfo> newsLists = new ArrayList<ClueInfo>();

    /**
     * Volley queue, created lazily on the first getData call, reused for every later request and
     * stopped in onDestroy.
     */
    private RequestQueue mQueue;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.list_fragment_report, null);
        rl_net_error = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout)view. findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);
        mAdapter = new com.dordelor.yqpt.report.report.ReportListAdapter( newsLists,activity);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);

        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView =  mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.divide_line_height));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClueInfo clueInfo = newsLists.get(position);
                Bundle bundle=new Bundle();
                Log.d("Items", "ClueId"+clueInfo);
                bundle.putSerializable("Object",clueInfo);
                // Rows with a non-empty original message URL open ReportDetailsActivity; a null or
                // empty URL opens ReportDetailsImageActivity. The clue is passed serialized under
                // the key "Object".
                String oriUrl = clueInfo.getOri_messageURL();
                Log.d("oriUrl", String.valueOf(oriUrl));
                if(oriUrl!=null&&!oriUrl.equals("")){
                    IntentUtils.intentTo(activity, ReportDetailsActivity.class,bundle);

                }else{
                    IntentUtils.intentTo(activity, ReportDetailsImageActivity.class,bundle);
                }


            }
        });
        // 设置下拉刷新监听器
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Resetting to page 1 makes the next response clear newsLists before
                        // adding rows.
                        page = 1;

                        getData(page);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Example: with limit 10, count 15 and page 3 after two loaded pages,
                        // (3-1)*10 = 20 >= 15, so no more data is flagged and no request is sent.
                        if ((page - 1) * limit >= count) {

                                mPullListView.setHasMoreData(false);
                        } else {
                            getData(page);
                        }
                    }
                });
        setLastUpdateTime();
        // 初始加载列表数据
        mPullListView.doPullRefreshing(true, 500);

        return  view;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatcher threads once the fragment is gone.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Builds the list URL from the page, limit and count fields and queues a JSON request. The
     * callbacks then update page, count, newsLists and the visible views.
     */
    private void getData(int pageParams) {
        if(mQueue==null){
            mQueue = Volley.newRequestQueue(activity);
        }

        String reportListUrl = UrlConfig.getReportListUrl(activity, page, limit, count);
        Log.d("Items", "Url="+reportListUrl);
        JsonObjectRequest request = new JsonObjectRequest(reportListUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override

                    public void onResponse(JSONObject response) {
                        Log.d("Items", "reportListUrl"+response.toString());
                        // Date fields in the rows are parsed with the pattern yyyy/MM/dd HH:mm.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm").create();
                        List<ClueInfo> clueInfos = null ;
                        String status;
                        try
                        {
                            // If status or count is missing, the catch sets status to empty, which
                            // is then treated as logged in. count keeps its old value whenever its
                            // own read did not succeed.
                            status = response.getString("status");
                            count = response.getInt("count");
                        }
                        catch (JSONException e)
                        {
                            status = "";
                            e.printStackTrace();
                        }
                        // A notlogin status redirects to the login screen and finishes the host
                        // activity without touching the list.
                        if(status.equals("notlogin")){
                            IntentUtils.intentToLogin(activity);
                            activity.finish();
                        }else{
                            try
                            {
                                // A missing or malformed data array leaves clueInfos null, which
                                // the check below sends to the no-data branch.
                                clueInfos = gson.fromJson(response.getJSONArray("data").toString(), ClueInfo.DECODER.getType());
                            }
                            catch (JsonSyntaxException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            // Any non-null list takes this branch, including an empty one. Its
                            // rows are added, page advances and the list stays visible.
                            if(clueInfos!=null && !clueInfos.equals("")){
                                mPullListView.setVisibility(View.VISIBLE);
                                // Page 1 replaces the existing rows; later pages are appended.
                                if (page == 1) {
                                    if(newsLists.size()!=0){
                                        newsLists.clear();
                                    }
                                    newsLists.addAll(clueInfos);

                                } else {
                                    newsLists.addAll(clueInfos);
                                }

                                rl_no_data.setVisibility(View.GONE);
                                rl_net_error.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                                // page moves forward only here, so an error or null data leaves
                                // the same page for the next call.
                                page++;
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                                setLastUpdateTime();

                            }else{
                                // A null result hides the list and shows the no-data view, even
                                // when earlier pages are loaded.
                                rl_no_data.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                            }
                        }

                    }


                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A reply after the fragment has left its activity is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // Errors stop both refresh states. Rows already loaded stay on screen with
                        // a toast, and the full error view appears only when newsLists is empty.
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        rl_no_data.setVisibility(View.GONE);
                        // 如果发生错误，有缓存数据则显示缓存数据，否则显示错误界面
                        if (newsLists == null || newsLists.size() == 0) {
                            ((TextView) rl_net_error.findViewById(R.id.tv_error_tips))
                                    .setVisibility(View.VISIBLE);
                            ((ProgressBar) rl_net_error.findViewById(R.id.pb_loading))
                                    .setVisibility(View.GONE);
                            rl_net_error.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, getResources().getString(
                                    R.string.tip_net_error), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
        // 将请求加入请求队列
        mQueue.add(request);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_net_error:
                // Retries with the unchanged page field after an error.
                getData(page);
                break;
        }

    }


    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Formats milliseconds as month-day hour:minute and returns an empty string for 0.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

}
