/*
 * Creates a new keyword monitor or edits an existing one. Without an ARG_KEYWORD extra the screen
 * is in add mode; with one, it shows the passed KeywordMonitor, reloads the stored setting from
 * MobileApi and saves as an edit. The name, main keyword group, Weibo keywords and exclude
 * keywords are each edited in a child activity started for result, and onActivityResult copies the
 * returned strings into the m* fields and views. saveKeyword sends those fields to the add or edit
 * call. On a positive result it shows a dialog that returns RESULT_OK to the caller.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.apiresult.KeywordMonitorResult;
import com.dordelor.yqpt.common.bean.KeywordMonitor;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.report.address.SelectProvinceActivity;

public class MonitorKeywordAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for a Serializable KeywordMonitor; whether it is present decides between
	 * add mode and edit mode.
	 */
	public static final String	ARG_KEYWORD				= "arg_keyword";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
	 * stay distinct; REQUEST_AREA has no case there, so the area screen's result is ignored.
	 */
	private static final int	REQUEST_NAME			= 101;
	private static final int	REQUEST_MAIN_KEYWORD	= 102;
	private static final int	REQUEST_WEIBO_KEYWORD	= 103;
	private static final int	REQUEST_EXCLUDE_KEYWORD	= 104;
	private static final int REQUEST_AREA  			= 105;

	private TextView			mNameText;
	private CheckBox			mShareCheck;
	private TextView			mMainKeywordText;
	private TextView			mWeiboKeywordText;
	private TextView			mExcludeKeywordText;
	/**
	 * Start as empty strings, so in add mode saveKeyword's empty check on the main group fires
	 * until a group has been chosen.
	 */
	private String				mMainKeywordGroup		= "";
	private String				mWeiboKeywords			= "";
	private String				mExcludeKeywords		= "";

	private ProgressDialogHelper mProgressHelper;

	private KeywordMonitor		mArgKeyword;
	/**
	 * Name as loaded; saveKeyword compares the current name against it to tell the edit call
	 * whether the name changed.
	 */
	private String				mOriName;
	/**
	 * Stays -1 in add mode or when the keyword carries no user id.
	 */
	int userId = -1;//在这里，监测器页面-》记录userId，区分是不是我添加的信息

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_keyword_add);

		mProgressHelper = new ProgressDialogHelper(this);

		// Null when launched by the list's add button, non-null when launched from a row's edit
		// action.
		mArgKeyword = (KeywordMonitor) getIntent().getSerializableExtra(ARG_KEYWORD);
		initView();
		if( mArgKeyword != null ) {
			// The owner is known before the views are filled, so the share box locks only for
			// others' monitors. Fills the views at once from the passed object; loadKeyword later
			// calls setViewContent again with the server copy.
			userId = mArgKeyword.getUserId() == null ? -1 : mArgKeyword.getUserId();
			setViewContent(mArgKeyword);
			loadKeyword(mArgKeyword.getKeywordId());
		}
	}
	/**
	 * Must run before setViewContent, which writes to the view fields bound here.
	 */
	private void initView() {
		mNameText = (TextView) findViewById(R.id.name);
		mShareCheck = (CheckBox) findViewById(R.id.share);
		mMainKeywordText = (TextView) findViewById(R.id.tv_main_keyword);
		mWeiboKeywordText = (TextView) findViewById(R.id.tv_weibo_keyword);
		mExcludeKeywordText = (TextView) findViewById(R.id.tv_exclude_keyword);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.main_keyword).setOnClickListener(this);
		findViewById(R.id.name_layout).setOnClickListener(this);
		findViewById(R.id.weibo_keyword).setOnClickListener(this);
		findViewById(R.id.exclude_keyword).setOnClickListener(this);
		findViewById(R.id.preservation).setOnClickListener(this);
		findViewById(R.id.tv_area).setOnClickListener(this);
	}

	/**
	 * Fetches the stored setting by id and shows only the first element of getKeywords() (none when
	 * the monitor was deleted meanwhile); a not-logged-in response opens login and closes this screen.
	 */
	private void loadKeyword(int keywordId) {
		ApiResponse<KeywordMonitorResult> response = new ApiResponse<KeywordMonitorResult>() {
			@Override
			public void onResponse(KeywordMonitorResult response) {
				dismissProgressDialog();

				if(response.isNotLogin()) {
					IntentUtils.intentToLogin(MonitorKeywordAddActivity.this);
					MonitorKeywordAddActivity.this.finish();
				} else if(response.isSuccess() && response.getKeywords().length > 0) {
					setViewContent(response.getKeywords()[0]);
				}
			}

			@Override
			public void onFailure(Throwable exception) {
				dismissProgressDialog();
				showNetErrorToast();
			}
		};
		MobileApi.getMonitorKeywordSetting(keywordId, response);
		showProgressDialog();
	}
	private void showNetErrorToast() {
		showShortToast(getString(R.string.tip_net_error));
	}

	private void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void showProgressDialog() {
		mProgressHelper.show();
	}
	private void dismissProgressDialog() {
		mProgressHelper.dismiss();
	}

	/**
	 * The runnable sets RESULT_OK before finishing, which the calling list uses as its signal to
	 * refresh.
	 */
	private void showSuccessDialog() {
		DialogUtils.showMessageDialog(this, getString(R.string.save_success_message), new Runnable() {
			@Override
			public void run() {
				MonitorKeywordAddActivity.this.setResult(RESULT_OK);
				MonitorKeywordAddActivity.this.finish();
			}
		});
	}

	/**
	 * Copies a KeywordMonitor into the backing fields and the views; saveKeyword sends the backing
	 * fields (only the name is read back from its TextView). When the app's user id differs from
	 * userId, the share checkbox is made non-interactive; for example, app user 7 with userId 7
	 * stays clickable, while app user 7 with userId -1 is locked.
	 */
	private void setViewContent(KeywordMonitor keyword) {
		mMainKeywordGroup = keyword.getKeyword();
		mWeiboKeywords = keyword.getWeiboKeyword();
		mExcludeKeywords = keyword.getExcludeKeyword();
		mOriName = keyword.getName();

		mNameText.setText(keyword.getName());
		updateMainKeywordText();
		mWeiboKeywordText.setText(mWeiboKeywords);
		mExcludeKeywordText.setText(mExcludeKeywords);
		mShareCheck.setChecked(keyword.getShare());
		//如果不是我自己的监测器
		if(TheApp.getInstance().getUserId() != userId){
			mShareCheck.setFocusable(false);
			mShareCheck.setClickable(false);
			mShareCheck.setFocusableInTouchMode(false);
		}else{
			mShareCheck.setClickable(true);
		}
	}

	@Override
	public void onClick( View view ) {
		switch(view.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.name_layout:
				// Renaming is refused only in edit mode for another user's monitor; in add mode
				// mArgKeyword is null, so the name editor always opens.
				if(TheApp.getInstance().getUserId() != userId && mArgKeyword != null) {
					showShortToast(getString(R.string.monitor_edit_keyword));
				} else {
					Intent intent = new Intent(this, KeywordNameEditActivity.class);
					intent.putExtra(KeywordNameEditActivity.ARG_NAME, mNameText.getText().toString());
					startActivityForResult(intent, REQUEST_NAME);
				}
				break;
			case R.id.preservation:
				saveKeyword();
				break;
			case R.id.tv_area:
				Intent areaIntent = new Intent(this, SelectProvinceActivity.class);
				startActivityForResult(areaIntent, REQUEST_AREA);
				break;
			case R.id.main_keyword:
			{
				Intent intent = new Intent(this, MainKeywordEditActivity.class);
				intent.putExtra(MainKeywordEditActivity.ARG_KEYWORD, mMainKeywordGroup);
				startActivityForResult(intent, REQUEST_MAIN_KEYWORD);
				break;
			}
			case R.id.weibo_keyword:
				startSingleKeywordEdit(mWeiboKeywords, getString(R.string.add_weibo_keyword_hint), getString(R.string.add_weibo_keyword_tip), REQUEST_WEIBO_KEYWORD);
				break;
			case R.id.exclude_keyword:
				startSingleKeywordEdit(mExcludeKeywords, getString(R.string.add_exclude_keyword_hint), getString(R.string.add_exclude_keyword_tip), REQUEST_EXCLUDE_KEYWORD);
				break;
			default:
				break;
		}
	}
	/**
	 * Shared launcher for the Weibo and exclude lists: the child gets the current text under
	 * ARG_KEYWORD plus a hint and a tip, and returns the new text under the same key.
	 */
	private void startSingleKeywordEdit(String keywords, String editHint, String editTip, int requestCode) {
		Intent intent = new Intent(this, SingleKeywordEditActivity.class);
		intent.putExtra(SingleKeywordEditActivity.ARG_KEYWORD, keywords);
		intent.putExtra(SingleKeywordEditActivity.ARG_EDIT_HINT, editHint);
		intent.putExtra(SingleKeywordEditActivity.ARG_EDIT_TIP, editTip);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The callback is built first; no request is sent and no progress dialog is shown when the
	 * name or the main group is empty.
	 */
	private void saveKeyword() {
		ApiResponse<InfoIntResult> response = new ApiResponse<InfoIntResult>() {
			@Override
			public void onResponse(InfoIntResult response) {
				dismissProgressDialog();
				Log.d("Result=", response.getResult() + "");
				// A positive result with isSuccess shows the success dialog, 0 shows "save
				// failed", and -1 shows the duplicate-keyword toast; any other case only closes
				// the progress dialog.
				if(response.isSuccess() && response.getResult() > 0) {
					showSuccessDialog();
				} else if (response.getResult() == 0){
					showShortToast(getString(R.string.save_failed));
				}  else if(response.getResult() == -1){
					showShortToast(getString(R.string.monitor_keyword_not_repeat));
				}

			}

			@Override
			public void onFailure(Throwable exception) {
				dismissProgressDialog();
				showNetErrorToast();
			}
		};

		String name = mNameText.getText().toString();
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(mMainKeywordGroup)) {
			showShortToast(getString(R.string.name_or_main_keyword_empty));
		} else {
			if( mArgKeyword != null ) {
				// The third argument tells the server whether the name changed; for example,
				// renaming "A" to "B" passes true, and keeping "A" passes false.
				MobileApi.editMonitorKeywordSetting(mArgKeyword.getKeywordId(), name, !name.equals(mOriName), mMainKeywordGroup, mWeiboKeywords,
						mExcludeKeywords, mShareCheck.isChecked(), response);
			} else {
				MobileApi.addMonitorKeywordSetting(name, mMainKeywordGroup, mWeiboKeywords, mExcludeKeywords, mShareCheck.isChecked(), response);
			}

			showProgressDialog();
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case REQUEST_NAME:
				if(RESULT_OK == resultCode) {
					mNameText.setText(data.getStringExtra(KeywordNameEditActivity.ARG_NAME));
				}
				break;
			case REQUEST_MAIN_KEYWORD:
				if(RESULT_OK == resultCode) {
					mMainKeywordGroup = data.getStringExtra(MainKeywordEditActivity.ARG_KEYWORD);
					updateMainKeywordText();
				}
				break;
			case REQUEST_WEIBO_KEYWORD:
				if(RESULT_OK == resultCode) {
					mWeiboKeywords = data.getStringExtra(SingleKeywordEditActivity.ARG_KEYWORD);
					mWeiboKeywordText.setText(mWeiboKeywords);
				}
				break;
			case REQUEST_EXCLUDE_KEYWORD:
				if(RESULT_OK == resultCode) {
					mExcludeKeywords = data.getStringExtra(SingleKeywordEditActivity.ARG_KEYWORD);
					mExcludeKeywordText.setText(mExcludeKeywords);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The main group is kept in its raw group form and converted to a single line only for
	 * display.
	 */
	private void updateMainKeywordText() {
		mMainKeywordText.setText(Utils.keywordGroupsToSingleLine(mMainKeywordGroup));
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

	public static final String KEYWORD_ROOT = "keywordroot";
	public static final String KEYWORD_SECONDARY= "keywordsecondary";
}
