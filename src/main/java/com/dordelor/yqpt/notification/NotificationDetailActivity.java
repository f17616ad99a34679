/*
 * Shows a paged, filterable list of inspection results for one task passed in through the "data"
 * bundle, and opens each result in InspectionOpenPage. onCreate reads the task fields, wires the
 * list, then starts a pull-down refresh. Both pull directions call getData, which builds a URL
 * from the current filter fields and the page counter and fetches it with Volley. The response
 * callback replaces or extends mItems, advances page and switches the empty, error and
 * last-updated views. The radio groups in the drawer only change filter fields; they take effect
 * when the submit button starts a fresh pull-down refresh.
 */
package com.dordelor.yqpt.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import com.dordelor.yqpt.MainActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.DateUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.inspection.InspectionItemAdapter;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.CustomDrawerLayout;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	Context mContext = null;
	
	TextView tv_title;
	RelativeLayout rl_title_right;
	RelativeLayout rl_title_left;
	CustomDrawerLayout drawerLayout;
	RelativeLayout navdrawer;
	Button btn_submit;
	
	//选择控件
	RadioGroup rg_property;
	RadioGroup rgs_category = null;
	RadioGroup rg_category_line1;
	RadioGroup rg_category_line2;
	RadioGroup rg_date;
	
	LinearLayout ll_date_picker;
	TextView tv_start_date;
	TextView tv_end_date;
	/**
	 * Filter start defaults to this week's start; endTime stays empty unless a custom range is submitted.
	 */
	String startTime = DateUtils.getThisWeekStartTime();
	String endTime = "";
	
	//过滤项
	int docType = 3; //文档属性 0全部 1不良信息
	int webSrcType = 1;	//来源分类
	int subType = 0;
	String keyword = "";
	int sortType = 2;
	
    /**
     * Next page to request: starts at 1, is reset by pull-down, and advances only after a response
     * with a positive count.
     */
    int page = 1;
    int limit = 10;
    /**
     * Result count reported by the server's "count" field, used to decide when pull-up has nothing
     * left to load.
     */
    int total = 0;
    
    /**
     * Row last opened; onActivityResult uses it to find which item to update.
     */
    int selectIndex = -1;
    
	InspectionItemAdapter mAdapter = null;
	
	PullToRefreshListView mPullListView;
    ListView mListView;
    
    private RequestQueue mQueue;
    
    RelativeLayout rl_no_data;
	RelativeLayout rl_net_error;
	
	

    /**传过来的taskId*/
	String _tid;
	/**
	 * Keys read from the "data" bundle extra that launches this screen.
	 */
	public static final String _TID = "tid";
	
	/**传过来的_sids*/
	String _sids;
	public static final String _SIDS = "sids";
	
	/**传过来的taskName*/
	String taskName; 
	public static final String TASK_NAME = "tname";
	
	/**传过来的taskType*/
	int taskType;
	public static final String TASK_TYPE = "ttype";
	
	String token;
	public static final String TOKEN = "token";
	
	//巡查类型，网站，专题，红名单，黑名单
	public static final int RED = 0;
	public static final int WEB = 1;
	public static final int SPL = 2;
	public static final int BLACK = 3;
	
	/**
	 * Indexed directly by taskType in getRequstUrl, so taskType must be 0 to 4 or the lookup
	 * throws.
	 */
	private static final String[] methods = { 
		"",
		"query_ws",
		"query_spec",
		"query_rp",
		"myTask_black"};
	
	/**
	 * The same list instance is handed to the adapter, so it must be changed in place and never
	 * reassigned.
	 */
	private List<SearchWeb> mItems = new ArrayList<SearchWeb>();
	
	/**
	 * Formats the pull-to-refresh "last updated" label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_notification_detail);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
		rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
		rl_title_left.setVisibility(View.VISIBLE);
		drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);
		navdrawer = (RelativeLayout) findViewById(R.id.navdrawer);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		rl_title_left.setOnClickListener(this);
		rl_title_right.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		rg_property = (RadioGroup) findViewById(R.id.rg_property);
		rg_category_line1 = (RadioGroup) findViewById(R.id.rg_category_line1);
		rg_category_line2 = (RadioGroup) findViewById(R.id.rg_category_line2);
		rg_date = (RadioGroup) findViewById(R.id.rg_date);
		
		ll_date_picker = (LinearLayout) findViewById(R.id.ll_date_picker);
		
		rg_property.setOnCheckedChangeListener(this);
		rg_category_line1.setOnCheckedChangeListener(this);
		rg_category_line2.setOnCheckedChangeListener(this);
		rg_date.setOnCheckedChangeListener(this);
		
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		
		DateUtils.setDateTextValue(tv_start_date);
		DateUtils.setDateTextValue(tv_end_date);
		
		rl_net_error = (RelativeLayout) findViewById(R.id.rl_net_error);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		
		rl_net_error.setOnClickListener(this);
		
		Bundle bundle = this.getIntent().getBundleExtra("data");
		// Without the bundle there is no task to query, so the screen closes.
		if(bundle == null){
			finish();
		}else{
			_tid = bundle.getString(_TID);
			_sids = bundle.getString(_SIDS);
			taskName = bundle.getString(TASK_NAME);
			taskType = bundle.getInt(TASK_TYPE);
			token = bundle.getString(TOKEN);
			
			// Concatenating with "" turns a missing name into the text "null" rather than
			// throwing.
			tv_title.setText("" + taskName);
			
			mAdapter = new InspectionItemAdapter(mItems, mContext);
			
			mPullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
			mPullListView.setPullLoadEnabled(false);
	        mPullListView.setScrollLoadEnabled(true);
			
	        mListView = mPullListView.getRefreshableView();
	        mListView.setAdapter(mAdapter);
	        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Saved so the result from InspectionOpenPage can be applied to the same row.
					selectIndex = position;
		        	
		        	NotificationDetailActivity.this.mItems.get(position).setRead(true);
		        	mAdapter.notifyDataSetChanged();
		        	
		            Intent intent  = new Intent(NotificationDetailActivity.this.mContext, InspectionOpenPage.class);
		        	intent.putExtra("object", NotificationDetailActivity.this.mItems.get(position));
		        	intent.putExtra("type", taskType);
		        	intent.putExtra("tid", _tid);
		            // onActivityResult does not check this request code; any RESULT_OK updates the
		            // selected row.
		            NotificationDetailActivity.this.startActivityForResult(intent, InspectionOpenPage.REQUET_TO_OPEN_PAGE);
				}
			});
	        
	        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				 @Override
		            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		                // A pull-down always restarts at page 1, and the response then clears
		                // mItems before adding.
		                page = 1;
		        		getData(taskType,page);
		            }

		            @Override
		            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		                // page is one past the last loaded page. With total 23 and limit 10: after
		                // pages 1 and 2, page is 3 and 20 < 23, so page 3 loads; after that page
		                // is 4 and 30 >= 23, so loading stops.
		                if((page-1)*limit >= total){
		                	mPullListView.setHasMoreData(false);
		                }else{
		                	getData(taskType,page);
		                }
		            }


			});
	        setLastUpdateTime();
	        // Starts the first load through the same refresh path the submit button uses.
	        mPullListView.doPullRefreshing(true, 500);
		}
		
	}
	
	private String getRequstUrl(int type, int page){
		// Combines the task ids, all current filter fields and the token with the requested page
		// and the fixed page size.
		return UrlConfig.getInspectionListUrl(mContext, methods[type], _tid, _sids, webSrcType, subType, startTime, endTime, docType, keyword, sortType, page, limit,"",token);
		
	}
	
	/**
	 * The page parameter decides replace versus append, while the page field is the counter
	 * advanced on success.
	 */
	private void getData(int type, final int page){
		// The request queue is created on first use and then reused for every later fetch.
		if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
		String requestUrl = getRequstUrl(type, page);
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(	requestUrl, null,
					new Response.Listener<JSONObject>(){

						@Override
						public void onResponse(JSONObject response) {
							// Parses the "info" array's dates in the "yyyy/MM/dd HH:mm" form.
							Gson gson = new GsonBuilder().setDateFormat("yyyy/MM/dd HH:mm").create();
							List<SearchWeb> searchWebs = null;
							String status = "";
							try {
								// If "status" is missing, status stays empty and the response is
								// handled as a normal result.
								status = response.getString("status");
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							
							// A session rejected by the server sends the user to login and closes
							// this screen.
							if(status.equals("notlogin")){
								IntentUtils.intentToLogin(mContext);
								finish();
							}else{
								try {
									// If "count" is missing, total keeps its previous value.
									total = response.getInt("count");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// A count below 1 hides the list and shows the empty view; page is
								// not advanced and items already loaded are kept.
								if(total < 1){
									rl_no_data.setVisibility(View.VISIBLE);
									mPullListView.setVisibility(View.GONE);
									mPullListView.onPullDownRefreshComplete();
									mPullListView.onPullUpRefreshComplete();
								}else{
									mPullListView.setVisibility(View.VISIBLE);
									try {
										searchWebs = gson.fromJson( 
												response.getJSONArray("info").toString(), SearchWeb.DECODER.getType());
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									// Page 1 replaces the list so a refresh or a new filter does
									// not mix with old rows; later pages append.
									if(page == 1){
										if(mItems.size() != 0){
											mItems.clear();
										}
										mItems.addAll(searchWebs);
									}else{
										mItems.addAll(searchWebs);
						            }
									rl_no_data.setVisibility(View.GONE);
									rl_net_error.setVisibility(View.GONE);
									
									mAdapter.notifyDataSetChanged();
									
									// Only here does the counter move, so a failed request retries
									// the same page.
									NotificationDetailActivity.this.page ++;
									mPullListView.onPullDownRefreshComplete();
					                mPullListView.onPullUpRefreshComplete();
					                setLastUpdateTime();
								}
							}
						}
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Every failure shows a toast; the error panel appears only when no
							// rows are loaded, so existing results stay visible.
							Toast.makeText(mContext, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
							mPullListView.onPullDownRefreshComplete();
			                mPullListView.onPullUpRefreshComplete();
			                rl_no_data.setVisibility(View.GONE);
			                if(mItems == null || mItems.size() == 0){
		                    	TextView v =(TextView)rl_net_error.findViewById(R.id.tv_error_tips);
		                    	v.setVisibility(View.VISIBLE);
		                    	((ProgressBar)rl_net_error.findViewById(R.id.pb_loading)).setVisibility(View.GONE);
		                    	rl_net_error.setVisibility(View.VISIBLE);
		                    }
						}
					}
				);
		
		mQueue.add(jsonObjectRequest);
	}
	
	private void setLastUpdateTime() {
        // Uses the current time, so formatDateTime never sees 0 from this call.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero timestamp gives an empty label instead of the epoch date.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Going back opens MainActivity fresh and closes this screen.
		case R.id.rl_title_left:
			Intent mainIntent   = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			this.finish();
			break;
		case R.id.rl_title_right:
			if(drawerLayout.isDrawerOpen(navdrawer)){
				drawerLayout.closeDrawers();
			}else{
				drawerLayout.openDrawer(navdrawer);
			}

			break;
		// Swaps the error text for the spinner and retries the current page, which is 1 if nothing
		// has loaded yet.
		case R.id.rl_net_error:
			((TextView)rl_net_error.findViewById(R.id.tv_error_tips)).setVisibility(View.GONE);
        	((ProgressBar)rl_net_error.findViewById(R.id.pb_loading)).setVisibility(View.VISIBLE);
        	getData(taskType,page);
			break;
		// Closes the drawer and reloads from page 1 so the chosen filters apply.
		case R.id.btn_submit:
			if(drawerLayout.isDrawerOpen(navdrawer)){
				drawerLayout.closeDrawers();
			}
			// 自定义时间段：取所选的起止日期；其余选项不限结束日期
			if(ll_date_picker.getVisibility() == View.VISIBLE){
				startTime = tv_start_date.getText().toString();
				endTime = tv_end_date.getText().toString();
			}else{
				endTime = "";
			}
			mPullListView.doPullRefreshing(true, 500);

			break;
		// Both current date texts are passed so the picker can compare the start with the end; the
		// end picker does the reverse.
		case R.id.tv_start_date:
			DateUtils.pickStartDate(this, tv_start_date, tv_start_date.getText().toString(), tv_end_date.getText().toString());

			break;
		case R.id.tv_end_date:
			DateUtils.pickEndDate(this, tv_end_date, tv_end_date.getText().toString(),tv_start_date.getText().toString());

			break;
		default:
			break;
		}
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(group.getId()){
		// The two category rows act as one group: a pick in one clears the other. The listener is
		// detached during clearCheck so the callback for the cleared row does not run and clear
		// the row just picked.
		case R.id.rg_category_line1:
			responseCategoryLine1Pick(checkedId);
			rg_category_line2.setOnCheckedChangeListener(null);
			rg_category_line2.clearCheck();
			rg_category_line2.setOnCheckedChangeListener(this);
			break;
		case R.id.rg_category_line2:
			responseCategoryLine2Pick(checkedId);
			rg_category_line1.setOnCheckedChangeListener(null);
			rg_category_line1.clearCheck();
			rg_category_line1.setOnCheckedChangeListener(this);
			break;
		// Property and date rows only update their own fields.
		case R.id.rg_property:
			responsePropertyPick(checkedId);
			break;
		case R.id.rg_date:
			responseDatePick(checkedId);
			break;
		}
	}
	
	private void responseCategoryLine1Pick(int checkedId){
		switch(checkedId){
		case R.id.rb_category_all:
			webSrcType = 0;
			break;
		case R.id.rb_category_sbs:
			webSrcType = 1;
			break;
		case R.id.rb_category_blog:
			webSrcType = 2;
			break;
		case R.id.rb_category_video:
			webSrcType = 3;
			break;
		case R.id.rb_category_weibo:
			webSrcType = 4;
			break;
		case R.id.rb_category_weichart:
			webSrcType = 5;
			break;
		}
	}
	private void responseCategoryLine2Pick(int checkedId){
		switch(checkedId){
		case R.id.rb_category_news:
			webSrcType = 6;
			break;
		case R.id.rb_category_flat:
			webSrcType = 7;
			break;
		case R.id.rb_category_abroad:
			webSrcType = 8;
			break;
		case R.id.rb_category_wei:
			webSrcType = 9;
			break;
		}
	}
	private void responsePropertyPick(int checkedId){
		switch(checkedId){
		case R.id.rb_property_all:
			docType = 0;
			break;
		case R.id.rb_property_bad:
			docType = 1;
			break;
		}
	}
	private void responseDatePick(int checkedId){
		switch(checkedId){
		case R.id.rb_date_all:
			ll_date_picker.setVisibility(View.GONE);
			startTime = DateUtils.getAllStartTime();
			break;
		case R.id.rb_date_today:
			ll_date_picker.setVisibility(View.GONE);
			startTime = DateUtils.getLastDayStartTime();
			break;
		case R.id.rb_date_week:
			ll_date_picker.setVisibility(View.GONE);
			startTime = DateUtils.getThisWeekStartTime();
			break;
		case R.id.rb_date_month:
			ll_date_picker.setVisibility(View.GONE);
			startTime = DateUtils.getThisMonthStartTime();
			break;
		// Custom only shows the date picker row; submit then takes the picked dates.
		case R.id.rb_date_custom:
			ll_date_picker.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back behaves like the title back button, with a slide transition, and returning false
		// stops further key handling here.
		if(keyCode ==  KeyEvent.KEYCODE_BACK){
			Intent mainIntent   = new Intent(this, MainActivity.class);
			startActivity(mainIntent);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return false;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed result takes the detail page's collect flag onto the row opened last, then
		// redraws the list.
		if(resultCode == RESULT_OK && data != null){
			mItems.get(selectIndex).setSave(data.getBooleanExtra(InspectionOpenPage.EXTRA_COLLECT, false));
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
