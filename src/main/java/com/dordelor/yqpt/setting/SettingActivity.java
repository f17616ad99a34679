/*
 * Account settings menu: it opens the favourites list and the about page, shows the stored user
 * name, and logs out. Logging out calls the exit API behind a progress dialog. On success, or when
 * the session is already gone, it posts a LogoutEvent on the app event bus, opens the login screen
 * and closes this activity. A BadgeView attached to bt_num can show a count through showRemind.
 * The user row opens the password change.
 */
package com.dordelor.yqpt.setting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.EventBusHub;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoBooleanResult;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.event.LogoutEvent;
import com.dordelor.yqpt.view.BadgeView;

public class SettingActivity extends Activity implements View.OnClickListener {
	private Button exit;
	private RelativeLayout user_layout, collect_layout, about_layout;
	/**
	 * Set in onCreate to the most recently created instance; nothing in this class clears it.
	 */
	public static SettingActivity _instance = null;
	private TextView tv_user;
	private Context mContext;
	private Button bt_num;
	private BadgeView mBadge ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		_instance = this;
		mContext=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		user_layout.setOnClickListener(this);
		collect_layout = (RelativeLayout) findViewById(R.id.collect_layout);
		collect_layout.setOnClickListener(this);
		about_layout = (RelativeLayout) findViewById(R.id.about_layout);
		about_layout.setOnClickListener(this);
		exit = (Button) findViewById(R.id.btn_exit);
		exit.setOnClickListener(this);
		tv_user = (TextView) findViewById(R.id.tv_user);
		// Shows the user name stored under the USER preference.
		tv_user.setText(""+ PreferenceUitls.getPreferenceString(this, "USER"));
		bt_num = (Button)findViewById(R.id.bt_num);
		// The badge is attached to bt_num but stays hidden until showRemind is called.
		mBadge = new BadgeView(this, bt_num);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	private void showRemind(int disMsgCount){
		// The count is shown with a leading plus, in white on red; for example, 3 becomes "+3".
		mBadge.setText("+"+disMsgCount);
		mBadge.setBadgePosition(BadgeView.POSITION_CENTER);
		mBadge.setTextColor(Color.WHITE);
		mBadge.setBadgeBackgroundColor(Color.RED);
		mBadge.setTextSize(10);
		mBadge.setBadgeMargin(5);
		mBadge.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_layout:
			IntentUtils.intentTo(this, UpdatePwdActivity.class);
			break;
		case R.id.collect_layout:
			IntentUtils.intentTo(this, CollectListActivity.class);
			break;
		case R.id.about_layout:
			IntentUtils.intentTo(this, AboutUsActiviy.class);
			break;
		case R.id.btn_exit:
			exit();
			break;
		default:
			break;
		}
	}
	
	private void exit() {
		final ProgressDialogHelper progressDialogHelper=new ProgressDialogHelper(mContext);
		progressDialogHelper.show();
		MobileApi.getExit(new ApiResponse<InfoBooleanResult>() {
			@Override
			public void onResponse(InfoBooleanResult result) {
				progressDialogHelper.dismiss();
				// A notlogin result also counts as logged out, so an expired session still reaches
				// the login screen. Any other result just closes the dialog.
				if (result.isSuccess() || result.isNotLogin()) {
					EventBusHub.getAppEventBus().post(new LogoutEvent());
					IntentUtils.intentToLogin(SettingActivity.this);
					SettingActivity.this.finish();
				}
			}
			@Override
			public void onFailure(Throwable t) {
				// A network failure leaves the user on this screen with a toast.
				progressDialogHelper.dismiss();
				Toast.makeText(SettingActivity.this, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
