/*
 * Screen for entering one author name. The name passed in under ARG_NAME is shown as the hint, and
 * the add button returns the typed text to the caller under the same key with RESULT_OK. The back
 * button and the hardware back key finish without calling setResult, so the caller gets the
 * default cancelled result.
 */
package com.dordelor.yqpt.monitor.author;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;

public class AuthorNameAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNameEdit;

	public static final String ARG_NAME = "arg_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword_name);
		((TextView)findViewById(R.id.tv_title)).setText("作者监测设置");
		mNameEdit = (EditText) findViewById(R.id.edit_name);
		findViewById(R.id.add_name).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// The incoming name goes into the hint, not the text, so pressing add without typing
		// counts as empty and shows the toast instead of returning the old name.
		mNameEdit.setHint(getIntent().getStringExtra(ARG_NAME));
	}

	@Override
	public void onClick(View v) {
		String authorname = mNameEdit.getText().toString();
		switch (v.getId()) {
		
		case R.id.back:
			onDone();
			break;
		case R.id.add_name:
			// Only the empty string is rejected; whitespace-only input such as "  " passes and is
			// returned as typed.
			if (authorname == null || authorname.equals(""))
				showToast(getString(R.string.author_nick_home_not));
			else
				onEditDone();
			break;
		default:
			break;
		}
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private void onEditDone() {
		Intent intent = new Intent();
		intent.putExtra(ARG_NAME, mNameEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void onDone() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Leaves the same way as the back button: no result and the same slide animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
