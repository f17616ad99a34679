/*
 * Receives WeChat SDK callbacks: incoming requests are ignored, and each response's error code is
 * mapped to a success, cancel, deny or unknown message shown as a long toast.
 */
package com.dordelor.yqpt.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dordelor.yqpt.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	// 与 single/WXShareActivity 的 APP_ID 相同
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把微信带来的请求或回应交给 onReq/onResp
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) { 
		default: 
	    break; 
	    } 
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0; 
		switch (resp.errCode) { 
		case BaseResp.ErrCode.ERR_OK: 
			result = R.string.errcode_success; 
			break; 
		case BaseResp.ErrCode.ERR_USER_CANCEL: 
			result = R.string.errcode_cancel; 
			break; 
		case BaseResp.ErrCode.ERR_AUTH_DENIED: 
			result = R.string.errcode_deny; 
			break; 
		// Any code not matched above shows the errcode_unknown message.
		default: 
			result = R.string.errcode_unknown; 
			break; 
		} 
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
}
