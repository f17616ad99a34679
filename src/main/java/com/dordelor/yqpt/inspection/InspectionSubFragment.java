/*
 * Shows one paged, pull-to-refresh list of inspection results inside a tab of a parent fragment.
 * newInstance packs the tab type, tid, sids, entry id and index into arguments, and onCreate reads
 * them back. onCreateView builds the list and its listeners, then calls lazyLoad, which starts a
 * refresh. Each refresh or scroll-load goes through getYujingData, which builds the URL from the
 * filter fields and sends a Volley request. The response replaces or appends to mItems and
 * advances page. Tapping a row opens a detail page through the parent fragment, and the result
 * comes back to onActivityResult with the code mIndex + 10 to set that row's save flag.
 */
package com.dordelor.yqpt.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.single.InspectionOpenPage;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshBase;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionSubFragment extends InspectionBaseFragment implements
		View.OnClickListener {

	public static final String _ENTRY_ID = "entryId";
	public static final String _INDEX = "index";
	public static final String _TYPE = "type";
	public static final String _TID = "tid";
	public static final String _SIDS = "sids";
	String _tid, _sids, entryId;
	ListView mListView;
	PullToRefreshListView mPullListView;
	RelativeLayout rl_no_data, rl_net_error;
	Activity activity;
	/**
	 * Tab type read from the arguments; it picks the HTTP method name in getRequstUrl and the
	 * detail-page type on item click.
	 */
	int mType;// 参数从0开始
	View view = null;
	/**
	 * page is the next page to request and moves forward only after a successful, non-empty load;
	 * limit is the page size sent to the server.
	 */
	int page = 1, limit = 10;
	/**
	 * Item count reported by the last response's "count" field, used to decide whether
	 * scroll-loading has more pages.
	 */
	private int total = 0;

	/**
	 * 界面是否已准备完毕
	 */
	private boolean isPrepared = false;
	/**
	 * 是否已被加载过一次，true表示已被加载过一次
	 */
	private boolean mHasLoadedOnce = false;

	@Override
	public void lazyLoad() {
		// All three flags must hold: isPrepared is set only after the views exist, so an early
		// call cannot touch a null mPullListView.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			mPullListView.doPullRefreshing(true, 500);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept before super so onCreateView can use it as the Volley and adapter context.
		this.activity = activity;
		super.onAttach(activity);
	}

	public static InspectionSubFragment newInstance(int type, String tid,
			String sids, String rkid, int index) {
		Bundle bundle = new Bundle();
		bundle.putInt(_INDEX, index);
		bundle.putInt(_TYPE, type);
		bundle.putString(_TID, tid);
		bundle.putString(_SIDS, sids);
		bundle.putString(_ENTRY_ID, rkid);
		InspectionSubFragment fragment = new InspectionSubFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assumes the fragment was built by newInstance; getArguments() would otherwise be null.
		mIndex = getArguments().getInt(_INDEX);
		mType = getArguments().getInt(_TYPE);
		_tid = getArguments().getString(_TID);
		_sids = getArguments().getString(_SIDS);
		entryId = getArguments().getString(_ENTRY_ID);
		super.onCreate(savedInstanceState);
	}

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sub, null);
		mContext = activity;
		rl_net_error = (RelativeLayout) view.findViewById(R.id.rl_net_error);
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		rl_net_error.setOnClickListener(this);
		mAdapter = new InspectionItemAdapter(mItems, mContext);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(this.getResources().getDimensionPixelSize(
				R.dimen.divide_line_height));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remember the tapped row so onActivityResult knows which item to update.
				selectIndex = position;
				mItems.get(position).setRead(true);
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(getActivity(),
						InspectionOpenPage.class);
				int type = 1;
				// Maps the tab type to the detail-page type: 0 to 3, 1 to 1, 2 to 2, 3 to 4, and
				// any other value keeps the default 1.
				switch (mType) {
				case InspectionFragmentActivity.RED:
					type = 3;
					break;
				case InspectionFragmentActivity.WEB:
					type = 1;
					break;
				case InspectionFragmentActivity.SPL:
					type = 2;
					break;
				case InspectionFragmentActivity.BLACK:
					type = 4;
					break;
				}
				intent.putExtra("type", type);
				intent.putExtra(_TID, _tid);
				intent.putExtra("object", mItems.get(position));
				// Started from the parent fragment with a per-tab request code, so each sibling
				// tab can recognise its own result.
				getParentFragment().startActivityForResult(intent,
						mIndex + 10);
			}
		});
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always restarts at page 1, which makes the response handler
						// clear and replace mItems.
						page = 1;
						getYujingData(page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stops when the pages already loaded cover total. Example with limit 10
						// and total 25: after three loads page is 4, and 3 * 10 = 30 >= 25, so
						// there is no more data. After two loads page is 3, and 20 < 25, so page 3
						// is fetched.
						if ((page - 1) * limit >= total) {
							mPullListView.setHasMoreData(false);
						} else {
							getYujingData(page);
						}
					}
				});
		setLastUpdateTime();
		// Set before lazyLoad so the tab that is visible when its view is first built loads at
		// once.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private RequestQueue mQueue;

	private String getRequstUrl(int httpMethod, int pageIndex) {
		// Any entry id other than "0" overrides the sids filter with "0" before the URL is built.
		if (!entryId.equals("0")) {
			_sids = "0";
		}
		return UrlConfig.getInspectionListUrl(mContext,
				InspectionFragmentActivity.methods[httpMethod], _tid, _sids,
				webSrcType, subType, startTime, endTime, docType, keyword,
				sortType, pageIndex, limit, entryId == null ? "" : entryId);
	}

	private List<SearchWeb> mItems = new ArrayList<SearchWeb>();
	InspectionItemAdapter mAdapter = null;

	private void getYujingData(final int pageIndex) {
		// The queue is created on the first request and reused after that.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		String url = getRequstUrl(mType, pageIndex);
		Log.e("mItems", url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy/MM/dd HH:mm").create();
						List<SearchWeb> mList = null;
						String status = "";
						try {
							// If either field is missing, status becomes "" and total keeps its
							// value from the previous response.
							status = response.getString("status");
							total = response.getInt("count");
						} catch (JSONException e1) {
							status = "";
							e1.printStackTrace();
						}
						// A logged-out session ends the refresh animations, opens the login screen
						// and closes the host activity.
						if (status.equals("notlogin")) {
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							IntentUtils.intentTo(activity, LoginActivity.class);
							getActivity().finish();
							return;
						}
						if (total < 1) {
							rl_no_data.setVisibility(View.VISIBLE);
							mPullListView.setVisibility(View.GONE);
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							return;
						}
						mPullListView.setVisibility(View.VISIBLE);
						try {
							mList = gson.fromJson(response.getJSONArray("info")
									.toString(), SearchWeb.DECODER.getType());
						} catch (JsonSyntaxException e3) {
							e3.printStackTrace();
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						// A parse failure leaves mList null and is shown the same way as an empty
						// page.
						if (mList == null || mList.size() == 0) {
							rl_no_data.setVisibility(View.VISIBLE);
							mPullListView.setVisibility(View.GONE);
							mPullListView.onPullDownRefreshComplete();
							mPullListView.onPullUpRefreshComplete();
							return;
						}
						// Page 1 replaces the list contents; later pages are appended in order.
						if (pageIndex == 1) {
							if (mItems.size() != 0) {
								mItems.clear();
							}
							mItems.addAll(mList);
						} else {
							mItems.addAll(mList);
						}
						rl_no_data.setVisibility(View.GONE);
						rl_net_error.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
						// Moves forward only after data has actually arrived, so a failed or empty
						// load retries the same page.
						page++;
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						setLastUpdateTime();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 已离开本页（fragment 已分离）时不再处理
						if (!isAdded()) {
							return;
						}
						Toast.makeText(mContext,
								getResources().getString(R.string.tip_net_error),
								Toast.LENGTH_SHORT).show();
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
						rl_no_data.setVisibility(View.GONE);
						// The network-error panel appears only when nothing is listed, so a failed
						// scroll-load keeps the rows already shown.
						if (mItems == null || mItems.size() == 0) {
							rl_net_error.setVisibility(View.VISIBLE);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Format for the "last updated" label, month and day plus hours and minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label rather than the epoch date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_net_error:
			// Tapping the error panel retries the page that failed, which is page 1 when nothing
			// has loaded yet.
			getYujingData(page);
			break;
		}
	}

	@Override
	public void forceLoad() {
		// A reload can be requested before onCreateView has run, so the view is checked for null
		// first.
		if (mPullListView != null) {
			mPullListView.doPullRefreshing(true, 500);
		}
	}

	int mIndex = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for this tab's own request code, and only RESULT_OK, set the saved state
		// of the row last tapped from the detail page's collect flag.
		if (requestCode == mIndex + 10 && resultCode == Activity.RESULT_OK && data != null) {
			mItems.get(selectIndex).setSave(data.getBooleanExtra(InspectionOpenPage.EXTRA_COLLECT, false));
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
