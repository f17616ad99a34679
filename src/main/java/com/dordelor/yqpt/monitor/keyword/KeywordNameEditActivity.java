/*
 * Edits a single keyword name that arrives in the ARG_NAME extra. It reuses the
 * activity_keyword_name layout with its own hint and tip text. The confirm button returns the text
 * under ARG_NAME with RESULT_OK. The back button and back key close the screen without setting any
 * result.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;

public class KeywordNameEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameEdit;
    /**
     * Same key is used for the incoming name and for the returned result.
     */
    public static final String ARG_NAME = "arg_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_keyword_name);
        mNameEdit = (EditText) this.findViewById(R.id.edit_name);
        mNameEdit.setHint(R.string.keyword_name_hint);

        TextView textView = ((TextView) findViewById(R.id.text));
        textView.setText(R.string.keyword_name_tip);
        findViewById(R.id.add_name).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        mNameEdit.setText(getIntent().getStringExtra(ARG_NAME));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                break;
            case R.id.add_name:
                // For empty text, break leaves the switch and still reaches finish() below. The
                // screen shows the toast and closes with no result set.
                if (mNameEdit.getText().toString() == null || mNameEdit.getText().toString().equals("")) {
                    showToast(getString(R.string.keyword_name_not));
                    break;
                }
                // onEditDone sets the result and finishes. Control then still falls through to the
                // finish() call after the switch.
                onEditDone();
                break;
            default:
                // Clicks from any other view return early and leave the screen open.
                return;
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    private void onEditDone() {
        String name = mNameEdit.getText().toString();
        Intent data = new Intent();
        data.putExtra(ARG_NAME, name);
        // From the add_name path the name is non-empty, so the result is RESULT_OK. The
        // RESULT_CANCELED branch applies only to empty text.
        setResult(TextUtils.isEmpty(name) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


}
