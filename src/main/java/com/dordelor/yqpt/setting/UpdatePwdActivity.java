/*
 * Lets a logged-in user change their password. The three fields are checked locally first, in
 * order: none may be empty, the new and confirm values must match, and the new value must differ
 * from the old one. If they pass, the keyboard is hidden and both passwords go into a URL built by
 * UrlConfig, which is sent once through a lazily created Volley queue while a progress dialog is
 * shown. The JSON "status" of the reply decides the outcome. "notlogin" opens the login screen,
 * "pwdError" shows a tip, and "ok" sends the user to login and closes this screen, the settings
 * screen and the main screen.
 */
package com.dordelor.yqpt.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.util.Config;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.UrlConfig;
import com.dordelor.yqpt.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText oldPwdEdit;

    private ClearEditText newPwdEdit;

    private ClearEditText confirmPwdEdit;

    private Button submitButton;

    private RelativeLayout rl_title_left;

    /**
     * Holds this activity; used as the context for toasts and for hiding the keyboard.
     */
    Context mContext;


    /**
     * Null until the first valid submit. updatePwd then creates it and reuses it for later submits
     * from this screen.
     */
    RequestQueue mQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_setting_pwd);

        oldPwdEdit = (ClearEditText) findViewById(R.id.old_user);
        newPwdEdit = (ClearEditText) findViewById(R.id.news_user);
        confirmPwdEdit = (ClearEditText) findViewById(R.id.news_user1);
        submitButton = (Button) findViewById(R.id.quest);

        rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);

        // All five views route taps to onClick, but only the title-left and submit ids have cases
        // there, so taps on the edit fields do nothing.
        rl_title_left.setOnClickListener(this);
        oldPwdEdit.setOnClickListener(this);
        newPwdEdit.setOnClickListener(this);
        confirmPwdEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.quest:
                String oldpwd = oldPwdEdit.getText().toString();
                String newpwd = newPwdEdit.getText().toString();
                String confirmpwd = confirmPwdEdit.getText().toString();
                // Only the first failing check shows its toast. For example, old "a", new "b" and
                // confirm "c" skip the empty check and stop at the mismatch toast; the request is
                // never sent.
                if (oldpwd.equals("") || newpwd.equals("") || confirmpwd.equals("")) {
                    Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newpwd.equals(confirmpwd)) {
                    Toast.makeText(mContext, "前后输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if(newpwd.equals(oldpwd)){
                    Toast.makeText(mContext, "新密码不能与原密码相同", Toast.LENGTH_SHORT).show();
                }else{
                    Config.closeKeyBoard(mContext,confirmPwdEdit);
                    updatePwd(oldpwd, newpwd);
                }
                break;
        }
    }

    private void updatePwd(String oldPwd, String newPwd) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        // A new dialog is made for each request, and both the success and the error listener
        // dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Panel);
        dialog.setMessage("请稍后...");
        dialog.show();
        // The old and new passwords go into the URL. With a null body, Volley's JsonObjectRequest
        // sends it as a GET.
        String getpwdUrl = UrlConfig.getChangePassword(this, oldPwd, newPwd);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(getpwdUrl, null, new Response.Listener<JSONObject>(){

            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    // getString throws JSONException when "status" is missing; the catch only
                    // prints the trace, so no toast appears. A status other than the three handled
                    // values is also ignored silently.
                    String status=response.getString("status");
                    if(status.equals("notlogin")){
                        Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else if(status.equals("pwdError")){
                        Toast.makeText(UpdatePwdActivity.this, getResources().getString(R.string.tip_pwd_error),Toast.LENGTH_SHORT).show();
                    }else if(status.equals("ok")){
                        Toast.makeText(UpdatePwdActivity.this, "修改成功",Toast.LENGTH_LONG).show();
                        // On success the login screen is started before this screen, the settings
                        // screen (reached through its static _instance) and the main screen are
                        // finished.
                        IntentUtils.intentToLogin(UpdatePwdActivity.this);
                        UpdatePwdActivity.this.finish();
                        SettingActivity._instance.finish();
                        IntentUtils.finishMainActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network and HTTP failures. The fields keep their text, so the user can
                // submit again after the generic network-error toast.
                dialog.dismiss();
                Toast.makeText(UpdatePwdActivity.this, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Plays the same slide-out animation as the title back button before the default back
        // handling runs.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
