/*
 * Lists the monitored websites page by page with pull-to-refresh, and opens the add-website screen
 * for a result. getData is the single loading path. Pull-down sets page to 1, reaching the bottom
 * requests the current page unless count shows every row was already requested, and tapping the
 * network-error view retries the current page. The callback replaces mWebList on page 1 and
 * appends on later pages, advancing page only when items arrive. When the add screen returns
 * RESULT_OK, the list is refreshed and result code 100 is set for this screen's own caller.
 */
package com.dordelor.yqpt.monitor.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.WebSetResult;
import com.dordelor.yqpt.common.bean.WebSetListInfo;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.monitor.MonitorConsts;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MonitorWebSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the add-website screen; onActivityResult acts only on this code.
     */
    private static final int REQUEST_ADD_WEB_SITE = 10;
    private PullToRefreshListView mPullListView;
    /**
     * Weak static handle on the latest instance, set in onCreate, so holding it does not keep a
     * finished activity alive.
     */
    public static WeakReference<MonitorWebSettingActivity> _IN;
    /**
     * Next page to request, starting at 1. Pull-down resets it and each non-empty reply advances
     * it, so (page - 1) * limit is the number of rows already requested.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Total from the last reply. Example with limit 10 and count 10: after one load page is 2, and
     * 10 >= 10, so the next pull-up marks no more data.
     */
    private long count = 0;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private MonitorWebSettingAdapter mAdapter;
    /**
     * Shared with mAdapter. It is changed only in the getData callback, which then calls
     * notifyDataSetChanged.
     */
    private List<WebSetListInfo> mWebList = new ArrayList<>();
    private RelativeLayout rl_no_data, rl_net_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_setting);

        _IN = new WeakReference<MonitorWebSettingActivity>(this);
        findViewById(R.id.rl_title_left).setOnClickListener(this);
        findViewById(R.id.add_monitor).setOnClickListener(this);
        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if ((page - 1) * limit >= count ) {
                    mPullListView.setHasMoreData(false);
                } else {
                    getData(page);
                }
            }
        });

        ListView listView = mPullListView.getRefreshableView();
        mAdapter = new MonitorWebSettingAdapter(this, mWebList);
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        setLastUpdateTime();
        // The initial load starts through the refresh view rather than a direct getData call.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_WEB_SITE:
                // Any other result, including a cancelled add, leaves the list and this screen's
                // result untouched.
                if(resultCode == RESULT_OK) {
                    mPullListView.doPullRefreshing(true, 500);
                    // After a successful add, 100 becomes this activity's result, which whoever
                    // started it for a result receives when it finishes.
                    setResult(MonitorConsts.ACTIVITY_RESULT_SETTING_CHANGED);
                }
                break;
        }
    }

    private void getData(int pageParams) {
        MobileApi.getMonitorWebSiteSettingList(pageParams,limit , new ApiResponse<WebSetResult>() {
            @Override
            public void onResponse(WebSetResult result) {
                // On a not-logged-in reply, both indicators are released before the redirect to
                // login and the close. count is left as it was.
                if(result.isNotLogin()) {
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    IntentUtils.intentTo(MonitorWebSettingActivity.this, LoginActivity.class);
                    MonitorWebSettingActivity.this.finish();
                }else{
                    count = result.getCount();
                    // A zero or negative count shows the no-data view and hides the list, even if
                    // rows from earlier pages remain in mWebList.
                    if(count <= 0) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        mPullListView.setVisibility(View.GONE);
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    } else {
                        mPullListView.setVisibility(View.VISIBLE);
                        List<WebSetListInfo> data = (result.getWebSetList() != null)? Arrays.asList(result.getWebSetList()): null;
                        if (data != null && !data.isEmpty()) {
                            // The page sent with this request decides: page 1 replaces mWebList
                            // so a pull-down does not duplicate rows, and later pages append.
                            if(pageParams == 1) {
                                if(mWebList.size() != 0) {
                                    mWebList.clear();
                                }
                                mWebList.addAll(data);
                            }else{
                                mWebList.addAll(data);
                            }
                            rl_no_data.setVisibility(View.GONE);
                            rl_net_error.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                            // Only a non-empty page advances page, so an empty or failed reply
                            // makes the next request ask for the same page again.
                            page++;
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            setLastUpdateTime();
                        }
                        else{
                            // A positive count with no items is treated as empty, and the list is
                            // hidden.
                            rl_no_data.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }


                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // A failure leaves page and the loaded rows as they are. The error view covers the
                // screen only when nothing is loaded, and tapping it calls getData(page).
                Toast.makeText(MonitorWebSettingActivity.this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                //顶部加载错误
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                //如果是加载更多失败 数据源为空  提现到刷新正文错误
                if(mWebList == null || mWebList.size() == 0) {
                    rl_net_error.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                MonitorWebSettingActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.add_monitor:
                Intent intent = new Intent(MonitorWebSettingActivity.this, MonitorAddWebEditActivity.class);
                startActivityForResult(intent, REQUEST_ADD_WEB_SITE);
                break;
            case R.id.rl_net_error:
                // Retries the page that is due next rather than restarting from page 1.
                getData(page);
                break;
        }
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Returns an empty string for 0 and otherwise month-day hour:minute in the default locale.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }


    /**
     * 监听Back键
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                // Returns false after finishing, with the same slide animation as the title's back
                // button.
                return false;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }
}
