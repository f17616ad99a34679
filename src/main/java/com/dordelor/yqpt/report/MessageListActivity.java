/*
 * Shows a paged list of short messages and sends new ones. A pull-to-refresh list loads pages
 * through MobileApi.getData: a pull-down resets paging to page 1, and scrolling to the bottom
 * loads the next page until the server's total count is reached. The text field opens
 * MessageInputActivity for editing, and its result can trigger a send right away. A successful
 * send clears the text and refreshes the list. Any API response flagged as not logged in opens
 * LoginActivity and closes this screen.
 */
package com.dordelor.yqpt.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.apiresult.ReportMessageResult;
import com.dordelor.yqpt.common.bean.MobileMessage;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 短信息列表与发送界面
 */

public class MessageListActivity extends BaseActivity implements View.OnClickListener {
    private ProgressDialogHelper mProgressHelper;
    public ReportMessageListAdapter mAdapter;
    private RelativeLayout rl_title_left, rl_net_error, rl_no_data;
    private ListView mListView;
    private TextView tv_Message, tv_Message_Send;
    private PullToRefreshListView mPullListView;

    /**
     * page is the next page to request; it starts at 1 and grows after each non-empty load. limit
     * is the page size, and count is the total last reported by the server.
     */
    private int page = 1, limit = 10;
    private long count = 0;
    private static final int REQUEST_INPUT_MESSAGE = 10;

