/*
 * Shows the sign-in form, prefilled with the last user name kept in this activity's own
 * SharedPreferences, and posts a LogoutEvent each time it is created. Pressing the login button
 * with both fields non-blank sends the trimmed credentials through MobileApi.getLogin under a
 * progress dialog. The callback built in login() decides the outcome: on success it posts a
 * LoginEvent, stores the session values through PreferenceUitls, then opens MainActivity and
 * finishes. Back needs two presses within two seconds to close the screen.
 */
package com.dordelor.yqpt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dordelor.yqpt.common.apicall.AlternateResultResponse;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.LoginErrResult;
import com.dordelor.yqpt.common.apiresult.LoginResultInfo;
import com.dordelor.yqpt.common.bean.LoginResult;
import com.dordelor.yqpt.common.util.Config;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.event.LoginEvent;
import com.dordelor.yqpt.event.LogoutEvent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
  * @ClassName: LoginActivity 
  * @Description: 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext = null;

	private EditText mUserNameEdit;
	private EditText mPasswordEdit;
	
	/**
	 * Key under which the last submitted user name is saved in mPref and read back in onCreate.
	 */
	private static final String LATEST_USER_NAME_KEY ="latest_login_user_name_key"; 

	private SharedPreferences mPref;

	private RadioGroup mEditionRadio;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mContext = this;

		// The preferences file is named after this class's simple name and holds only the last
		// user name.
		mPref = getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
		mUserNameEdit = (EditText) findViewById(R.id.etUserName);
		mUserNameEdit.setOnClickListener(this);
		mPasswordEdit = (EditText) findViewById(R.id.etPassword);
		mPasswordEdit.setOnClickListener(this);

		String latestUserName = mPref.getString(LATEST_USER_NAME_KEY,"");
		mUserNameEdit.setText(latestUserName);
		// Puts the cursor after the restored name; on first run the name is empty and the cursor
		// sits at 0.
		mUserNameEdit.setSelection(mUserNameEdit.getText().toString().length());

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		findViewById(R.id.tv_contact_us).setOnClickListener(this);
		mEditionRadio = (RadioGroup) findViewById(R.id.edition_radio);

		// Broadcast on the shared app bus, so subscribers hear of it each time the login form is
		// created.
		EventBusHub.getAppEventBus().post(new LogoutEvent());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login:
			Config.closeKeyBoard(mContext, mPasswordEdit);
			// Both fields are trimmed before the blank check and before sending, e.g. "  abc " is
			// submitted as "abc"; if either is blank only a toast is shown.
			if(!mUserNameEdit.getText().toString().trim().equals("") && !mPasswordEdit.getText().toString().trim().equals("")){
				login(mUserNameEdit.getText().toString().trim(), mPasswordEdit.getText().toString().trim());
				// The name is saved right after the request starts, before any reply, so it is
				// kept even when the login later fails.
				mPref.edit().putString(LATEST_USER_NAME_KEY,mUserNameEdit.getText().toString().trim()).commit();
			}else{
				Toast.makeText(mContext, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();				
			}
			break;
         default:
			 break;

		}
	}

	private void login(final String userName, String pwd) {
		// One dialog is made per attempt, and every callback path below cancels it before doing
		// anything else.
		final ProgressDialog dialog = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Panel);
        dialog.setCanceledOnTouchOutside(false);
        ApiResponse<LoginResultInfo> response = new AlternateResultResponse<LoginResultInfo, LoginErrResult>() {

            @Override
            public Class<LoginErrResult> getAlternateResultClass() {
                return LoginErrResult.class;
            }

            @Override
            public void onAlternateResponse(LoginErrResult result) {
                dialog.cancel();
                Toast.makeText(mContext, result.getError(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LoginResultInfo result) {
                dialog.cancel();
                // A not-logged-in result ends silently, with no toast and no navigation.
                if (result.isNotLogin()) {
                    return;
                }
                if (!result.isSuccess()) {
                    // The result's toString() is the message shown; nothing is shown when it is
                    // empty.
                    String errMessage =  result.toString();
                    if (errMessage != null && errMessage.length() != 0) {
                        Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                String tempToken = "";
                LoginResult data = result.getLoginResult();
                if (data == null) {
                    Toast.makeText(mContext, "登陆失败," + LoginActivity.this.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The token is URL-encoded as UTF-8, e.g. "a+b/c" becomes "a%2Bb%2Fc"; if encoding
                // throws, the stored TOKEN stays the empty string.
                try {
                    tempToken = URLEncoder.encode(data.getToken(), "utf-8");
                } catch (Exception e) {
                }
                // Posted before the preferences below are written, so a subscriber that runs
                // during the post does not yet see them.
                EventBusHub.getAppEventBus().post(new LoginEvent(result));
                // Sets the push alias to the device IMEI from UrlConfig.
                JPushInterface.setAlias(LoginActivity.this.mContext, UrlConfig.getIMEI(LoginActivity.this), null);

                
                PreferenceUitls.setPreference( mContext, "TOKEN", tempToken);
                PreferenceUitls.setPreference( mContext, "USER", userName);
                PreferenceUitls.setPreference( mContext, "REGION", data.getU_Region());
                PreferenceUitls.setPreference( mContext, "USER_TYPE", data.getU_Type());
                PreferenceUitls.setPreference( mContext, "C_ID", data.getC_Id());
                PreferenceUitls.setPreference( mContext, "isFirst", false);

                // Opening MainActivity and then finishing keeps the login screen out of the back
                // stack.
                IntentUtils.intentTo(LoginActivity.this, MainActivity.class);
                LoginActivity.this.finish();
               
            }

            @Override
            public void onFailure(Throwable t) {
                dialog.cancel();
                Toast.makeText(mContext, "登陆失败," + LoginActivity.this.getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        };
        dialog.setMessage("正在登陆，请稍后");
        dialog.show();
        // The edition value comes from getEdition(), so every request is sent with PLATFORM's
        // value.
        MobileApi.getLogin(userName, pwd,getEdition().getValue(),  response);
	}

	/**
	 * Returns PLATFORM regardless of the RadioGroup found in onCreate.
	 */
	private Edition getEdition() {
		return Edition.PLATFORM;
	}

	/**
	 * Set by the first back press and cleared by a timer 2000 ms later; the timer task runs on a
	 * background thread.
	 */
	private boolean mIsExit = false;

	private void exit() {
		if (!mIsExit) {
			mIsExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// A new Timer is made for each first press; e.g. presses at 0 ms and 1500 ms finish
			// the activity, while presses at 0 ms and 2500 ms show the toast twice.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					mIsExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to exit(); the method returns false for every key without calling the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}
}
