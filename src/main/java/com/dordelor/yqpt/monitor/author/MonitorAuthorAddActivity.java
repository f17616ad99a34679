/*
 * Lets the user create a new author-monitoring entry or edit an existing one, depending on whether
 * an AuthorMonitor arrives in the launching intent under ARG_AUTHOR. In edit mode the screen first
 * fetches the entry's nicknames and home URLs from MobileApi, and only then wires the click
 * handlers through initView. In add mode it wires them at once. The name, nicknames and home URLs
 * are edited in child activities started for result, and their replies are copied back into
 * mNicknames, mHomeUrls and the text views. Saving joins those arrays into comma-separated strings
 * and sends them through either the edit call or the add call, both answered by
 * AuthorMonitorEditResponse.
 */
package com.dordelor.yqpt.monitor.author;

import android.content.Intent;
import android.os.Bundle;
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
import com.dordelor.yqpt.common.apiresult.AuthorMonitorSettingResult;
import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.bean.AuthorHomeUrl;
import com.dordelor.yqpt.common.bean.AuthorList;
import com.dordelor.yqpt.common.bean.AuthorMonitor;
import com.dordelor.yqpt.common.bean.AuthorNicks;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加作者设置
 */
public class MonitorAuthorAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell which child
     * screen replied.
     */
    private static final int REQUEST_NAME = 101;
    private static final int REQUEST_NICKNAMES = 102;
    private static final int REQUEST_HOME_URLS = 103;

    public static final String ARG_AUTHOR = "author";

    /**
     * Mode markers stored in states: EDITNAME when an existing entry was passed in, ADDNAME
     * otherwise. onClick reads the mode to decide whether the name may be changed.
     */
    private static final int ADDNAME = 1;
    private static final int EDITNAME = 2;
    private int states;

    private TextView mNameTextView;
    private CheckBox mShareCheckBox;
    /**
     * 作者昵称
     */
    private TextView mNicknameTextView;
    private TextView mHomeUrlTextView;

    /**
     * The current nickname and home URL selections. They stay null until loaded from the server or
     * returned by a child screen, and the string helpers treat null as empty.
     */
    private AuthorNicks[] mNicknames = null;
    private AuthorHomeUrl[] mHomeUrls = null;

    /**
     * The entry being edited, or null in add mode; whether it is null also decides between the
     * save request and the add request.
     */
    private AuthorMonitor mArgAuthor;

    private ProgressDialogHelper mProgressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_author_add_set);

        // Reads the entry passed by the list screen; a null result puts the screen in add mode
        // below.
        mArgAuthor = (AuthorMonitor) getIntent().getSerializableExtra(ARG_AUTHOR);
        mNameTextView = (TextView) findViewById(R.id.name);
        mShareCheckBox = (CheckBox) findViewById(R.id.share);
        mProgressHelper = new ProgressDialogHelper(this);

        if (mArgAuthor != null) {
            states = EDITNAME;
            mNameTextView.setText(mArgAuthor.getName());
            mShareCheckBox.setChecked(mArgAuthor.getShare() != 0);
            int user_id;
            // A null owner id becomes -1, so the comparison with the logged-in user id fails
            // unless that id is also -1. When the ids differ, the share box is made
            // non-interactive, so only the owner can change sharing.
            if (mArgAuthor.getUserId() == null){
                user_id = -1;
            }else{
                user_id = mArgAuthor.getUserId();
            }
            if(TheApp.getInstance().getUserId() != user_id){
                mShareCheckBox.setFocusable(false);
                mShareCheckBox.setClickable(false);
                mShareCheckBox.setFocusableInTouchMode(false);
            }else{
                mShareCheckBox.setClickable(true);
            }
            // initView is deferred until the setting request answers, so in edit mode no row
            // responds to clicks and mNicknameTextView stays unassigned until then.
            getAuthorSetting();
        } else {
            states = ADDNAME;
            initView();
        }
    }

    /**
     * Looks up the summary text views and registers this activity for every clickable row; it must
     * run before anything is written to those views.
     */
    private void initView() {
        mNicknameTextView = (TextView) findViewById(R.id.tv_nick);
        mHomeUrlTextView = (TextView) findViewById(R.id.tv_homeurl);

        findViewById(R.id.monitor_name_layout).setOnClickListener(this);
        findViewById(R.id.main_keyword).setOnClickListener(this);
        findViewById(R.id.sercondary_keyword).setOnClickListener(this);
        findViewById(R.id.preservation).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Loads the nicknames and home URLs of mArgAuthor. A not-logged-in reply sends the user to
     * login and closes this screen; any other reply or a failure wires the rows, and a success
     * also fills the fields while the rest show a network toast.
     */
    private void getAuthorSetting() {
        ApiResponse<AuthorMonitorSettingResult> response = new ApiResponse<AuthorMonitorSettingResult>() {
            @Override
            public void onResponse(AuthorMonitorSettingResult result) {
                dismissProgressDialog();
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(MonitorAuthorAddActivity.this);
                    finish();
                } else if (result.isSuccess()) {
                    initView();
                    mNicknames = result.getNicknames();
                    mHomeUrls = result.getHomeUrls();
                    mNicknameTextView.setText(getNicknameString());
                    mHomeUrlTextView.setText(getHomeUrlString());
                } else {
                    initView();
                    showNetErrorToast();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressDialog();
                initView();
                showNetErrorToast();
            }
        };

        MobileApi.getAuthorMonitorSetting(mArgAuthor.getAuthorId(), response);
        // The progress dialog opens after the request is issued, and both callbacks dismiss it.
        showProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.monitor_name_layout:
                // A missing owner id is treated as -1, the same as in onCreate
                if(states == EDITNAME && TheApp.getInstance().getUserId()
                        != (mArgAuthor.getUserId() == null ? -1 : mArgAuthor.getUserId())){
                    // Non-owners in edit mode get a toast and never reach the name editor.
                    showToast(getString(R.string.author_name_edit));
                    return;
                }else{
                    Intent intent = new Intent(this, AuthorNameAddActivity.class);
                    // Hands the current name to the name editor, which returns the new one under
                    // the same ARG_NAME key.
                    intent.putExtra(AuthorNameAddActivity.ARG_NAME, mNameTextView.getText().toString());
                    startActivityForResult(intent, REQUEST_NAME);
                }
                break;
            case R.id.preservation:
                // Edit mode updates the existing entry by its author id; add mode creates a new
                // one.
                if (mArgAuthor != null){
                    saveAuthorMonitor();
                }else{
                    addAuthorMonitor();
                }
                break;
            case R.id.main_keyword:
                Intent intent = new Intent(this,AuthorNicknameAddActivity.class);
                // Nicknames are converted to AuthorList objects because the nickname screen
                // exchanges that type; onActivityResult converts them back.
                intent.putExtra(AuthorNicknameAddActivity.ARG_NICKNAMES,toAuthorLists());
                startActivityForResult(intent,REQUEST_NICKNAMES);
                break;
            case R.id.sercondary_keyword:
                Intent homeUrlIntent = new Intent(this,AuthorPersonalHomepageActivity.class);
                // Home URLs are passed as the AuthorHomeUrl array itself, which may be null.
                homeUrlIntent.putExtra(AuthorPersonalHomepageActivity.ARG_HOME_URLS,mHomeUrls);
                startActivityForResult(homeUrlIntent,REQUEST_HOME_URLS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_NAME:
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra(AuthorNameAddActivity.ARG_NAME);
                    mNameTextView.setText(name);
                }
                break;
            case REQUEST_NICKNAMES:
                if (resultCode == RESULT_OK) {
                    // The extra is read as Object[], and each element is cast to AuthorList and
                    // rebuilt as an AuthorNicks with its id and nick copied, so two returned items
                    // give a two-element mNicknames. A null extra clears the selection.
                    Object[] nicknames = (Object[]) data.getSerializableExtra(AuthorNicknameAddActivity.ARG_NICKNAMES);
                    if (nicknames != null){
                        mNicknames = new AuthorNicks[nicknames.length];
                        for(int i = 0; i< nicknames.length;i++){
                            AuthorList author = (AuthorList) nicknames[i];
                            AuthorNicks nick = new AuthorNicks();
                            mNicknames[i] = nick;
                            nick.setAuthId(author.getId());
                            nick.setNick(author.getAuthorName());
                        }
                    }else{
                        mNicknames = null;
                    }
                    mNicknameTextView.setText(getNicknameString());
                }
                break;
            case REQUEST_HOME_URLS:
                if (resultCode == RESULT_OK) {
                    // Each element is cast to AuthorHomeUrl. When the extra is null, mHomeUrls
                    // keeps its previous value and the label is redrawn from it.
                    Object[] homeUrls = (Object[]) data.getSerializableExtra(AuthorPersonalHomepageActivity.ARG_HOME_URLS);
                    if(homeUrls != null){
                        mHomeUrls = new AuthorHomeUrl[homeUrls.length];
                        for(int i = 0; i< homeUrls.length;i++){
                            mHomeUrls[i] = (AuthorHomeUrl) homeUrls[i];
                        }
                    }
                    mHomeUrlTextView.setText(getHomeUrlString());
                }
                break;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Handles back on key release so that the screen closes with the same slide animation as
        // the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Joins the nicknames with commas and drops the trailing one, so nicks a and b give "a,b". A
     * null or empty array gives an empty string.
     */
    private String getNicknameString() {
        StringBuilder sb = new StringBuilder();

        if (mNicknames != null) {
            for (AuthorNicks nickname : mNicknames) {
                sb.append(nickname.getNick());
                sb.append(",");
            }

            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    /**
     * Runs the same join over the nickname ids, so its positions match getNicknameString; ids 3
     * and 7 give "3,7".
     */
    private String getNicknameIdString() {
        StringBuilder sb = new StringBuilder();

        if (mNicknames != null) {
            for (AuthorNicks nickname : mNicknames) {
                sb.append(nickname.getAuthId());
                sb.append(",");
            }
            if (sb.toString().endsWith(",")){
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    /**
     * Builds a fresh AuthorList array from mNicknames, which is empty rather than null when there
     * are no nicknames.
     */
    private AuthorList[] toAuthorLists(){
        List<AuthorList> authorList = new ArrayList<>();

        if (mNicknames != null) {
            for (AuthorNicks nickname : mNicknames) {
                AuthorList author = new AuthorList();
                author.setAuthorName(nickname.getNick());
                author.setId(nickname.getAuthId());
                authorList.add(author);
            }
        }
        return  authorList.toArray(new AuthorList[authorList.size()]);
    }

    /**
     * Joins the home URLs with commas in array order, giving an empty string for a null or empty
     * array.
     */
    private String getHomeUrlString() {
        StringBuilder sb = new StringBuilder();

        if (mHomeUrls != null) {
            for (AuthorHomeUrl homeUrl : mHomeUrls) {
                sb.append(homeUrl.getHomeUrl());
                sb.append(",");
            }

            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    /**
     * Joins the entry ids of the home URLs in the same order as getHomeUrlString, so the two
     * strings pair up position by position.
     */
    private String getHomeUrlIdString() {
        StringBuilder sb = new StringBuilder();

        if (mHomeUrls != null) {
            for (AuthorHomeUrl homeUrl : mHomeUrls) {
                sb.append(homeUrl.getEntryId());
                sb.append(",");
            }

            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }

        return sb.toString();
    }

    // 修改作者
    private void saveAuthorMonitor() {
        // Stops with a toast when the joined nickname or home URL strings are empty, which is
        // always the case when either array is null or empty.
        if (getNicknameString().equals("") ||   getNicknameString().length() <= 0
                || getHomeUrlIdString().equals("") || getHomeUrlString().length() <= 0) {
            showToast(getString(R.string.author_nick_home_not));
            return;
        }
        // Share is sent as 1 or 0 from the checkbox, and the URL, URL id, nickname and nickname id
        // arguments are the comma-joined strings built above.
        MobileApi.saveAuthorMonitorSetting(
                mArgAuthor.getAuthorId(),
                mNameTextView.getText().toString(),
                mShareCheckBox.isChecked() ? 1 : 0,
                getHomeUrlString(),
                getHomeUrlIdString(),
                getNicknameString(),
                getNicknameIdString(),
                new AuthorMonitorEditResponse());
        showProgressDialog();
    }

    // 添加作者
    private void addAuthorMonitor() {
        if (getNicknameString().equals("") ||   getNicknameString().length() <= 0
                || getHomeUrlIdString().equals("") || getHomeUrlString().length() <= 0) {
            showToast(getString(R.string.author_nick_home_not));
            return;
        }
        // Sends the same payload as saveAuthorMonitor, minus the author id.
        MobileApi.addAuthorMonitorSetting(
                mNameTextView.getText().toString(),
                mShareCheckBox.isChecked() ? 1 : 0,
                getHomeUrlString(),
                getHomeUrlIdString(),
                getNicknameString(),
                getNicknameIdString(),
                new AuthorMonitorEditResponse());
        showProgressDialog();
    }


    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void showNetErrorToast() {
        Toast.makeText(this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes finish as the dialog callback, so the screen closes from the message dialog.
     */
    private void showSuccessDialog() {
        DialogUtils.showMessageDialog(this, getString(R.string.save_success_message),
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
    }

    private void showProgressDialog() {
        mProgressHelper.show();
    }

    private void dismissProgressDialog() {
        mProgressHelper.dismiss();
    }

    /**
     * Shared callback for both the add request and the save request.
     */
    private class AuthorMonitorEditResponse implements ApiResponse<BaseResult> {

        @Override
        public void onResponse(BaseResult result) {
            dismissProgressDialog();
            if (result.isNotLogin()) {
                IntentUtils.intentToLogin(MonitorAuthorAddActivity.this);
                finish();
            } else if (result.isSuccess()) {
                showSuccessDialog();
                // RESULT_OK tells the list screen, which started this one for result, to reload.
                setResult(RESULT_OK);
            } else {
                showToast(getString(R.string.save_failed));
            }
        }

        @Override
        public void onFailure(Throwable t) {
            dismissProgressDialog();
            showNetErrorToast();
        }
    }

}
