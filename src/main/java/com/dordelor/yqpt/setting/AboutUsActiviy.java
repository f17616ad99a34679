/*
 * Shows an About screen that reports whether a newer app version is known, offers a manual version
 * check, and starts a phone dial. Version state lives in the ISFIRST shared preferences (version
 * name, download URL, change notes and code) together with the serverCode and localCode fields,
 * and onCreate compares the two codes to set the status text. A check-version tap reuses the
 * stored update details when the server code is already higher. Otherwise checkVersion fetches an
 * XML update manifest with Volley, stores the parsed details, and then either hands them to
 * UpdateManager or reports that the app is current.
 */
package com.dordelor.yqpt.setting;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.MainActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.bean.UpdateBean;
import com.dordelor.yqpt.common.util.Config;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.common.util.UpdateManager;

import java.io.UnsupportedEncodingException;

/**
 * 功能：关于我们
 */
public class AboutUsActiviy extends BaseActivity implements View.OnClickListener {
    // 标头布局
    private RelativeLayout rl_title_left;
    // 检查版本布局
    private RelativeLayout rl_check_version;
    private RelativeLayout ll_phone_layout;
    private TextView version;
    private Context mContext;
    /**
     * These two codes decide whether an update is offered. serverCode is replaced by the fetched
     * code after a successful check, while localCode stays as read in onCreate.
     */
    private int serverCode, localCode;
    private RequestQueue mQueue;
    public SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mContext = this;
        initView();
        preferences = getSharedPreferences("ISFIRST", MODE_PRIVATE);
        serverCode = Config.getServerversion(mContext);
        localCode = Config.getLocalVersion(mContext);
        // The stored name may be empty before any check has saved one, in which case the status
        // text shows no version name.
        String versionName = preferences.getString("VersionName", "");
        if(serverCode > localCode) {
            version.setText("有新版本"+versionName);
        }else {
            version.setText("当前为最新版本");

        }
    }

    /**
     * 功能：初始化控件
     */
    private void initView() {
        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        // 检查版本布局
        rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
        rl_check_version.setOnClickListener(this);
        ll_phone_layout = (RelativeLayout) findViewById(R.id.ll_phone_layout);
        ll_phone_layout.setOnClickListener(this);
        version = (TextView)findViewById(R.id.tv_version);

    }

    @SuppressLint("NewApi") private void copy(String content) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //低于API 11的版本
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            clipboard.setText(content);
        }else {
            //API 11以上版本
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("label",content);
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                // Plays the same exit animation pair as the back-key path in onKeyUp.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.rl_check_version:
                // When a higher server code is already known, the stored download URL and notes
                // are used directly, so no network request is made.
                if(serverCode > localCode) {
                    String downloadUrl = preferences.getString("DownloadUrl", "");
                    String content = preferences.getString("Content", "");
                    String name = preferences.getString("VersionName", "");
                    UpdateManager update = new UpdateManager(this, content, name);
                    update.checkUpdateInfo(downloadUrl);
                }else {
                    checkVersion();
                }
                break;
            case R.id.ll_phone_layout:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            // Returning false after finishing reports the back key as not handled here; other keys
            // go to the default handling.
            flag = false;
        }else {
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    private void checkVersion() {
        // The request queue is created lazily on the first check and reused for later taps.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }

        // The dialog is dismissed first thing in both the success and the error listener, so every
        // request ends with it closed.
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);
        progressDialogHelper.show();

        String requestUrl = "http://update.example/m/android/update.xml";
        StringRequest stringRequest = new StringRequest(requestUrl,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialogHelper.dismiss();

                String str = "";
                try {
                    // Volley decodes a body whose response carries no charset as ISO-8859-1.
                    // Turning the string back into those bytes and decoding them as UTF-8 recovers
                    // multi-byte text such as Chinese release notes.
                    str = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                UpdateBean bean = MainActivity.parseXml(str);
                // 读不出版本信息 (如错误页) 时按网络异常提示
                if (bean == null) {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.tip_net_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                // 保存版本信息
                SharedPreferences.Editor editor = preferences.edit();
                // Saving before comparing lets a later tap take the cached-details branch without
                // refetching.
                editor.putInt("VerionCode", bean.getVerionCode());
                editor.putString("DownloadUrl", bean.getDownloadUrl());
                editor.putString("Content", bean.getNewContent());
                editor.putString("VersionName",bean.getVersionName());
                editor.commit();
                serverCode = bean.getVerionCode();
                if(serverCode > localCode) {
                    // After commit the in-memory preferences already hold the new values, so
                    // UpdateManager receives the just-fetched URL, notes and name.
                    String downloadUrl = preferences.getString("DownloadUrl", "");
                    String content = preferences.getString("Content", "");
                    String name = preferences.getString("VersionName", "");
                    UpdateManager update = new UpdateManager(AboutUsActiviy.this, content, name);
                    update.checkUpdateInfo(downloadUrl);
                }else {
                    Toast.makeText(AboutUsActiviy.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogHelper.dismiss();
                // Any network or HTTP failure shows the same generic network-error message as an
                // unparseable response.
                Toast.makeText(mContext,mContext.getResources().getString(R.string.tip_net_error),Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(stringRequest);
    }
}
