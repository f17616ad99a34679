/*
 * Lists the user's keyword monitors in pages of limit through a pull-to-refresh list and opens
 * MonitorKeywordAddActivity to add or edit one. page holds the next page to request: a pull-down
 * resets it to 1, and each non-empty response appends rows and increments it, so load-more moves
 * forward until (page-1)*limit reaches total. Delete and edit requests arrive from the adapter
 * through IKeywordListener. After a successful add, edit or delete, the screen sets result 100 for
 * whoever opened it.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.apiresult.KeywordMonitorListResult;
import com.dordelor.yqpt.common.bean.KeywordMonitor;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.monitor.MonitorConsts;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MonitorKeywordSettingActivity extends BaseActivity implements View.OnClickListener, MonitorKeywordSettingAdapter.IKeywordListener {
	private static final int	REQUEST_EDIT	= 100;
	private static final int	REQUEST_ADD		= 101;

	private PullToRefreshListView mPullListView;
	private MonitorKeywordSettingAdapter mAdapter;
	private RelativeLayout rl_no_data,rl_net_error;
	/**
	 * page is 1-based and holds the next page to fetch; total is the server's count from the
	 * latest response.
	 */
	private int page = 1;
	private int limit = 10;
	private long total = 0;
	/**
	 * Produces the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * The same list instance is given to the adapter and changed in place followed by
	 * notifyDataSetChanged, so it must never be reassigned.
	 */
	private List<KeywordMonitor>	mKeywordList = new ArrayList<KeywordMonitor>();

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_keyword_setting);
		findViewById(R.id.rl_title_left).setOnClickListener(this);
		findViewById(R.id.add_monitor).setOnClickListener(this);
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_net_error.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		// More rows load when the list is scrolled to its end, not by pulling up.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getKeywordSettingList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With limit 10 and total 25, after three pages page is 4 and 30 >= 25, so loading
				// stops; at page 3, 20 < 25, so another page is fetched.
				if((page-1)*limit >= total){
					mPullListView.setHasMoreData(false);
					return;
				}
				getKeywordSettingList();
			}
		});
		ListView listView = mPullListView.getRefreshableView();
		mAdapter = new MonitorKeywordSettingAdapter(this, mKeywordList, this);
		listView.setAdapter(mAdapter);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));

		setLastUpdateTime();
		// The first load goes through the pull-down path, so page is 1.
		mPullListView.doPullRefreshing(true,500);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case REQUEST_ADD:
			case REQUEST_EDIT:
				if(RESULT_OK == resultCode) {
					// Reloads from page 1 after a child screen saved, and sets 100 so this
					// screen's caller also knows the monitors changed.
					mPullListView.doPullRefreshing(true, 500);
					setResult(MonitorConsts.ACTIVITY_RESULT_SETTING_CHANGED);
				}
				break;
			default:
				break;
		}
	}

	private void getKeywordSettingList() {
		ApiResponse<KeywordMonitorListResult> response = new ApiResponse<KeywordMonitorListResult>() {

			@Override
			public void onResponse(KeywordMonitorListResult response) {
				if(response.isNotLogin()) {
					IntentUtils.intentToLogin(MonitorKeywordSettingActivity.this);
					MonitorKeywordSettingActivity.this.finish();
				}else{
					// A count below 1 shows the no-data panel instead of the list and ends both
					// refresh indicators.
					total = response.getCount();
					if(total < 1){
						rl_no_data.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}else{
						mPullListView.setVisibility(View.VISIBLE);
						if (response.getKeywords()!=null && response.getKeywords().length>0){
							// On page 1 the old rows are cleared only once new data arrives, so a
							// failed refresh keeps the previous list visible.
							if (page==1 && mKeywordList.size()!=0){
								mKeywordList.clear();
							}
							mKeywordList.addAll(Arrays.asList(response.getKeywords()));
							rl_no_data.setVisibility(View.GONE);
							rl_net_error.setVisibility(View.GONE);
							mAdapter.notifyDataSetChanged();
							// page advances only after a non-empty page has been appended.
							page++;
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							setLastUpdateTime();
						}else{
							// An empty later page leaves the rows already shown.
							if (page==1 || mKeywordList.size()==0){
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
			public void onFailure(Throwable exception) {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				rl_no_data.setVisibility(View.GONE);
				if (mKeywordList!=null && mKeywordList.size()!=0){
					showNetErrorToast();
				}else{
					rl_net_error.findViewById(R.id.tv_error_tips).setVisibility(View.VISIBLE);
					rl_net_error.findViewById(R.id.pb_loading).setVisibility(View.GONE);
					rl_net_error.setVisibility(View.VISIBLE);
				}
			}
		};

		MobileApi.getMonitorKeywordSettingList(page,limit, response);
	}

	@Override
	public void onClick( View v ) {
		switch(v.getId()) {
			case R.id.rl_title_left:
				MonitorKeywordSettingActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.add_monitor:
				startAddKeyword();
				break;
			case R.id.rl_net_error:
				getKeywordSettingList();
				break;
			default:
				break;
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	/**
	 * A time of 0 gives an empty label.
	 */
	private String formatDateTime( long time ) {
		if(0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void showNetErrorToast() {
		Toast.makeText(this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onItemDelete( final KeywordMonitor keyword ) {
		MobileApi.deleteMonitorKeywordSetting(keyword.getKeywordId(), new ApiResponse<InfoIntResult>() {
			@Override
			public void onResponse( InfoIntResult response ) {
				if(response.getResult() > 0) {
					mKeywordList.remove(keyword);
					mAdapter.notifyDataSetChanged();
					// The later pages moved up by one on the server: reload from page 1.
					mPullListView.doPullRefreshing(true, 500);
					setResult(MonitorConsts.ACTIVITY_RESULT_SETTING_CHANGED);
				} else {
					showNetErrorToast();
				}
			}

			@Override
			public void onFailure( Throwable exception ) {
				showNetErrorToast();
			}
		});
	}

	@Override
	public void onItemEdit( KeywordMonitor keyword ) {
		startEditKeyword(keyword);
	}
	private void startAddKeyword() {
		Intent intent = new Intent(this, MonitorKeywordAddActivity.class);
		startActivityForResult(intent, REQUEST_ADD);
	}
	/**
	 * Passing the KeywordMonitor under ARG_KEYWORD puts the add screen into edit mode; its
	 * RESULT_OK comes back as REQUEST_EDIT.
	 */
	private void startEditKeyword(KeywordMonitor keyword) {
		Intent intent = new Intent(this, MonitorKeywordAddActivity.class);
		intent.putExtra(MonitorKeywordAddActivity.ARG_KEYWORD, keyword);
		startActivityForResult(intent, REQUEST_EDIT);
	}
}