    /**
     * Formats the last-updated label as month-day hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Backing list shared with the adapter; it is changed in place so notifyDataSetChanged can
     * show the changes.
     */
    private List<MobileMessage> newsLists = new ArrayList<MobileMessage>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_message_activity);
        rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        mAdapter = new ReportMessageListAdapter(MessageListActivity.this, newsLists);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);

        // More items load when the list is scrolled to its end, not by an upward pull gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);

        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击条目不做处理
            }
        });

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                page = 1;
                // With page set back to 1, the response handler clears the old items before
                // appending, so a refresh replaces the list.
                getData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                if ((page - 1) * limit >= count) {
                    // Because page is one past the last loaded page, (page - 1) * limit is the
                    // number of items already fetched; with limit 10 and count 20, page 3 gives 20
                    // >= 20 and loading stops.
                    mPullListView.setHasMoreData(false);
                    return;
                } else {
                    getData(page);
                }
            }
        });

        // 设置最后更新时间
        setLastUpdateTime();
        // 自动刷新
        mPullListView.doPullRefreshing(true, 500);

        tv_Message = (TextView) findViewById(R.id.tv_message);
        tv_Message.setOnClickListener(this);
        tv_Message_Send = (TextView) findViewById(R.id.tv_message_send);
        tv_Message_Send.setOnClickListener(this);

        mProgressHelper = new ProgressDialogHelper(MessageListActivity.this);
    }

    //获取消息信息展示列表
    private void getData(int pageParams) {
        // Results arrive in a callback; the list, page and count are only changed there, never
        // before the request.
        MobileApi.getReportShortMessageList(pageParams, limit, new ApiResponse<ReportMessageResult>() {
            @Override
            public void onResponse(ReportMessageResult result) {
                if (result.isNotLogin()) {
                    IntentUtils.intentTo(MessageListActivity.this, LoginActivity.class);
                    finish();
                } else {
                    // 加载成功
                    count = result.getCount();
                    // A total below 1 shows the empty view and hides the list; both refresh
                    // indicators are ended because either gesture may have started this load.
                    if (count < 1) {
                        rl_no_data.setVisibility(View.VISIBLE);
                        rl_net_error.setVisibility(View.GONE);
                        mPullListView.setVisibility(View.GONE);
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    } else {
                        mPullListView.setVisibility(View.VISIBLE);
                        // A positive total with no messages in this page is handled like an empty
                        // list on the first page; a later page keeps the rows already shown.
                        if (result.getMobileMessages() != null && result.getMobileMessages().length >= 1) {
                            // 返回结果
                            if (page == 1) {
                                // 刷新，清空数据
                                if (newsLists.size() != 0) {
                                    // page == 1 means this is a refresh, so earlier items are
                                    // dropped before the new page is appended.
                                    newsLists.clear();
                                }
                            }

                            // 追加数据
                            newsLists.addAll(Arrays.asList(result.getMobileMessages()));
                            mPullListView.setVisibility(View.VISIBLE);
                            rl_no_data.setVisibility(View.GONE);
                            rl_net_error.setVisibility(View.GONE);
                            // The page only advances after a non-empty page arrives, so a failed
                            // or empty load retries the same page next time.
                            page++;
                            mAdapter.notifyDataSetChanged();
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                            // 设置最后更新时间
                            setLastUpdateTime();
                        } else {
                            rl_net_error.setVisibility(View.GONE);
                            if (page == 1) {
                                rl_no_data.setVisibility(View.VISIBLE);
                                mPullListView.setVisibility(View.GONE);
                            }
                            mPullListView.onPullDownRefreshComplete();
                            mPullListView.onPullUpRefreshComplete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                rl_no_data.setVisibility(View.GONE);
                // With nothing loaded yet, the full error panel replaces the list, and tapping it
                // retries; if items are already shown, only a toast appears so the list stays
                // visible.
                if (newsLists == null || newsLists.size() == 0) {
                    rl_net_error.findViewById(R.id.tv_error_tips).setVisibility(View.VISIBLE);
                    rl_net_error.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    rl_net_error.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MessageListActivity.this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

            case R.id.rl_net_error:
                // Retries the page that failed, since page was not advanced.
                getData(page);
                break;

            case R.id.tv_message:
                // The current text is passed in so editing continues where it stopped.
                Intent intent = new Intent(this, MessageInputActivity.class);
                intent.putExtra(MessageInputActivity.EXTRA_TEXT, tv_Message.getText().toString());
                startActivityForResult(intent, REQUEST_INPUT_MESSAGE);
                break;

            case R.id.tv_message_send:
                String message = tv_Message.getText().toString();
                // An empty message is never sent; a dialog asks for input instead.
                if (!TextUtils.isEmpty(message)) {
                    sendMessage(message);
                }else {
                    DialogUtils.showMessageDialog(this, "数据不能为空请输入数据");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_INPUT_MESSAGE:
                if (data != null) {
                    // The edited text is copied back even when the user did not choose to send.
                    tv_Message.setText(data.getStringExtra(MessageInputActivity.EXTRA_TEXT));
                    if (data.getBooleanExtra(MessageInputActivity.EXTRA_SEND, false)) {
                        // performClick goes through the same send path as tapping the button,
                        // including the empty-text check.
                        tv_Message_Send.performClick();
                    }
                }
                break;
        }
    }

    private void sendMessage(String message) {
        // The progress dialog stays up until either callback dismisses it.
        mProgressHelper.show();
        MobileApi.getReportShortMessage(message, new ApiResponse<InfoIntResult>() {
            @Override
            public void onResponse(InfoIntResult result) {
                mProgressHelper.dismiss();

                if (result.isNotLogin()) {
                    IntentUtils.intentTo(MessageListActivity.this, LoginActivity.class);
                    finish();
                } else {
                    // A result above 0 counts as success; anything else shows the failure dialog.
                    if (result.getResult() > 0) {
                        DialogUtils.showMessageDialog(MessageListActivity.this, "发送成功", new Runnable() {
                            @Override
                            public void run() {
                                // 发送消息成功
                                tv_Message.setText("");
                                // Runs after the success dialog: the input is cleared and a
                                // pull-down refresh is started so the list reloads.
                                mPullListView.doPullRefreshing(true, 2);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        DialogUtils.showMessageDialog(MessageListActivity.this, "发送失败");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mProgressHelper.dismiss();
                // On a network failure the typed text is kept, so the user can send again.
                Toast.makeText(MessageListActivity.this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 设置最后更新时间
    private void setLastUpdateTime() {
        // Called at start-up and after each successful non-empty load.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label; here the method only ever receives the current time.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release so that the slide-out animation plays, and the event is
        // not passed on to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
