/*
 * A bottom sheet with camera, photo and cancel choices, added straight to the WindowManager as a
 * panel window over the host Activity with the content behind it dimmed. showWindow and
 * dismissWindow add and remove the single prebuilt view, and mIsShowing keeps either from running
 * twice in a row. A tap on camera or photo notifies the Listener first and then dismisses; cancel,
 * the back key and a touch outside the content only dismiss.
 */
package com.dordelor.yqpt.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dordelor.yqpt.R;

public class ImageReportPanel {

    private Activity mActivity;
    private WindowManager mWM;
    private Listener mListener;
    private View mWindowView;
    private WindowManager.LayoutParams mWmLp;
    private boolean mIsShowing;

    public interface Listener {
        void onCaptureImage();
        void onSelectPhoto();
    }

    public ImageReportPanel(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
        mWM = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        initWindowView();
    }

    @SuppressLint("InflateParams")
    private void initWindowView() {
        mWmLp = new WindowManager.LayoutParams();
        // The window token is read once, here; a panel window needs its parent's token, so build
        // this object after the Activity's decor view is attached.
        mWmLp.token= mActivity.getWindow().getDecorView().getWindowToken();
        mWmLp.type= WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWmLp.format= PixelFormat.TRANSLUCENT;
        mWmLp.width= WindowManager.LayoutParams.MATCH_PARENT;
        mWmLp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        // Dims the Activity behind the panel to 60 percent while it is shown.
        mWmLp.flags|= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mWmLp.dimAmount=0.6f;
        mWmLp.windowAnimations= android.R.style.Animation_InputMethod;
        mWmLp.gravity= Gravity.BOTTOM;
        mWmLp.x=0;
        mWmLp.y=0;

        // Inflated with no parent, so the root layout parameters in the XML are not applied; the
        // explicit FrameLayout parameters below supply width and height instead.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_report_share, null, false);
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(mOnClickListener);
        contentView.findViewById(R.id.tv_camera).setOnClickListener(mOnClickListener);
        contentView.findViewById(R.id.tv_photo).setOnClickListener(mOnClickListener);

        // The content sits inside this container so that back-key and touch events reaching the
        // window can be intercepted to close it.
        WindowViewContainer viewContainer = new WindowViewContainer(mActivity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        viewContainer.addView(contentView, lp);
        mWindowView = viewContainer;
        mIsShowing = false;
    }

    public void showWindow() {
        if (!mIsShowing) {
            // Adding the same view twice would fail, which the mIsShowing check prevents.
            mWM.addView(mWindowView, mWmLp);
            mIsShowing = true;
        }
    }

    public void dismissWindow() {
        if (mIsShowing) {
            // Removing a view that is not attached would fail, so removal only happens while
            // mIsShowing is true.
            mWM.removeView(mWindowView);
            mIsShowing = false;
        }
    }

    /**
     * Every listener call is routed here so a null listener is checked in one place.
     */
    private void notifyListener(INotifier notifier) {
        if (mListener != null) {
            notifier.notify(mListener);
        }
    }

    private void notifySelectPhoto(){
        notifyListener(new INotifier() {

            @Override
            public void notify(Listener listener) {
                listener.onSelectPhoto();
            }

        });
    }

    private void notifyCaptureImage() {
        notifyListener(new INotifier() {

            @Override
            public void notify(Listener listener) {
                listener.onCaptureImage();
            }

        });
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tv_cancle has no case of its own; it, like any other click, just reaches
            // dismissWindow below.
            switch (v.getId()) {
                case R.id.tv_photo:
                    notifySelectPhoto();
                    break;
                case R.id.tv_camera:
                    notifyCaptureImage();
                    break;
            }
            // Runs after the listener call, so the panel is still attached while the listener
            // reacts.
            dismissWindow();
        }
    };

    private interface INotifier {
        void notify(Listener listener);
    }

    private class WindowViewContainer extends FrameLayout {

        public WindowViewContainer(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
            // Back is handled as a tracked pair: the first ACTION_DOWN starts tracking and is
            // consumed, and the panel closes on the matching ACTION_UP only if tracking held and
            // the event was not canceled. Without a dispatcher state the event is passed on
            // unchanged.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (getKeyDispatcherState() == null) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    final KeyEvent.DispatcherState state = getKeyDispatcherState();
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    final KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state.isTracking(event) && !event.isCanceled()) {
                        dismiss();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            // A down event outside the container's bounds, or an ACTION_OUTSIDE event, closes the
            // panel and is consumed.
            if ((event.getAction() == MotionEvent.ACTION_DOWN)
                    && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
                dismiss();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * Closes the enclosing panel through dismissWindow, so mIsShowing stays in step.
         */
        private void dismiss() {
            dismissWindow();
        }

    }

}
