/*
 * Opens a web page whose address comes from the "URL" entry of the launching Intent's "data"
 * bundle, shows that address as the title, and renders the page in a WebView with JavaScript, DOM
 * storage and pinch zoom. Links open inside the same view, and two progress bars track loading.
 * The right title button reloads, and the left button or the back key closes the screen with a
 * slide animation. Without the bundle the activity finishes before any view is bound.
 */
package com.dordelor.yqpt.report.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;

/**
 * 举报管理界面
 */
public class ReportDetailsOptions extends BaseActivity implements View.OnClickListener { 
	private WebView webview;
	private String url;
	private RelativeLayout rl_title_left,rl_title_right;
	private TextView tv_title;
	private  ProgressBar progress_bar,loading_bar;

  
	/** Called when the activity is first created. */ 
	@SuppressLint("SetJavaScriptEnabled") @Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.list_details_options); 
		
		Bundle bundle = getIntent().getBundleExtra("data");
		if(bundle == null) {
			finish();
		} else {
			url = bundle.getString("URL");
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(url);
			
			rl_title_left = (RelativeLayout) findViewById(R.id.rl_title_left);
			rl_title_left.setOnClickListener(this);
			rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
			rl_title_right.setOnClickListener(this);
			initWebView();
		}
		
	} 
	
	private void initWebView() {

		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		loading_bar = (ProgressBar) findViewById(R.id.loading_pro_bar);
		webview = (WebView) findViewById(R.id.web); 
		webview.setFocusable(true);
		webview.setFocusableInTouchMode(true);
		webview.requestFocus();
		webview.requestFocusFromTouch();
		WebSettings mwebSettings = webview.getSettings();
		mwebSettings.setJavaScriptEnabled(true);
		mwebSettings.setDefaultTextEncodingName("UTF-8");
		//使用宽视口并按概览模式加载
		mwebSettings.setUseWideViewPort(true);
		mwebSettings.setLoadWithOverviewMode(true);
		// 启用DOM存储
		mwebSettings.setDomStorageEnabled(true);
		//支持放大缩小
		mwebSettings.setSupportZoom(true);
		//默认缩放级别
		mwebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		//支持缩放（必须4个都设置才可缩放）
		mwebSettings.setBuiltInZoomControls(true);
		//控件显示（+ 和 - 的提示都隐藏）
		mwebSettings.setDisplayZoomControls(false);
		webview.setWebViewClient(new WebViewClient() { 
			// Loads every clicked link in this same WebView.
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				view.loadUrl(url); 
				return super.shouldOverrideUrlLoading(view, url); 
			} 
		}); 
		webview.setWebChromeClient(new MyWebChromeClient());
		// 加载需要显示的网页 
		webview.loadUrl(url); 
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen outright rather than stepping back through the WebView
			// history.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	    	progress_bar.setVisibility(View.VISIBLE);
	    	loading_bar.setVisibility(View.VISIBLE);
	    	progress_bar.setProgress(newProgress);
	        if(newProgress==100){
	        	progress_bar.setVisibility(View.GONE);
	    	    loading_bar.setVisibility(View.GONE);
	        }
	    }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_title_left:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.rl_title_right:
			// Reloading restarts the current page, which drives the progress bars again through
			// MyWebChromeClient.
			webview.reload();
			break;
		}
	}
}
