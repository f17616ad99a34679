/*
 * Edits a list of author nicknames. The list starts from the AuthorList array passed in under
 * ARG_NICKNAMES. A typed nickname is searched with MobileApi.inquireAuthorNickname, and the
 * matches are shown in a dialog. The picked match is appended to the list, which is the same
 * instance the screen's adapter reads, so notifyDataSetChanged is enough to refresh it. Leaving by
 * the back button or the back key returns the whole list with RESULT_OK under the same key, even
 * when nothing changed.
 */
package com.dordelor.yqpt.monitor.author;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InquireNicknameResult;
import com.dordelor.yqpt.common.bean.AuthorList;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.view.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthorNicknameAddActivity extends BaseActivity implements View.OnClickListener {

	public static final String ARG_NICKNAMES = "arg_nicknames";

	private AuthorNicknameAddAdapter mAdapter;

	private EditText mNameEdit;

	/**
	 * Created with the field so the very same instance can be handed to the adapter in onCreate;
	 * this class only ever adds to it.
	 */
	private List<AuthorList> mAuthorList = new ArrayList<AuthorList>();

	private ProgressDialogHelper mProgressHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_name_add);

		// The array may come back from the intent as a plain Object[]
		Object[] authors = (Object[]) getIntent().getSerializableExtra(ARG_NICKNAMES);
		// A missing extra leaves the list empty; every element is cast to AuthorList, so an
		// element of any other type throws ClassCastException.
		if (authors != null) {
			for (Object nickname : authors) {
				mAuthorList.add((AuthorList) nickname);
			}
		}

		mNameEdit = (EditText) findViewById(R.id.edit_name);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.add_name).setOnClickListener(this);

		PullToRefreshListView pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);

		mAdapter = new AuthorNicknameAddAdapter(this, mAuthorList);
		ListView listView = pullListView.getRefreshableView();
		listView.setAdapter(mAdapter);
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));

		mProgressHelper = new ProgressDialogHelper(this);
	}

	private void showNicknameSelectDialog(final AuthorList[] authors) {
		// The dialog is shown first and its window content replaced afterwards, since AlertDialog
		// installs its own layout when it is shown and would cover a view set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alert_dialog_web);
		PullToRefreshListView pullListView = (PullToRefreshListView) window.findViewById(R.id.pullListView);
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(false);
		ListView lv = pullListView.getRefreshableView();
		// A transparent selector, so tapped rows show no selection highlight.
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes after the first pick; there is no duplicate check, so picking
				// a nickname already in the list stores it twice.
				onNicknameSelect((AuthorList) parent.getAdapter().getItem(position));
				dialog.dismiss();
			}
		});
		NicknameSelectAdapter adapter = new NicknameSelectAdapter(this, authors);
		lv.setAdapter(adapter);
	}

	private void onNicknameSelect(AuthorList author) {
		mAuthorList.add(author);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onAddDone();
			break;
		case R.id.add_name:
			inquireNickname(mNameEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also returns the list as a result rather than cancelling.
			onAddDone();
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void onAddDone() {
		Intent intent = new Intent();
		// The array is sized exactly to the list, so toArray fills and returns this typed
		// AuthorList[] instead of allocating another.
		intent.putExtra(ARG_NICKNAMES, (Serializable) mAuthorList.toArray(new AuthorList[mAuthorList.size()]));
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void inquireNickname(String nicknameTitle) {
		// Empty input does nothing at all: no request, no toast, no progress dialog.
		if (!TextUtils.isEmpty(nicknameTitle)) {
			MobileApi.inquireAuthorNickname(nicknameTitle, new ApiResponse<InquireNicknameResult>() {

				@Override
				public void onResponse(InquireNicknameResult response) {
					// The progress dialog is dismissed before branching, so it closes on success,
					// on server rejection and on network failure alike.
					dismissProgressDialog();
					if (response.isSuccess()) {
						showNicknameSelectDialog(response.getAuthorLists());
					} else {
						showToast(getString(R.string.add_nick_toash));
					}
				}

				@Override
				public void onFailure(Throwable t) {
					dismissProgressDialog();
					showNetErrorToast();
				}
			});
			// The progress dialog is shown right after the request is issued; each callback
			// dismisses it.
			showProgressDialog();
		}
	}

	private class NicknameSelectAdapter extends BaseAdapter {
		private Context context;
		private AuthorList[] authors;

		public NicknameSelectAdapter(Context context, AuthorList[] authors) {
			super();
			this.context = context;
			this.authors = authors;
		}

		@Override
		public int getCount() {
			// A null array from the server yields an empty dialog list instead of a crash.
			return authors != null ? authors.length : 0;
		}

		@Override
		public AuthorList getItem(int position) {
			return authors[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView;
			// Recycled rows are always TextViews built here, so the cast below holds.
			if (convertView == null) {
				txtView = new TextView(context);
				txtView.setTextColor(Color.BLACK);
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				convertView = txtView;
			}
			((TextView) convertView).setText(getItem(position).getAuthorName());
			return convertView;
		}
	}

	private void showNetErrorToast() {
		Toast.makeText(this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private void showProgressDialog() {
		mProgressHelper.show();
	}

	private void dismissProgressDialog() {
		mProgressHelper.dismiss();
	}
}
