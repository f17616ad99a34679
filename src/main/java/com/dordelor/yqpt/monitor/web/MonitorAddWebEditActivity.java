/*
 * 添加监测网站: 按输入的网址向服务器查询网站 (getMonitorWebSiteUrlInfo), 在 WebAddListAdapter 中勾选
 * 要添加和共享的网站, 保存时以 addMonitorWebSiteBatch 批量添加; 成功后返回 RESULT_OK, 网站设置页据此刷新。
 */
package com.dordelor.yqpt.monitor.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.WebSiteBatchResult;
import com.dordelor.yqpt.common.apiresult.WebUrlResult;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.google.gson.Gson;

import java.util.List;

/**
 * 添加网站
 */
public class MonitorAddWebEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUrlEdit;
    private WebAddListAdapter mAdapter;
    /**
     * One dialog helper serves both query and save. Each request calls show after it is issued,
     * and both callbacks of each request dismiss it.
     */
    private ProgressDialogHelper mProgressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_add);

        mUrlEdit = (EditText) findViewById(R.id.edit_url);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.query).setOnClickListener(this);
        findViewById(R.id.preservation).setOnClickListener(this);

        mAdapter = new WebAddListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divide_line_height));

        mProgressHelper = new ProgressDialogHelper(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.query:
                // The input is trimmed before queryWebSite checks it, so input of only spaces
                // sends no request.
                queryWebSite(mUrlEdit.getText().toString().trim());
                break;
            case R.id.preservation:
                saveWebSite();
                break;
        }
    }

    private void queryWebSite(String url) {
        // 空网址不查询
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MobileApi.getMonitorWebSiteUrlInfo(url, new ApiResponse<WebUrlResult>() {
            @Override
            public void onResponse(WebUrlResult result) {
                mProgressHelper.dismiss();
                // When not logged in, the user goes to login and this page closes, dropping any
                // rows already chosen.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(MonitorAddWebEditActivity.this);
                    finish();
                } else if (result.isSuccess() && result.getWebSiteLists() != null
                        && result.getWebSiteLists().length > 0) {
                    // The list is replaced only for a success with a non-empty array. A null or
                    // empty array, or a non-success result, clears the list and shows the no-info
                    // toast; for example, success with 0 sites gives an empty list plus the toast.
                    mAdapter.updateWebItem(result.getWebSiteLists());
                } else {
                    mAdapter.updateWebItem(null);
                    Toast.makeText(MonitorAddWebEditActivity.this, getString(R.string.web_url_info_none), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure leaves the current rows as they were.
                mProgressHelper.dismiss();
                showNetErrorToast();
            }
        });
        mProgressHelper.show();
    }

    private void saveWebSite() {
        // If the adapter returns no items, a toast is shown and nothing is sent.
        List<WebAddItem> items = mAdapter.getAddWebItem();
        if (items.isEmpty()) {
            Toast.makeText(this, getString(R.string.web_add_none), Toast.LENGTH_SHORT).show();
            return;
        }
        // Gson turns the items into one JSON array string, using WebAddItem's field names as keys,
        // and the batch call sends that string.
        MobileApi.addMonitorWebSiteBatch(new Gson().toJson(items), new ApiResponse<WebSiteBatchResult>() {
            @Override
            public void onResponse(WebSiteBatchResult result) {
                mProgressHelper.dismiss();
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(MonitorAddWebEditActivity.this);
                    finish();
                } else if (result.isSuccess()) {
                    // 设置页收到 RESULT_OK 后刷新列表
                    setResult(RESULT_OK);
                    // Finishing is left to the Runnable passed to the dialog. RESULT_OK is set
                    // first, so it is already in place however the page closes.
                    DialogUtils.showMessageDialog(MonitorAddWebEditActivity.this, getString(R.string.save_success), new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    // On failure the page stays open with the adapter unchanged, so the user can
                    // save again.
                    DialogUtils.showMessageDialog(MonitorAddWebEditActivity.this, getString(R.string.save_unsuccess));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mProgressHelper.dismiss();
                showNetErrorToast();
            }
        });
        mProgressHelper.show();
    }

    /**
     * Shared by the onFailure of both the query and the save request.
     */
    private void showNetErrorToast() {
        Toast.makeText(this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
    }
}
