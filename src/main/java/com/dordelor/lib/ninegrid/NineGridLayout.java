/*
 * Lays out up to nine pictures from a NineGridAdapter in a square-celled grid of three columns,
 * reusing its children when a new adapter is set, and reports taps on a cell with its position.
 */
package com.dordelor.lib.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out up to nine children in a grid of three columns with square cells and a fixed gap;
 * setAdapter builds or reuses the children, onMeasure sizes every child to one cell, and onLayout
 * places them with the same cell formula.
 */
public class NineGridLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Items the adapter reports beyond nine are never asked for or shown.
     */
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private static final int GAP_DIPS = 4;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Gap in pixels, fixed at construction; the cast truncates, so density 2.0 gives 8 px and
     * density 1.5 gives 6 px.
     */
    private final int mGap;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (GAP_DIPS * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** null 清空格子 */
    public void setAdapter(NineGridAdapter adapter) {
        // A null adapter gives a count of 0: the loop is skipped and the trim below removes every
        // child, so the grid becomes empty.
        int count = adapter != null ? Math.min(adapter.getCount(), MAX_COUNT) : 0;
        for (int i = 0; i < count; i++) {
            // The child already at this index is offered to the adapter for reuse; it may hand the
            // same view back.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old);
            // Only a different view is swapped in; removing at i and adding at i keeps the
            // children in adapter order.
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i, generateDefaultLayoutParams());
            }
            // The index is copied into a final for the click listener, which reads
            // mOnItemClickListener at click time, so a listener set after setAdapter still gets
            // the taps.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        // Drops children left over from a larger adapter, e.g. nine old children and a new count
        // of 4 removes five views starting at index 4.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Width minus horizontal padding and the two gaps, split three ways and floored at 0; e.g.
     * width 300, no padding, gap 8 gives (300 - 16) / 3 = 94.
     */
    private int getCellSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever its mode, so the grid always takes the width it is
        // offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int count = getChildCount();
        // Rows are rounded up, e.g. 4 children give (4 + 2) / 3 = 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // E.g. 2 rows of 94 px with an 8 px gap give 2 * 94 + 8 = 196 px before vertical padding.
        int height = rows > 0 ? rows * cell + (rows - 1) * mGap : 0;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cell size is worked out again from the width actually assigned, so the placement
        // matches the measured child size when that width equals the measured one.
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Child i goes to column i % 3 and row i / 3; e.g. i = 4 sits in column 1, row 1, one
            // cell plus one gap in from the left and top padding.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
