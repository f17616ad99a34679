/*
 * Callbacks for drag deltas, a fling's start point and velocity, and a scale factor around a focus
 * point.
 */
package com.dordelor.yqpt.view.gestures;

public interface OnGestureListener {

    void onDrag(final float dx, final float dy);

    void onFling(final float startX, final float startY, final float velX, final float velY);

    void onScale(final float scaleFactor, final float focusX, final float focusY);
    
}
