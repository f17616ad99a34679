/*
 * Shows one document, passed in as a serialized SearchWeb under the "object" extra, in a WebView
 * loaded from MobileApi.getPhoneUrl with the "tid" and "type" extras. A toolbar lets the user
 * reload, report, add or remove a favourite through MobileApi, and share by SMS or WeChat through
 * WXShareActivity. The fav and reportType flags start from the passed object and change only after
 * a successful server reply or a confirmed report. Each change calls markStatusChanged, which
 * stores both flags in the result intent so the caller can refresh its list. Without the object
 * the activity finishes before any view is set up, which is why onDestroy checks webview for null.
 */
package com.dordelor.yqpt.single;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.CollectResult;
import com.dordelor.yqpt.common.bean.SearchWeb;
import com.dordelor.yqpt.common.util.IntentUtils;
import com.dordelor.yqpt.common.util.ProgressDialogHelper;
import com.dordelor.yqpt.report.ReportTextActivity;

/**
 * 详细页面 显示新闻内容的界面
 *
 */
@SuppressLint("ResourceAsColor")
public class InspectionOpenPage extends BaseActivity implements View.OnClickListener {

    public static final int REQUET_TO_OPEN_PAGE=100;
    /**
     * Request code for the report screen; onActivityResult checks it to detect a finished report.
     */
    public static final int REQUESR_REPORT=101;
    /**
     * Result-intent keys carrying the latest report and favourite flags back to the caller.
     */
    public static final String EXTRA_REPORT="extra_report";
    public static final String EXTRA_COLLECT="extra_collect";
    /**
     * True when the document is a favourite. It starts from mSearchWeb.isSave() and decides
     * whether a tap on the collect button adds or removes.
     */
    private   boolean fav=false;
    private boolean reportType = false;
    private ImageView collect;
    private TextView collect_text;

    private ProgressBar progress_bar, loading_bar;
    private WebView webview;
    private LinearLayout weixinLayout, SMSLayout;
    private RelativeLayout back;
    private TextView title;
    private RelativeLayout rl_title_right;
    private WXShareActivity wxShare;
    /**
     * Values passed to manageCollection to choose between addCollect and removeCollect.
     */
    private static final int ADD=1;
    private static final int REMOVE=0;

    private LinearLayout collectLayout;
    private LinearLayout report_layout;
    private ImageView report;
    private TextView tv_report;



