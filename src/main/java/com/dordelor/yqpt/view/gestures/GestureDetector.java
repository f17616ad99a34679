/*
 * Touch handler contract: takes MotionEvents, reports gestures to a listener, exposes scaling.
 */
package com.dordelor.yqpt.view.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    void setOnGestureListener(final OnGestureListener listener);

    boolean onTouchEvent(final MotionEvent ev);

    boolean isScaling();

}
