/*
 * Full-screen text editor opened for a result: it is pre-filled from EXTRA_TEXT and returns the
 * current text plus whether the send button was pressed. Every way of leaving goes through the
 * overridden finish(), so the caller always gets RESULT_OK with both extras. Keyboard state
 * changes reported by KeyboardStateView are posted to a Handler and handled on the main thread.
 * When the keyboard hides, or the user taps outside the editor, the screen closes only if there is
 * text; otherwise it shows a toast and stays open.
 */
package com.dordelor.yqpt.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dordelor.yqpt.BaseActivity;
import com.dordelor.yqpt.R;
import com.dordelor.yqpt.view.KeyboardStateView;

public class MessageInputActivity  extends BaseActivity implements View.OnClickListener {

    private static final int MSG_KEYBOARD_STATE_CHANGED = 101;

    public static final String EXTRA_TEXT = "extra_text";

    public static final String EXTRA_SEND = "extra_send";

    private EditText mEditText;
    /**
     * Set to true only by the send button; finish() reports it as EXTRA_SEND so the caller knows
     * whether to send right away.
     */
    private boolean mFinishSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_input);
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.tv_message_send).setOnClickListener(this);
        KeyboardStateView stateView = (KeyboardStateView) findViewById(R.id.keyboard_state_view);
        stateView.setOnKeyboardStateChangedListener(mKeyboardStateChangedListener);

        mEditText = (EditText) findViewById(R.id.tv_message);

        String text = getIntent().getStringExtra(EXTRA_TEXT);
        mEditText.setText(text);
        // Places the cursor at the end of the prefilled text, e.g. "abc" gives position 3; a null
        // or empty extra gives 0.
        mEditText.setSelection(!TextUtils.isEmpty(text)?text.length():0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background area closes the editor only when it holds text, so an empty
            // message can't be dismissed this way.
            case R.id.root:
                if (mEditText.getText() .toString() != null && !mEditText.getText() .toString().equals("")) {
                    finish();
                } else {
                    showToast(getString(R.string.message_send));
                }
                break;

            case R.id.tv_message_send:
                mFinishSend = true;
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(EXTRA_TEXT, mEditText.getText() .toString());
        data.putExtra(EXTRA_SEND, mFinishSend);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private KeyboardStateView.OnKeyboardStateChangedListener mKeyboardStateChangedListener = new KeyboardStateView.OnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            // The state travels in arg1 and is handled later from the Handler's queue rather than
            // inside the view's callback.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_KEYBOARD_STATE_CHANGED, state, 0));
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_KEYBOARD_STATE_CHANGED:
                    handleKeyboardStateChanged(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Only KEYBOARD_STATE_HIDE is acted on; every other state is ignored.
     */
    private void handleKeyboardStateChanged(int state) {
        switch (state) {
            // 键盘收起
            case KeyboardStateView.KEYBOARD_STATE_HIDE:
                if (mEditText.getText() .toString() != null && !mEditText.getText() .toString().equals("")) {
                    finish();
                } else {
                    showToast(getString(R.string.message_send));
                }
                break;
        }
    }

    private void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT) .show();
    }
}
