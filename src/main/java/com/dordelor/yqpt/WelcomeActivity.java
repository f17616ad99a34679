/*
 * Splash screen that waits two seconds and then routes once, finishing itself each time. A first
 * launch goes to the guide, a launch with no API token goes to login, and any other launch goes to
 * the main screen. The first-launch flag is kept in the "ISFIRST" preferences under "isFirsts"; it
 * defaults to true and is set to false right after the guide opens, so the guide appears only
 * once.
 */
package com.dordelor.yqpt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dordelor.yqpt.SystemBar.SystemBarTintManager;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.util.AppManager;
import com.dordelor.yqpt.common.util.IntentUtils;

/**
 * 启动页：splash
 */
public class WelcomeActivity extends Activity {

	public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_welcome);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_color);// 通知栏所需颜色
        preferences = getSharedPreferences("ISFIRST", MODE_PRIVATE);
        startSwitchIntent();
    }

    /*
     * 延迟后根据是否第一次进入程序来决定跳转的页面
     */
    private void startSwitchIntent() {
        // A Handler built on the UI thread, so the routing runs on the main thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("isFirst", "" + isFirst());
                if (isFirst()) {
                    IntentUtils.intentTo(WelcomeActivity.this, GuideActivity.class);
                    // 将保存的值更改 下次不会进入引导页
                    SharedPreferences.Editor editor = preferences.edit();
                    // commit() writes synchronously, so the flag is stored before finish().
                    editor.putBoolean("isFirsts", false);
                    editor.commit();
                    finish();
                } else {
                    // The token comes from the API layer; a null or empty value sends the user to
                    // login.
                    if (TextUtils.isEmpty(MobileApi.getToken())) {
                        IntentUtils.intentToLogin(WelcomeActivity.this);
                        finish();
                    } else {
                        IntentUtils.intentTo(WelcomeActivity.this, MainActivity.class);
                        finish();
                    }
                }
            }
        }, 2000);
    }

    /**
     * 判断是否是第一次进入应用程序页面
     *
     * @return 布尔型变量
     */
    private boolean isFirst() {
        return preferences.getBoolean("isFirsts", true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to the push library together.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
