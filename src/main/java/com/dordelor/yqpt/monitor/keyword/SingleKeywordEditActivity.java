/*
 * Lets the user edit a comma-separated keyword list in a KeywordEditor and hands the edited list
 * back to the caller. The incoming ARG_KEYWORD string is split with Utils.parseKeywords. Leaving
 * through the back view or the hardware back key joins the edited keywords with
 * Utils.composeKeywords and returns them under the same key with RESULT_OK.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.view.KeywordEditor;

public class SingleKeywordEditActivity extends Activity implements View.OnClickListener {

    public static final String ARG_KEYWORD = "arg_keyword";
    public static final String ARG_EDIT_HINT = "arg_edit_hint";
    public static final String ARG_EDIT_TIP = "arg_edit_tip";

    private KeywordEditor mKeywordEditor;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_keyword_edit_layout);
        mKeywordEditor = (KeywordEditor) findViewById(R.id.keyword_editor);
        // The editor is capped at Utils.MAX_KEYWORD_COUNT (30) keywords. A missing ARG_KEYWORD
        // extra yields an empty list, because parseKeywords returns an empty array for null.
        mKeywordEditor.setMaxKeywordCount(Utils.MAX_KEYWORD_COUNT);
        mKeywordEditor.setEditHint(getIntent().getStringExtra(ARG_EDIT_HINT));
        mKeywordEditor.setTip(getIntent().getStringExtra(ARG_EDIT_TIP));
        mKeywordEditor.setKeywords(Utils.parseKeywords(getIntent().getStringExtra(ARG_KEYWORD)));
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onEditDone();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Leaving this way always ends with RESULT_OK, so the caller gets the keyword string back
        // even when nothing was changed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onEditDone();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void onEditDone() {
        Intent intent = new Intent();
        intent.putExtra(ARG_KEYWORD, Utils.composeKeywords(mKeywordEditor.getKeywords()));
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
