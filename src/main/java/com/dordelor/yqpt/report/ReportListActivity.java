/*
 * Shows the user's reported clues in a paged pull-to-refresh list, and from the title bar lets the
 * user pick or capture pictures for a new image report. Pull-down resets page to 1 and calls
 * getData; pull-up calls getData for the next page until the loaded pages cover count. getData
 * fills the shared newsLists that the adapter reads and switches between the list, no-data and
 * error views. Tapping a row opens one of two detail screens, and pictures picked in the selector
 * come back through onActivityResult and are passed on to ReportImageActivity.
 */
package com.dordelor.yqpt.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.ClueInfoResult;
import com.dordelor.yqpt.common.util.ImageReportPanel;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.report.bean.ClueInfo;
import com.dordelor.yqpt.report.report.ReportDetailsActivity;
import com.dordelor.yqpt.report.report.ReportDetailsImageActivity;
import com.dordelor.yqpt.report.report.ReportListAdapter;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ReportListActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ReportListAdapter mAdapter;
    private RelativeLayout rl_title_left;
    private RelativeLayout rl_title_right;

    private RelativeLayout rl_net_error;
    private RelativeLayout rl_no_data;
    private int selectId;
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull-down, and advances only after a
     * page that returned rows.
     */
    private int page = 1;
    private int limit = 10;
    private int total = 0;
    /**
     * Total row count last reported by the server. It is sent back with each request and used by
     * onPullUpToRefresh to decide whether more pages exist, and it stays 0 until the first
     * response.
     */
    private long count = 0;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Backing list handed to the adapter in onCreate. It is only cleared and appended to, never
     * reassigned, so the adapter keeps reading this same instance.
     */
    private List<ClueInfo> newsLists = new ArrayList<ClueInfo>();

    /**
     * Request code that ties startMultiImageSelectActivity to its branch in onActivityResult.
     */
    private static final int REQUEST_SELECT_PICTURE = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
        rl_title_right.setOnClickListener(this);

        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);
        mAdapter = new ReportListAdapter( newsLists,this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.divide_line_height));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClueInfo clueInfo = newsLists.get(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("Object",clueInfo);
                int type = clueInfo.getInfoType();
                // infoType 0 or 6 opens ReportDetailsActivity, and every other type opens
                // ReportDetailsImageActivity. Both receive the clue serialized under the key
                // "Object".
                if(type==0 || type==6){
                    IntentUtils.intentTo(ReportListActivity.this, ReportDetailsActivity.class,bundle);
                }else{
                    IntentUtils.intentTo(ReportListActivity.this, ReportDetailsImageActivity.class,bundle);
                }


            }
        });
        // 设置下拉刷新监听器
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // getData clears newsLists only when page is 1, so this reset makes a
                        // refresh replace the rows instead of appending to them.
                        page = 1;

                        getData(page);

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Stops once the loaded pages cover count. Example: with limit 10, count
                        // 20 and two pages loaded, page is 3, so (3-1)*10 = 20 >= 20; no more data
                        // is flagged and no request is sent. With count 25 the third page would be
                        // requested.
                        if ((page - 1) * limit >= count) {

                            mPullListView.setHasMoreData(false);
                        } else {
                            getData(page);
                        }
                    }
                });
        // Labels the refresh header with the current time before the first load.
        setLastUpdateTime();
        // 初始加载列表数据
        mPullListView.doPullRefreshing(true, 500);


    }

    /**
     * Fetches one page through MobileApi with the page, limit and last known count. Each call
     * shows a new progress dialog, and both callbacks dismiss it. Callers pass the page field, so
     * the argument and the page checks in the result handling always refer to the same page.
     */
    private void getData(int pageParams) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);
        progressDialogHelper.show();
        MobileApi.getReportListUrl(pageParams,limit,count,new ApiResponse<ClueInfoResult>() {

            @Override
            public void onResponse(ClueInfoResult result) {
                progressDialogHelper.dismiss();
                // A not-logged-in result leaves the list untouched, sends the user to the login
                // screen and closes this activity.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(ReportListActivity.this);
                    ReportListActivity.this.finish();
                } else  {
                    // count is updated before the empty check, so even an empty response changes
                    // what onPullUpToRefresh compares against.
                    count=result.getCount();
                    List<ClueInfo> clueInfos = null;

                    if(result.getClueInfos()!=null){
                        // A null array is treated the same as an empty one by the check below.
                        clueInfos = Arrays.asList(result.getClueInfos());
                    }

                    //判断是否空数据
                    if (clueInfos != null && clueInfos.size()>0) {

                        mPullListView.setVisibility(View.VISIBLE);
                        // Only the first page replaces the existing rows; later pages are appended
                        // after them.
                        if (page == 1) {
                            newsLists.clear();
                        }
                        newsLists.addAll(clueInfos);

                        rl_no_data.setVisibility(View.GONE);
                        rl_net_error.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        // page advances only after rows arrive, so an empty or failed request
                        // leaves the same page to be requested again.
                        page++;
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                        setLastUpdateTime();

                    } else {
                        // An empty first page hides the whole list and shows the no-data view; an
                        // empty later page keeps the rows already loaded. Both refresh states are
                        // completed here, as in the success branch.
                        if (page == 1) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                        }
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the rows already loaded stay in place. The full error view, with its
                // tip text shown and its spinner hidden, appears only when nothing has been loaded
                // yet; otherwise a short toast is shown.
                progressDialogHelper.dismiss();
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
                    Toast.makeText(ReportListActivity.this, getResources().getString(
                            R.string.tip_net_error), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.rl_title_right:
                showPopupWindows();
                break;
            case R.id.rl_net_error:
                // Tapping the error view retries the same page, because page was not advanced by
                // the failed call.
                getData(page);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SELECT_PICTURE:
                if (resultCode == RESULT_OK) {
                    // A successful pick forwards the returned picture paths unchanged to
                    // ReportImageActivity under the same extra key. Any other result code does
                    // nothing.
                    ArrayList<String> pictures = data.getStringArrayListExtra("intent_selected_picture");
                    Intent intent = new Intent(ReportListActivity.this, ReportImageActivity.class);
                    intent.putExtra("intent_selected_picture", pictures);
                    startActivity(intent);
                }
                break;
        }
    }



    /**
     * Opens the picture source panel. Choosing the album or the camera both lead to
     * startMultiImageSelectActivity and differ only in the capture flag.
     */
    private void showPopupWindows() {
        //弹窗
        new ImageReportPanel(this, new ImageReportPanel.Listener() {
            @Override
            public void onSelectPhoto() {
                startMultiImageSelectActivity(false);
            }

            @Override
            public void onCaptureImage() {
                startMultiImageSelectActivity(true);
            }
        }).showWindow();
    }

    /**
     * The capture flag sets both camera extras together, and at most 4 pictures can be chosen. The
     * result returns to onActivityResult under REQUEST_SELECT_PICTURE.
     */
    private void  startMultiImageSelectActivity(boolean captureImage) {
        Intent intent = new Intent(ReportListActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", captureImage);
        intent.putExtra("extra_capture_image", captureImage);
        // 最大图片选择数量
        intent.putExtra("num_of_picture", 4);
        startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Formats a millisecond timestamp as month-day hour:minute and returns an empty string for 0.
     * The caller here passes the current time.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }


    /**
     * Back is handled on key release: the activity finishes with the same slide animation as the
     * title back button, and false is returned instead of delegating to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                result = false;
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }
}
