/*
 * ViewPager 上方的可横向滚动标签条: 每页一个标签(标题取自 PagerAdapter.getPageTitle),
 * 点击标签切换页面, 选中标签下画指示线, 标签间画分隔线, 选中标签用大号字.
 * 颜色和字号由 TabColorizer 提供(字号为 0 时不改布局里的字号).
 */
package com.dordelor.yqpt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies a colour for each position, and text sizes in sp; a size of 0 or less leaves the
     * tab's existing text size untouched, because updateTabStyles only applies sizes above 0.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);

        int getNormalTextSize();

        int getBigTextSize();
    }

    private static final int TAB_VIEW_PADDING_DIPS = 12;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;

    /**
     * A value of 0 means tabs are plain TextViews built by createDefaultTabView; any other value
     * is inflated for each tab, and mTabViewTextViewId is then looked up inside it.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * One fixed listener instance, so setViewPager can remove exactly this listener from the
     * previous pager before adding it to the new one.
     */
    private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();
    /**
     * The only child of this HorizontalScrollView; every tab view is added to it, and tab index
     * equals child index.
     */
    private final TabStrip mTabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the visible width, which the weight-based
        // even distribution needs in order to spread tabs across the whole bar.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer;
        // Applies the new sizes right away to the current page, or to tab 0 when no pager is bound
        // yet.
        updateTabStyles(mViewPager != null ? mViewPager.getCurrentItem() : 0);
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only inside populateTabStrip, so it must be set before setViewPager to take effect.
        mDistributeEvenly = distributeEvenly;
    }

    /** 页面切换事件在本控件处理后转给这个监听器 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /** 标签视图的布局和其中显示标题的 TextView id */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Like setDistributeEvenly, this only affects tabs built by a later setViewPager call.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /** 绑定 ViewPager 并按它当前的适配器重建标签(适配器换了要再调一次) */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first makes each call a full rebuild rather than appending a second set of
        // tabs.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // Without an adapter the strip stays empty and nothing is drawn, since onDraw returns
        // early when there are no children.
        if (adapter == null) {
            return;
        }
        // A single listener shared by all tabs; it finds the tapped tab's index by comparing
        // identity against each strip child, then selects that page.
        final OnClickListener tabClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    if (v == mTabStrip.getChildAt(i)) {
                        mViewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        };

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabTitleView = createDefaultTabView(getContext());
                tabView = tabTitleView;
            }
            // Width 0 with weight 1 gives every tab an equal share of the strip; a new
            // LinearLayout.LayoutParams is created only when the view has none.
            if (mDistributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);
        }
        // Puts the indicator under the pager's current page with no offset, and enlarges that
        // tab's title, so the strip matches the pager before any scroll event arrives.
        int current = mViewPager.getCurrentItem();
        mTabStrip.onViewPagerPageChanged(current, 0f);
        updateTabStyles(current);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        // Converts dp to pixels: at density 2.0, 12 dp becomes 24 px on each side.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /** 选中的标签用大号字, 其余用普通字号 */
    private void updateTabStyles(int selected) {
        TabColorizer colorizer = mTabStrip.mColorizer;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            // setSelected lets state-list drawables or colours in a custom tab layout react to the
            // selection as well.
            tabView.setSelected(i == selected);
            // With a custom layout the title is looked up by id; default tabs are TextViews
            // themselves.
            TextView title = mTabViewLayoutId != 0 ? (TextView) tabView.findViewById(mTabViewTextViewId)
                    : (TextView) tabView;
            if (colorizer != null && title != null) {
                int size = i == selected ? colorizer.getBigTextSize() : colorizer.getNormalTextSize();
                if (size > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                }
            }
        }
    }

    /**
     * positionOffset here is in pixels, not the 0–1 fraction ViewPager reports.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // Every tab except a resting first tab is scrolled to 24 dp left of its edge: for a tab at
        // left 300, offset 50 and density 2, the target is 350 − 48 = 302;
        // HorizontalScrollView.scrollTo clamps the result to the child's bounds.
        if (tabIndex > 0 || positionOffset > 0) {
            // 让选中标签的左边留出一点
            targetScrollX -= (int) (TAB_VIEW_PADDING_DIPS * 2 * getResources().getDisplayMetrics().density);
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last state reported by the pager, which onPageSelected uses to tell a finished or
         * programmatic change from one reported in the middle of a drag.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator and the scroll follow the finger only for positions that have a tab;
            // the listener set by the caller is told about every position.
            if (position >= 0 && position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                View selectedTitle = mTabStrip.getChildAt(position);
                // The page fraction is turned into pixels of the current tab's width: offset 0.5
                // on a 200 px tab gives 100 px.
                int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                scrollToTab(position, extraOffset);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a scroll is running, onPageScrolled already moves the indicator, so it is only
            // placed here when the pager is idle, for example after a non-animated setCurrentItem.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Text sizes change on every selection, including selections made during a drag.
            updateTabStyles(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /** 放标签的横条, 负责画选中指示线和分隔线 */
    private static class TabStrip extends LinearLayout {
        private static final int INDICATOR_THICKNESS_DIPS = 3;
        private static final float DIVIDER_HEIGHT = 0.5f;

        private final int mIndicatorThickness;
        private final Paint mPaint = new Paint();
        private int mSelectedPosition;
        private float mSelectionOffset;
        TabColorizer mColorizer;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this, neither the indicator nor the
            // dividers would appear.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            mIndicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * density);
            // Divider stroke is one pixel per whole unit of density, and never less than 1 px.
            mPaint.setStrokeWidth(Math.max(1, (int) density));
        }

        /**
         * Only records the position and fraction and requests a redraw; the drawing happens in
         * onDraw.
         */
        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            // Nothing is drawn until a colorizer has been set, because it is the only source of
            // colours.
            if (mColorizer == null || childCount == 0) {
                return;
            }
            if (mSelectedPosition < childCount) {
                View selectedTitle = getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                // While moving toward the next tab, both edges are interpolated: at offset 0.25,
                // going from a tab at 0–100 to one at 100–250 gives left 25 and right 137.
                if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }
                mPaint.setColor(mColorizer.getIndicatorColor(mSelectedPosition));
                // The indicator is a bar of mIndicatorThickness along the bottom edge of the
                // strip.
                canvas.drawRect(left, height - mIndicatorThickness, right, height, mPaint);
            }
            // Dividers span half of the height and are centred: with a height of 48, a divider
            // runs from 12 to 36.
            int separatorTop = (int) ((height - height * DIVIDER_HEIGHT) / 2);
            // Draws one divider after each tab but the last, at the tab's right edge.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                mPaint.setColor(mColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + height * DIVIDER_HEIGHT, mPaint);
            }
        }
    }
}
