/*
 * Full-size view that tells when the soft keyboard opens or closes: when its size changes (the
 * window must resize for the keyboard: adjustResize) it compares the visible window area with the
 * screen.
 */
package com.dordelor.yqpt.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class KeyboardStateView extends View {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private OnKeyboardStateChangedListener mListener;
    private boolean mKeyboardShown;

    public KeyboardStateView(Context context) {
        super(context);
    }

    public KeyboardStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 窗口可见区域的底边比屏幕高出四分之一屏以上, 就是键盘占了下面
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        boolean shown = screenHeight - visible.bottom > screenHeight / 4;
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            notifyState(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        if (mListener != null) {
            mListener.onKeyboardStateChanged(state);
        }
    }
}
