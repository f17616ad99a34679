/*
 * Form for adding one section to a monitored website. It sends a name and an address through
 * getAddMonitorWebSiteModule, together with the wsm_id and ws_id passed in as extras. Save does
 * nothing unless both fields are non-empty. The numeric result decides which message dialog is
 * shown, and only a positive result closes the screen, through the dialog's callback.
 */
package com.dordelor.yqpt.monitor.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.util.DialogUtils;
import com.dordelor.yqpt.common.util.IntentUtils;

/**
 * 网站版块新增
 */
public class MonitorWebEditSectionAddActivity extends BaseActivity implements View.OnClickListener{
	private EditText name,web;//版块名称，地址
	private TextView preservation;//保存
	private ImageView back;
	/**
	 * Both ids come from the extras in onCreate and are sent unchanged with the new section. They
	 * stay 0 when the keys are absent.
	 */
	private int wsmid;
	private int wsid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_section_add);
		name=(EditText) findViewById(R.id.name);
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		web=(EditText) findViewById(R.id.web);
		preservation=(TextView) findViewById(R.id.preservation);
		preservation.setOnClickListener(this);
		Bundle bundle=getIntent().getExtras();
		// Without extras the screen finishes, and the ids keep their default of 0.
		if (bundle==null){
			finish();
		}else{
			wsmid = bundle.getInt(MonitorWebEditSectionActivity.WSM_ID);
			wsid = bundle.getInt(MonitorWebEditSectionActivity.WS_ID);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.back:
				MonitorWebEditSectionAddActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.preservation:
				String newname=name.getText().toString();
				String newweb=web.getText().toString();
				// Empty strings are rejected, but whitespace-only input passes this check and is
				// sent as it is.
				if (!newname.equals("") && !newweb.equals("")){
					getModulesSaveData(newname,newweb);

				}
				break;
		}

	}
	private void getModulesSaveData(String sectionName, String sectionUrl){

		MobileApi.getAddMonitorWebSiteModule(wsmid, sectionName, sectionUrl, wsid, new ApiResponse<InfoIntResult>() {
			@Override
			public void onResponse(InfoIntResult result) {

				if (result.isNotLogin()) {
					IntentUtils.intentTo(MonitorWebEditSectionAddActivity.this, LoginActivity.class);
					finish();
				}else{
					// A positive value means saved, 0 means not saved, and any negative value is
					// shown as "data already exists".
					if(result.getResult()>0){
						// finish runs from the dialog callback, so the success message is seen
						// first. No result code is set, and the section list refreshes on any
						// return.
						DialogUtils.showMessageDialog(MonitorWebEditSectionAddActivity.this, getString(R.string.save_success), new Runnable() {
							@Override
							public void run() {
								MonitorWebEditSectionAddActivity.this.finish();
							}
						});


					}else if(result.getResult()==0)
					{
						DialogUtils.showMessageDialog(MonitorWebEditSectionAddActivity.this, getString(R.string.save_unsuccess));
					}else{
						DialogUtils.showMessageDialog(MonitorWebEditSectionAddActivity.this, "数据已存在");
					}
				}

			}


			@Override
			public void onFailure(Throwable t) {
				Toast.makeText(MonitorWebEditSectionAddActivity.this, getString(R.string.tip_net_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 监听Back键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				// Returns false after finishing, using the same slide-out animation as the back
				// button.
				return false;
			default:
				return super.onKeyUp(keyCode, event);
		}

	}

}
