/*
 * Shows a paged list of notifications fetched as JSON with Volley: pulling down reloads from page
 * one, and scrolling to the end loads the next page. getData sends the request for one page, and
 * its success callback parses the "info" array with Gson into mItems, the list the adapter shares.
 * It then advances page and stops both refresh indicators. A "notlogin" status opens the login
 * screen and closes this one. Tapping a row opens NotificationDetailActivity with task fields in a
 * Bundle. A network error shows a toast and, when the list is empty, a tappable panel that retries
 * the current page.
 */
package com.dordelor.yqpt.notification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.dordelor.yqpt.common.bean.NotificationBean;
import com.dordelor.yqpt.common.util.CountUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private RequestQueue mQueue;
	
	private NotificationItemAdapter mAdapter = null;
	
	/**
	 * Rendered by mAdapter; the success callback replaces it on page 1 and appends on later pages,
	 * then calls notifyDataSetChanged.
	 */
	private List<NotificationBean> mItems = new ArrayList<NotificationBean>();
	
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * The next page to request; it only grows after a successful non-empty response, so a failed
	 * request is retried with the same number.
	 */
	int page = 1;//需要加载的页面
	int limit = 10;//每页个数
	/**
	 * Taken from the response's "count" and compared against pages already loaded before a scroll
	 * load.
	 */
	int total = 0;//数据总量
	boolean isLoading = false; //是否正在加载数据  开始时为false

	RelativeLayout rl_net_error;
	RelativeLayout rl_no_data;
	
	/**
	 * Bundle keys used when opening NotificationDetailActivity from a row tap.
	 */
	public static final String TASK_TYPE = "ttype";
	public static final String TASK_NAME = "tname";
	public static final String _TID = "tid";
	public static final String _SIDS = "sids";
	public static final String TOKEN = "token";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		setContentView(R.layout.activity_notification);
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		rl_net_error.setOnClickListener(this);
		mAdapter = new NotificationItemAdapter(mItems, mContext);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转详情页面啊
				NotificationBean notificationBean = mItems.get(position);
				Bundle data = new Bundle();
				data.putInt(TASK_TYPE, notificationBean.getT_Type());
				data.putString(TASK_NAME, cutString(notificationBean.getM_Data()));
				// The id goes into the Bundle as a String, so it is concatenated onto an empty
				// string.
				data.putString(_TID, "" + notificationBean.getT_Id());
				data.putString(_SIDS, notificationBean.getSids());
				data.putString(TOKEN, CountUtils.getToken(mContext));
				
				IntentUtils.intentTo(mContext, NotificationDetailActivity.class, data);
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 makes the response replace mItems instead of appending to
				// it.
				page = 1;
				getData(page);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/*
				 * 判断是否已经是最后一页了
				 */
				if ((page-1)*limit >= total) {
					// Example with limit 10: after two loaded pages page is 3, so (3-1)*10 = 20;
					// if total is 20, no request is sent, otherwise page 3 is fetched.
					mPullListView.setHasMoreData(false);
				} else {
					getData(page);
				}
			}
			
		});
		setLastUpdateTime();
		mPullListView.doPullRefreshing(true, 500);
		super.onCreate(savedInstanceState);
	}
	
	 @Override
	 protected void onResume() {
		 super.onResume();
		 // Refreshes again only if the "hasNotification" preference is true and the list already
		 // has rows; the success callback sets that flag back to false.
		 if (PreferenceUitls.getPreferenceBoolean(mContext, "hasNotification", false) && mItems != null && mItems.size() != 0) {
			 mPullListView.doPullRefreshing(true, 500);
		 }
		 
	 }


	/**
	 * Returns the word captured from the last 【…】 group, or the whole string if none matched. For
	 * example, "【abc】 text" gives "abc". Java's \w matches only ASCII letters, digits and
	 * underscore by default, so brackets around other characters do not match.
	 */
	private String cutString(String string){
		String name = "";
		Pattern p = Pattern.compile("【(\\w+)】");
		Matcher m = p.matcher(string);
		while(m.find()){
			name=m.group(1);
		}
		if(name==null||name.length()==0) name = string;
		return name;
	}
	private void getData(final int pageIndex) {
		// Created once on first use and reused for every later page request.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext);
		}

		String requestUrl = UrlConfig.notificationListUrl(mContext, pageIndex, limit);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm").create();
						List<NotificationBean> notifications = null;
						// Starts as "" so that a response without "status" falls through to the
						// normal branch instead of failing on equals.
						String status = "";
						try {
							status = response.getString("status");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if(status.equals("notlogin")){
							IntentUtils.intentToLogin(mContext);
							NotificationActivity.this.finish();
						}else{
							try {
								// If "count" is missing, total keeps its previous value.
								total = response.getInt("count");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// With no data, the list is hidden and the empty panel shown; both
							// refresh indicators are still stopped so the view does not stay in a
							// loading state.
							if(total<1){
								rl_no_data.setVisibility(View.VISIBLE);
								mPullListView.setVisibility(View.GONE);
								mPullListView.onPullDownRefreshComplete();
								mPullListView.onPullUpRefreshComplete();
							}else{
								mPullListView.setVisibility(View.VISIBLE);
								try {
									// The type comes from NotificationBean.DECODER; dates inside
									// the items are parsed with the "yyyy/MM/dd HH:mm" format set
									// on the builder above.
									notifications = gson.fromJson(response.getJSONArray("info").toString(),NotificationBean.DECODER.getType());
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (pageIndex == 1) {
									if (mItems.size() != 0) {
										mItems.clear();
									}
									mItems.addAll(notifications);
								} else {
									mItems.addAll(notifications);
								}
								PreferenceUitls.setPreference(mContext, "hasNotification", false);
								rl_no_data.setVisibility(View.GONE);
								rl_net_error.setVisibility(View.GONE);
								mAdapter.notifyDataSetChanged();
								// Advancing here means the next scroll load asks for the following
								// page.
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
						Toast.makeText(mContext, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						rl_no_data.setVisibility(View.GONE);
						// The error panel appears only when nothing is loaded; an existing list
						// stays visible and the user gets only the toast.
						if(mItems==null||mItems.size()==0){
							TextView tv_error_tips = (TextView) rl_net_error.findViewById(R.id.tv_error_tips);
							tv_error_tips.setVisibility(View.VISIBLE);
							ProgressBar pb_loading = (ProgressBar) rl_net_error.findViewById(R.id.pb_loading);
							pb_loading.setVisibility(View.GONE);
							rl_net_error.setVisibility(View.VISIBLE);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 yields an empty label rather than a formatted date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_net_error:
				// Swaps the error text for the spinner while the same page is requested again.
				TextView tv_error_tips = (TextView) rl_net_error.findViewById(R.id.tv_error_tips);
				tv_error_tips.setVisibility(View.GONE);
				ProgressBar pb_loading = (ProgressBar) rl_net_error.findViewById(R.id.pb_loading);
				pb_loading.setVisibility(View.VISIBLE);
				getData(page);
				break;
		}
	}
}
