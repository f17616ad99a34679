/*
 * 首次启动的引导页: 点"立即体验"进入登录页。
 */
package com.dordelor.yqpt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dordelor.yqpt.common.util.IntentUtils;

/**
 * Shows the guide layout with a single start button.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // After IntentUtils.intentTo is handed LoginActivity, finish drops the guide, so
                // Back from the next screen does not come back here.
                IntentUtils.intentTo(this, LoginActivity.class);
                finish();
                break;
            default:
                break;
        }
    }
}
