/*
 * 图片查看用的 ViewPager：子视图处理多点触摸时 ViewPager 可能抛出 IllegalArgumentException，此处吞掉该异常。
 */
package com.dordelor.yqpt.report.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Use this pager where children handle pinch gestures; a failed intercept counts as not
 * intercepting.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view, which keeps the gesture.
            return false;
        }
    }
}
