/*
 * Shows the user's monitored authors in a pull-to-refresh list that loads pages of limit entries
 * from MobileApi, beginning with an automatic refresh on creation. The refresh callbacks and the
 * response handler share page, total and mAuthorList: a pull-down resets page to 1 and replaces
 * the list, and a scroll-load appends the next page. Adding and editing open
 * MonitorAuthorAddActivity for result, while deletion arrives through the adapter's
 * IAuthorListener callbacks. A successful change reloads or updates the list and sets result code
 * 100 for the caller.
 */
package com.dordelor.yqpt.monitor.author;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.AuthorMonitorResult;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.bean.AuthorMonitor;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.monitor.MonitorConsts;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 监测作者设置
 */
public class MonitorAuthorSettingActivity extends BaseActivity implements View.OnClickListener ,MonitorAuthorSettingAdapter.IAuthorListener{

	private PullToRefreshListView mPullListView;
	private MonitorAuthorSettingAdapter mAdapter;
    /**
     * Formats the last-updated label as month-day hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    private static final int REQUEST_EDIT = 100;
    private static final int REQUEST_ADD = 101;
    private RelativeLayout rl_net_error;
    private RelativeLayout rl_no_data;
    
	/**
	 * page is the next 1-based page to request; total is the entry count from the latest server
	 * reply.
	 */
	private int page = 1, limit = 10;
	private long total = 0;


	/**
	 * This list is owned here and shared with the adapter, so it is changed in place and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<AuthorMonitor> mAuthorList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_setting);
		
		View rl_title_left = findViewById(R.id.rl_title_left);
		rl_title_left.setOnClickListener(this);
        View add_monitor = findViewById(R.id.add_monitor);
        add_monitor.setOnClickListener(this);
        rl_net_error = (RelativeLayout)findViewById(R.id.rl_net_error);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        rl_net_error.setOnClickListener(this);

		mAdapter = new MonitorAuthorSettingAdapter(this, mAuthorList, this);

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        // Pull-up loading is off and scroll loading is on, so later pages are requested as the
        // list reaches its end.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
		ListView listView = mPullListView.getRefreshableView();
		listView.setAdapter(mAdapter);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getAuthorList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page has already moved past the last loaded page, so (page - 1) * limit counts
				// loaded entries. With limit 10 and total 25, page 4 gives 30 >= 25 and loading
				// stops, while page 3 gives 20 and fetches more.
				if((page - 1) * limit >= total) {
					mPullListView.setHasMoreData(false);
				} else {
					getAuthorList();
				}
			}
		});
		
		setLastUpdateTime();
		// The first load goes through the pull-down path, so page is reset to 1.
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_EDIT:
			case REQUEST_ADD:
				// An add or an edit both reload the list from page one and pass code 100 back to
				// this screen's caller.
				if (resultCode == RESULT_OK) {
					mPullListView.doPullRefreshing(true, 500);
                    setResult(MonitorConsts.ACTIVITY_RESULT_SETTING_CHANGED);
				}
				break;
		}
	}
	
	private void getAuthorList() {
		ApiResponse<AuthorMonitorResult> response = new ApiResponse<AuthorMonitorResult>() {

			@Override
			public void onResponse(AuthorMonitorResult result) {
				if (result.isNotLogin()) {
					IntentUtils.intentToLogin(MonitorAuthorSettingActivity.this);
					finish();
				} else  {
					total = result.getCount();
					// A count below 1 shows the empty view, hides the list and ends both refresh
					// indicators.
					if(total < 1) {
						rl_no_data.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					} else {
						List<AuthorMonitor> authors;
                        if(result.getAuthors() != null){
                            authors = Arrays.asList(result.getAuthors());
                        }else {
                            authors = new ArrayList<>();
                        }
						// A positive count with no entries in the page is handled the same way as
						// no data, unless entries are already shown: those stay.
						if(authors.size() == 0) {
							if(page == 1 || mAuthorList.size() == 0) {
								rl_no_data.setVisibility(View.VISIBLE);
								mPullListView.setVisibility(View.GONE);
							}
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
						} else {
							mPullListView.setVisibility(View.VISIBLE);
							// Page one replaces the current entries; later pages are appended.
							if(page == 1) {
								if(mAuthorList.size() != 0) {
									mAuthorList.clear();
								}
								mAuthorList.addAll(authors);
							} else {
								mAuthorList.addAll(authors);
							}

							rl_no_data.setVisibility(View.GONE);
	                        rl_net_error.setVisibility(View.GONE);
							mAdapter.notifyDataSetChanged();
							// page advances only after a non-empty page, so a failed or empty
							// reply repeats the same page next time.
							page++;
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							setLastUpdateTime();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t) {
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				rl_no_data.setVisibility(View.GONE);
				// With nothing loaded, the full-screen error view replaces the list and can be
				// tapped to retry. Otherwise the existing entries stay and only a toast appears.
				if(mAuthorList == null || mAuthorList.size() == 0) {
	                rl_net_error.findViewById(R.id.tv_error_tips).setVisibility(View.VISIBLE);
	                rl_net_error.findViewById(R.id.pb_loading).setVisibility(View.GONE);
	                rl_net_error.setVisibility(View.VISIBLE);
	            } else {
	            	showNetErrorToast();
	            }
			}
		};
		
		MobileApi.getAuthorMonitorSettingList(page, limit, response);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_title_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
        case R.id.add_monitor:
            startAddAuthor();
            break;
        case R.id.rl_net_error:
	        // Retries with the current page value.
	        getAuthorList();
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
        // A zero time gives an empty label.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

	
	private void showNetErrorToast() {
        Toast.makeText(this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onItemDelete(final AuthorMonitor author) {
		// Deletes by author id and owner id. A positive result removes the entry from the shared
		// list in place, reloads from page one (the later pages moved up by one) and sets result
		// code 100.
		MobileApi.deleteAuthorMonitorSetting(author.getAuthorId(), author.getUserId(), new ApiResponse<InfoIntResult>() {
			@Override
			public void onResponse(InfoIntResult result) {
				if (result.isNotLogin()) {
					IntentUtils.intentToLogin(MonitorAuthorSettingActivity.this);
					finish();
				} else if (result.getResult() > 0) {
					mAuthorList.remove(author);
				mAdapter.notifyDataSetChanged();
					mPullListView.doPullRefreshing(true, 500);
                    setResult(MonitorConsts.ACTIVITY_RESULT_SETTING_CHANGED);
					DialogUtils.showMessageDialog(MonitorAuthorSettingActivity.this, "删除成功", null);
				} else {
					DialogUtils.showMessageDialog(MonitorAuthorSettingActivity.this, "删除失败", null);
				}
			}

			@Override
			public void onFailure(Throwable t) {
				showNetErrorToast();
			}
		});
	}

	@Override
	public void onItemEdit(AuthorMonitor author) {
		startEditAuthor(author);
	}

    /**
     * Opens the editor without an extra, which puts it in add mode.
     */
    private void startAddAuthor(){
        Intent intent = new Intent(this,MonitorAuthorAddActivity.class);
        startActivityForResult(intent,REQUEST_ADD);
    }

	/**
	 * Passes the entry as ARG_AUTHOR, which puts the editor in edit mode.
	 */
	private void startEditAuthor(AuthorMonitor author) {
		Intent intent = new Intent(this, MonitorAuthorAddActivity.class);
		intent.putExtra(MonitorAuthorAddActivity.ARG_AUTHOR, author);
		startActivityForResult(intent, REQUEST_EDIT);
	}

}
