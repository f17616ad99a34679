/*
 * Shows one text field filled from the "edit" extra and returns its current text under "back" with
 * RESULT_CODE. The add button, the back button and the hardware back key all end in
 * onEditNameDone. So leaving the screen in any of these ways reports the text, even when it is
 * unchanged.
 */
package com.dordelor.yqpt.monitor.blog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;

/**
 * Names
 */
public class BlogNameAddActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onEditNameDone();
                break;
            case R.id.add_name:
                onEditNameDone();
                break;
        }
    }

    private EditText edit_name;

    /**
     * MonitorBlogAddActivity matches this value after its name request. The value 1 sets it apart
     * from the keyword screen's 2.
     */
    public static final int RESULT_CODE = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_name_set);

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_name.setOnClickListener(this);
        View add_name = findViewById(R.id.add_name);
        add_name.setOnClickListener(this);
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        String text = "";
        if (bundle != null) {
            text = bundle.getString("edit");
        }
        edit_name.setText(text);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is handled on key-up so the text is returned and the slide animation is used,
            // instead of the default back handling, which would set no result.
            onEditNameDone();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void onEditNameDone() {
        Intent intent = new Intent();
        // 把返回数据存入Intent
        intent.putExtra("back", edit_name.getText().toString());
        // 设置返回数据
        this.setResult(RESULT_CODE, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
