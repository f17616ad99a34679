/*
 * Shows a paged, pull-to-refresh list of the sections of one monitored website, identified by the
 * wsm_id and ws_id read from the launching intent's "data" bundle. Pull-down sets page back to 1
 * and reloads. Reaching the bottom asks for the next page unless count shows every row was already
 * requested. Both paths go through getFindWebPage, whose callback merges pages into mSectionList, the
 * list the adapter shares. The header row opens the add screen for a result, and any return from
 * it restarts a refresh. The page, count and mSectionList fields are shared between the refresh
 * listener and the API callback.
 */
package com.dordelor.yqpt.monitor.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.webPageMonitorResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.bean.WebPageMonitor;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 网站版块管理
 */
public class MonitorWebEditSectionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Next page to request, starting at 1. It is reset to 1 on pull-down and advanced only after a
	 * reply with items, so (page - 1) * limit is the number of rows already requested.
	 */
	private int page = 1;
	private int limit = 10;
	private ImageView back;
	private LinearLayout web_name_layout;
	private ListView lv;
	private MonitorWebEditAdapter mAdapter;
	/**
	 * Read from the launching bundle in onCreate. It keys every list request and is passed on with
	 * wsid to the add screen.
	 */
	private int wsmid=0;
	/**
	 * Backing list shared with mAdapter. The callback clears or appends to this same instance and
	 * then notifies the adapter, so it must never be replaced by a new list.
	 */
	private List<WebPageMonitor> mSectionList=new ArrayList<WebPageMonitor>();
	private int wsid;
	/**
	 * Total reported by the last reply. onPullUpToRefresh compares it with the rows already
	 * requested to decide whether more pages exist.
	 */
	private long count=0 ;
	/**
	 * Request code for the add screen. Only this code with RESULT_OK clears mSectionList first, but
	 * every result restarts a refresh.
	 */
	private static final int REQUEST_ADD_SECTION=100;
	private List<SearchWeb> mItems=new ArrayList<SearchWeb>();
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	PullToRefreshListView mPullListView;
	ListView mListView;
	RelativeLayout rl_net_error;
	RelativeLayout rl_no_data;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static MonitorWebEditSectionActivity _IN;
	public static final String WS_ID = "ws_id";
	public static final String WSM_ID = "wsm_id";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_section);
		_IN = this;
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		web_name_layout=(LinearLayout) findViewById(R.id.web_layout);
		web_name_layout.setOnClickListener(this);
		// The caller must put wsm_id and ws_id in a bundle under the "data" extra. Without it the
		// screen closes before the list or any request is set up.
		Bundle bundle = getIntent().getBundleExtra("data");
		if(bundle == null) {
			finish();
			return;
		}else{
			wsmid=bundle.getInt(WSM_ID);
			wsid=bundle.getInt(WS_ID);
		}
		rl_net_error= (RelativeLayout) findViewById(R.id.rl_net_error);
		rl_no_data= (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_net_error.setOnClickListener(this);
		mAdapter=new MonitorWebEditAdapter(this, mSectionList);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
		mPullListView.setPullRefreshEnabled(true);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getFindWebPage(page);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with limit 10 and count 25: after three successful loads page is 4, and
				// 30 >= 25 stops loading. After two loads page is 3, and 20 < 25 fetches page 3.
				if((page - 1) * limit >= count) {
					mPullListView.setHasMoreData(false);
				}
				else {
					getFindWebPage(page);
				}
			}

		});
		setLastUpdateTime();
		// The first load starts through the refresh view, not by calling getFindWebPage directly.
		mPullListView.doPullRefreshing(true, 500);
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
	 * 接口回调刷新
	 * @param requestCode
	 * @param resultCode
     * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches restart a refresh, so the list reloads whenever a launched screen returns.
		// Only RESULT_OK on REQUEST_ADD_SECTION empties mSectionList before the reload.
		if (requestCode == REQUEST_ADD_SECTION && resultCode == RESULT_OK){
			mSectionList.clear();
			mPullListView.doPullRefreshing(true, 500);
		}
		else{
			mPullListView.doPullRefreshing(true, 500);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				MonitorWebEditSectionActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;

			case R.id.rl_net_error:
				getFindWebPage(page);
				break;
			case R.id.web_layout:
				Bundle bundle = new Bundle();
				bundle.putInt(WSM_ID, wsmid);
				bundle.putInt(WS_ID, wsid);
				Log.e("wsm_id11","wsmid="+wsmid+"wmid="+wsid);
				// The ids go in as top-level extras, which is where the add screen reads them with
				// getExtras. This differs from the "data" bundle this screen itself expects.
				Intent intent=new Intent(this,MonitorWebEditSectionAddActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent,REQUEST_ADD_SECTION);
				break;
		}

	}
	/**
	 * Requests one page for wsmid. A reply for a page other than the one now due (a pull-down
	 * reset page while it was pending) is dropped; page 1 replaces the list, later pages append.
	 */
	private void getFindWebPage(int requestedPage) {
		MobileApi.getMonitorWebSiteModuleList(wsmid, requestedPage,limit, new ApiResponse<webPageMonitorResult>() {
			@Override
			public void onResponse(webPageMonitorResult result) {
				if (requestedPage != page) {
					return;
				}
				// count is stored before the login check; a reply without a count (such as a
				// not-logged-in one) counts as 0.
				count=result.getCount() != null ? result.getCount() : 0;
				if(result.isNotLogin()) {
					IntentUtils.intentTo(MonitorWebEditSectionActivity.this, LoginActivity.class);
					MonitorWebEditSectionActivity.this.finish();
				}else{
					// A count below 1 hides the list behind the no-data view. Both refresh
					// indicators are completed because the request may have come from either
					// direction.
					if (count < 1) {
						rl_no_data.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					} else {
						mPullListView.setVisibility(View.VISIBLE);
						List<WebPageMonitor> data = (result.getWebPageMonitor() != null)? Arrays.asList(result.getWebPageMonitor()): null;
						if (data != null && !data.isEmpty()) {
							// Page 1 replaces the contents so a pull-down does not duplicate rows;
							// later pages append.
							if(page == 1) {
								if(mSectionList.size() != 0) {
									mSectionList.clear();
								}
								mSectionList.addAll(data);
							}else{
								mSectionList.addAll(data);
							}
							rl_no_data.setVisibility(View.GONE);
							rl_net_error.setVisibility(View.GONE);
							mAdapter.notifyDataSetChanged();
							// Advancing only here means an empty or failed reply leaves page
							// unchanged, so the same page is requested next time.
							page++;
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							setLastUpdateTime();
						}
						else{
							// A positive count with an empty page still shows the no-data view and
							// hides the list, even if earlier pages were loaded.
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
				// A failure keeps the loaded rows and does not advance page. The full-screen error
				// view appears only when nothing has been loaded yet.
				Toast.makeText(MonitorWebEditSectionActivity.this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
				//顶部加载错误
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				rl_no_data.setVisibility(View.GONE);
				//如果是加载更多失败 数据源为空  提现到刷新正文错误
				if(mSectionList == null || mSectionList.size() == 0) {
					rl_net_error.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 监听Back键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				// Returns false after finishing, using the same slide animation as the back
				// button.
				return false;
			default:
				return super.onKeyUp(keyCode, event);
		}

	}

}