    private Context mContext;
    private String tid;
    protected SearchWeb mSearchWeb = null; // 核心内容对应的类
    /**
     * Replaced by the "type" extra (default 1) and passed with tid to build the page URL.
     */
    private int type = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_common_webview);

        // A missing or null extra finishes the screen. initViews and initWebView then never run,
        // so every view field stays null.
        mSearchWeb = (SearchWeb) getIntent().getSerializableExtra("object");
        if (mSearchWeb == null) {
            finish();
        } else {
            type = getIntent().getIntExtra("type", 1);
            tid = getIntent().getStringExtra("tid");
            fav= mSearchWeb.isSave();
            reportType = mSearchWeb.isReport();
            initViews();
            initWebView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有传入对象时 onCreate 已提前结束, 网页视图未初始化
        if (webview != null) {
            ((ViewGroup) webview.getParent()).removeView(webview);
            // The WebView is first detached from its parent, then cleared and destroyed, to
            // release its resources when the screen closes.
            webview.removeAllViews();
            webview.destroy();
        }
    }

    private void initViews() {

        title = (TextView) findViewById(R.id.tv_title);
        title.setText(mSearchWeb.getTitle());
        // Sharing uses the document's own URL and title, not the phone URL loaded into the
        // WebView.
        wxShare = new WXShareActivity(this, mSearchWeb.getTitle(), mSearchWeb.getUrl());
        back = (RelativeLayout) findViewById(R.id.rl_title_left);
        back.setOnClickListener(this);
        rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
        rl_title_right.setOnClickListener(this);
        report_layout = (LinearLayout) findViewById(R.id.report_layout);
        report_layout.setOnClickListener(this);
        // The report entry is shown only in the platform edition; otherwise it is GONE and takes
        // no space.
        report_layout.setVisibility(TheApp.getInstance().isPlatformEdition() ? View.VISIBLE : View.GONE);

        SMSLayout = (LinearLayout) findViewById(R.id.sms_layout);
        SMSLayout.setOnClickListener(this);
        weixinLayout = (LinearLayout) findViewById(R.id.weixin_layout);
        weixinLayout.setOnClickListener(this);
        collectLayout = (LinearLayout) findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);
        collect = (ImageView) findViewById(R.id.collect);
        collect_text = (TextView) findViewById(R.id.collect_text);

        tv_report = (TextView) findViewById(R.id.tv_report);
        report = (ImageView) findViewById(R.id.image_report);

        // Sets the icons and text colours from the initial flags taken from mSearchWeb.
        updateCollectButton();
        updateReportButton();
    }

    private void initWebView() {
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        loading_bar = (ProgressBar) findViewById(R.id.loading_pro_bar);
        webview = (WebView) findViewById(R.id.SettingwebView);
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);
        webview.requestFocus();
        webview.requestFocusFromTouch();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Wide viewport plus overview mode fit the page to the screen width. Pinch zoom stays
        // enabled while the on-screen zoom buttons are hidden.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded into this same WebView, so navigation stays inside the screen.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webview.setWebChromeClient(new MyWebChromeClient());


        // 加载需要显示的网页
        webview.loadUrl(MobileApi.getPhoneUrl(mSearchWeb.getDocId(), tid, type));
        // Logs the same URL that was just loaded, built a second time.
        Log.e("Url", MobileApi.getPhoneUrl(mSearchWeb.getDocId(), tid, type));

    }
    private void updateCollectButton() {
        // A favourite gets the selected drawable and highlight colour; otherwise the unselected
        // drawable and normal text colour are used.
        collect.setBackgroundResource(fav ? R.drawable.collect_select: R.drawable.collect_unselect);
        collect_text.setTextColor(fav ? getResources().getColor(R.color.collect_select_color):getResources().getColor(R.color.setting_item_text_color));
    }
    private void updateReportButton() {
        // A reported document shows the report-list icon, the "reported" string and the main
        // colour.
        report.setBackgroundResource(reportType ? R.drawable.report_list: R.drawable.ic_report);
        tv_report.setText(reportType ? R.string.reported: R.string.report);
        tv_report.setTextColor(reportType ? getResources().getColor(R.color.main_color):getResources().getColor(R.color.setting_item_text_color));
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Both bars are shown on every progress callback and hidden only at 100. For example,
            // 40 shows them with the bar at 40, and 100 hides them; a reload shows them again.
            progress_bar.setVisibility(View.VISIBLE);
            loading_bar.setVisibility(View.VISIBLE);
            progress_bar.setProgress(newProgress);

            if (newProgress == 100) {
                progress_bar.setVisibility(View.GONE);
                loading_bar.setVisibility(View.GONE);
            }
        }
    }

    private void manageCollection(int type){
        // Disables the collect button until the server answers, so a second tap cannot start
        // another request. Both callbacks enable it again.
        collectLayout.setClickable(false);
        if (type==ADD){
            addCollect(mSearchWeb.getDocId(),mSearchWeb.getUrl());
        }
        else
            removeCollect(mSearchWeb.getDocId());
    }
    private void addCollect(String docId, String url) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);
        progressDialogHelper.show();
        MobileApi.getCollectUrl(docId, url, new ApiResponse<CollectResult>() {
            @Override
            public void onResponse(CollectResult result) {
                progressDialogHelper.dismiss();
                collectLayout.setClickable(true);
                // A not-logged-in reply opens login and leaves fav unchanged. Any other reply is
                // treated as success.
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(mContext);
                } else {
                    fav = true;
                    // Applies the same styling as updateCollectButton with fav true.
                    collect.setBackgroundResource(R.drawable.collect_select);
                    collect_text.setTextColor(getResources().getColor(R.color.collect_select_color));
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    markStatusChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure fav and the button look stay as they were, so the user can tap again.
                progressDialogHelper.dismiss();
                collectLayout.setClickable(true);
                Toast.makeText(mContext, getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeCollect(String docId) {
        final ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper(this);
        progressDialogHelper.show();
        // Removal is keyed by docId alone.
        MobileApi.getDeleteFav(docId, new ApiResponse<CollectResult>() {
            @Override
            public void onResponse(CollectResult result) {
                progressDialogHelper.dismiss();
                collectLayout.setClickable(true);
                if (result.isNotLogin()) {
                    IntentUtils.intentToLogin(mContext);
                } else {
                    // Mirrors addCollect: fav is cleared and the unselected style applied only
                    // after the server replies.
                    fav = false;
                    collect.setBackgroundResource(R.drawable.collect_unselect);
                    collect_text.setTextColor(getResources().getColor(R.color.setting_item_text_color));
                    Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    markStatusChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressDialogHelper.dismiss();
                collectLayout.setClickable(true);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;
            case R.id.rl_title_right:
                // Reloads whatever page the WebView currently shows, which may be a followed link
                // rather than the first URL.
                webview.reload();
               break;
            case R.id.report_layout:
                // The report screen gets the document URL and the whole SearchWeb; it must return
                // RESULT_OK for the flag to change.
                Intent intent=new Intent(mContext, ReportTextActivity.class);
                intent.putExtra(ReportTextActivity.URL,mSearchWeb.getUrl());
                intent.putExtra("data",mSearchWeb);
                startActivityForResult(intent,REQUESR_REPORT);
                break;
            case R.id.collect_layout:
                // The current fav value picks the direction, so a tap toggles the favourite state.
                if(fav){
                    manageCollection(REMOVE);
                }else{
                    manageCollection(ADD);
                }
                break;
            case R.id.sms_layout:
                wxShare.sendForSMS();
                break;
            case R.id.weixin_layout:
                wxShare.sendText();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed report sets reportType, and nothing here sets it back to false.
        if (requestCode==REQUESR_REPORT&&resultCode==RESULT_OK){
            reportType = true;
            updateReportButton();
            markStatusChanged();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on key release finishes with the slide animation and returns false instead of
        // passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Each call replaces the pending result with the current pair of flags, so the caller gets the
     * final state. For example, adding and then removing a favourite ends with EXTRA_COLLECT
     * false.
     */
    private void markStatusChanged(){
        Intent data=new Intent();
        data.putExtra(EXTRA_REPORT, reportType);
        data.putExtra(EXTRA_COLLECT,fav);
        setResult(RESULT_OK,data);
    }
}
