/*
 * Small round-cornered text badge (e.g. "+3") shown over a corner or the centre of a target view.
 * On the first show() the target is wrapped in a FrameLayout in its parent so the badge can lie
 * over it.
 */
package com.dordelor.yqpt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The badge lays itself out only through show(); after changing the position, margin or colour,
 * call show() again to apply them.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View mTarget;
    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mBadgeMargin;
    private int mBadgeColor = Color.RED;
    private boolean mAttached;

    /**
     * The badge has white, centred text and 4dp of horizontal padding, and it stays hidden until
     * show() is called.
     */
    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = dipToPixels(4);
        setPadding(padding, 0, padding, 0);
        setVisibility(GONE);
    }

    public void setBadgePosition(int layoutPosition) {
        mBadgePosition = layoutPosition;
    }

    public void setBadgeMargin(int badgeMargin) {
        // The value is given in dp and stored in pixels; applyPosition puts it on all four sides.
        mBadgeMargin = dipToPixels(badgeMargin);
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        mBadgeColor = badgeColor;
    }

    public void show() {
        // The rounded background is rebuilt on every call, so the latest colour takes effect.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dipToPixels(8));
        background.setColor(mBadgeColor);
        setBackground(background);
        if (!mAttached) {
            attachToTarget();
        }
        applyPosition();
        setVisibility(VISIBLE);
    }

    private void attachToTarget() {
        ViewGroup parent = (ViewGroup) mTarget.getParent();
        // A target with no parent cannot be wrapped, so mAttached stays false and the next show()
        // tries again; until then the badge is in no layout.
        if (parent == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        int index = parent.indexOfChild(mTarget);
        parent.removeView(mTarget);
        FrameLayout container = new FrameLayout(getContext());
        // The container takes the target's index and layout params, so it fills the same slot the
        // target held.
        parent.addView(container, index, lp);
        container.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it is drawn on top of it.
        container.addView(this);
        mAttached = true;
    }

    private void applyPosition() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            // Any unknown position value falls back to top-right.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(mBadgeMargin, mBadgeMargin, mBadgeMargin, mBadgeMargin);
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        // Adding 0.5 rounds to the nearest pixel; for example, 3dp at density 1.5 gives 4.5 + 0.5
        // = 5.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
