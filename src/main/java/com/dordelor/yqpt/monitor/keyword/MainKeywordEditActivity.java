/*
 * Edits up to five groups of keywords, each shown in its own KeywordEditor. The ARG_KEYWORD extra
 * is split into groups by Utils.parseKeywordGroups and each group into keywords by
 * Utils.parseKeywords. On the back button or back key, every non-empty editor is recomposed with
 * Utils.composeKeywords. The groups are joined with "$" and returned under the same key with
 * RESULT_OK. The add layout hides once five editors exist.
 */
package com.dordelor.yqpt.monitor.keyword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.view.KeywordEditor;

public class MainKeywordEditActivity extends Activity implements View.OnClickListener {

    public static final String ARG_KEYWORD = "arg_keyword";
    /**
     * Upper bound on editors. It is enforced by hiding mAddLayout and by the loop limit in
     * initEditors.
     */
    private static final int MAX_KEYWORD_GROUP = 5;

    private ViewGroup mEditorGroup;
    private View mAddLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_keyword_edit);
        mEditorGroup = (ViewGroup) findViewById(R.id.keyword_group_layout);
        mAddLayout = findViewById(R.id.add_layout);
        findViewById(R.id.add_editor).setOnClickListener(this);

        String composedGroups = getIntent().getStringExtra(ARG_KEYWORD);
        String[] keywordGroups = Utils.parseKeywordGroups(composedGroups);
        initEditors(keywordGroups);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onEditDone();
                break;
            case R.id.add_editor:
                // No count check here; a sixth editor is prevented only because mAddLayout is
                // hidden at five.
                addEditor();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onEditDone();
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * The first two editors are always created, even when their groups are missing, and only the
     * first gets the tip. Groups 3 to 5 get an editor only when non-empty, and any group past the
     * fifth is dropped. Example: with 7 groups and group index 2 empty, editors are made for
     * indexes 0, 1, 3 and 4.
     */
    private void initEditors(String[] keywordGroups) {
        KeywordEditor editor = addEditor(getString(R.string.add_keyword_tip_1));
        if (keywordGroups.length > 0) {
            String[] keywords = Utils.parseKeywords(keywordGroups[0]);
            editor.setKeywords(keywords);
        }
        editor = addEditor();
        if (keywordGroups.length > 1) {
            String[] keywords = Utils.parseKeywords(keywordGroups[1]);
            editor.setKeywords(keywords);
        }
        for (int i = 2; i < Math.min(MAX_KEYWORD_GROUP, keywordGroups.length); i ++) {
            String[] keywords = Utils.parseKeywords(keywordGroups[i]);
            if (keywords.length > 0) {
                editor = addEditor();
                editor.setKeywords(keywords);
            }
        }

    }

    private KeywordEditor addEditor(String tip) {
        KeywordEditor editor = new KeywordEditor(this);
        // Caps each editor at 30 keywords.
        editor.setMaxKeywordCount(Utils.MAX_KEYWORD_COUNT);
        editor.setEditHint(getString(R.string.add_keyword_hint));
        editor.setTip(tip);
        mEditorGroup.addView(editor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Rechecked after each add, so the add layout hides as the fifth editor appears.
        updateAddVisibility();
        return editor;
    }

    private KeywordEditor addEditor() {
        return addEditor(null);
    }

    private void updateAddVisibility() {
        mAddLayout.setVisibility(mEditorGroup.getChildCount() >= MAX_KEYWORD_GROUP ? View.GONE : View.VISIBLE);
    }

    private String composeKeywordGroups() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mEditorGroup.getChildCount(); ++i) {
            View child = mEditorGroup.getChildAt(i);
            // Skips any child that is not a KeywordEditor.
            if (child instanceof KeywordEditor) {
                KeywordEditor editor = (KeywordEditor) child;
                String[] keywords = editor.getKeywords();
                // Empty editors add nothing, so no empty group appears between separators.
                if (keywords.length > 0) {
                    sb.append(Utils.composeKeywords(keywords));
                    sb.append(Utils.GROUP_SPLIT);
                }
            }
        }
        // drop the trailing group separator
        int length = Utils.GROUP_SPLIT.length();
        int idx = sb.lastIndexOf(Utils.GROUP_SPLIT);
        // Removes the separator only when it is the final character. Example: "a$b$" has idx 3 and
        // length 4, so it becomes "a$b". An empty builder gives idx -1 and returns "".
        if (idx >= 0 && idx == sb.length() - length) {
            sb.delete(idx, idx + length);
        }
        return sb.toString();
    }

    private void onEditDone() {
        Intent data = new Intent();
        data.putExtra(ARG_KEYWORD, composeKeywordGroups());
        // Always RESULT_OK, even when every editor is empty and the string is "".
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

}
