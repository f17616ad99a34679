/*
 * Manages an author's homepage URLs. The list starts from the AuthorHomeUrl array passed in under
 * ARG_HOME_URLS. Each newly typed URL is sent to addAuthorMonitorHomepage and added only when the
 * server answers with a positive id, which is stored as its entry id. Rows are deleted locally by
 * the adapter, which holds the same list instance. On leaving, the list is returned with
 * RESULT_OK, an empty one too, so that deleting every URL reaches the caller.
 */
package com.dordelor.yqpt.monitor.author;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.IdResult;
import com.dordelor.yqpt.common.bean.AuthorHomeUrl;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorPersonalHomepageActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNameEdit;
	private TextView mPromptTextView;

	private HomeUrlAdapter mUrlAdapter;

	private List<AuthorHomeUrl> mUrlList = new ArrayList<AuthorHomeUrl>();

	public static final String ARG_HOME_URLS = "arg_home_urls";
	private ProgressDialogHelper mProgressHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_homepage);
		((TextView)findViewById(R.id.title_name)).setText("作者监测设置");
		// The array may come back from the intent as a plain Object[]
		Object[] urls = (Object[]) getIntent().getSerializableExtra(ARG_HOME_URLS);
		if (urls != null) {
			for (Object homeUrl : urls) {
				mUrlList.add((AuthorHomeUrl) homeUrl);
			}
		}
		mNameEdit = (EditText) findViewById(R.id.edit_name);
		mPromptTextView = (TextView) findViewById(R.id.text);
		
		findViewById(R.id.add_name).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		mUrlAdapter = new HomeUrlAdapter(this, mUrlList);
		ListView listview = (ListView) findViewById(R.id.list);
		listview.setAdapter(mUrlAdapter);
		mProgressHelper = new ProgressDialogHelper(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The list is created with the field, so it is always sent back, even when empty.
			if(mUrlList != null)
				onEditDone();
			else{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
				
			break;
		case R.id.add_name:
			// The field is cleared right after the request is issued; the callback still adds the
			// typed URL because it was captured as the final parameter.
			mPromptTextView.setVisibility(View.GONE);
			requestHomeUrlEntryId(mNameEdit.getText().toString());
			mNameEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same rule as the back button: the list is sent back, even when empty.
			if(mUrlList != null)
				onEditDone();
			else{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void onEditDone() {
		Intent intent = new Intent();
		intent.putExtra(ARG_HOME_URLS, (Serializable) mUrlList.toArray(new AuthorHomeUrl[mUrlList.size()]));
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void requestHomeUrlEntryId(final String url) {
		if (!TextUtils.isEmpty(url)) {
			MobileApi.addAuthorMonitorHomepage(url, new ApiResponse<IdResult>() {

				@Override
				public void onResponse(IdResult response) {
					dismissProgressDialog();
					// A null id, or an id of zero or below, counts as rejection; for example, an
					// id of 0 shows the toast and adds nothing.
					if (response.getId() != null && response.getId() > 0) {
						AuthorHomeUrl homeUrl = new AuthorHomeUrl();
						homeUrl.setHomeUrl(url);
						homeUrl.setEntryId(response.getId());
						// No duplicate check is made, so the same URL accepted twice appears
						// twice.
						mUrlList.add(homeUrl);
						mUrlAdapter.notifyDataSetChanged();
					} else {
						showToast(getString(R.string.add_personal_homepage_no));
					}
				}

				@Override
				public void onFailure(Throwable t) {
					dismissProgressDialog();
					showNetErrorToast();
				}
			});
			showProgressDialog();
		}
	}

	/**
	 * Static, so it holds no reference to the activity; it works directly on the list it is given,
	 * and deletions show up in what onEditDone returns.
	 */
	private static class HomeUrlAdapter extends BaseAdapter implements View.OnClickListener {

		private LayoutInflater mInflater;
		private List<AuthorHomeUrl>mUrlList;

		public HomeUrlAdapter(Context context, List<AuthorHomeUrl> urlList) {
			mInflater = LayoutInflater.from(context);
			mUrlList = urlList;
		}

		@Override
		public int getCount() {
			return mUrlList.size();
		}

		@Override
		public AuthorHomeUrl getItem(int position) {
			return mUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.web_nick_delete_adapter, parent, false);
				View deleteButton = convertView.findViewById(R.id.delete);
				deleteButton.setOnClickListener(this);
				// The holder is tagged on the delete button so the click handler can find which
				// row it belongs to.
				deleteButton.setTag(holder);

				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Updated on every bind because a recycled row may now show a different position.
			holder.position = position;
			holder.name.setText(getItem(position).getHomeUrl());
			return convertView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				ViewHolder holder = (ViewHolder) v.getTag();
				// An int argument selects remove by index, so the row at that position is dropped;
				// no server call is made here.
				mUrlList.remove(holder.position);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		private static class ViewHolder {
			public int position;
			public TextView name;
		}
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	private void showNetErrorToast() {
		Toast.makeText(this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
	}

	private void showProgressDialog() {
		mProgressHelper.show();
	}
	
	private void dismissProgressDialog() {
		mProgressHelper.dismiss();
	}
}
