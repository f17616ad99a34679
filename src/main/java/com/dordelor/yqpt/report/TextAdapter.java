/*
 * 单选列表的适配器：每行一个文字，当前选中行右侧显示选中图标；点击行即选中并通知监听器。
 */
package com.dordelor.yqpt.report;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelor.yqpt.R;

/**
 * Selection state lives in the adapter rather than the ListView, so the check icon follows
 * mSelectedPosition on every bind.
 */
public class TextAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mItems;
    private int mSelectedDrawable;
    private int mItemBackground;
    /**
     * Zero means the row keeps the text size from its layout.
     */
    private float mTextSize = 0;
    /**
     * -1 means no row is selected, so no row shows the icon.
     */
    private int mSelectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, String[] items, int selectedDrawable, int itemBackground) {
        mContext = context;
        mItems = items;
        mSelectedDrawable = selectedDrawable;
        mItemBackground = itemBackground;
    }

    /**
     * 文字大小（sp）
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    /**
     * 设置选中行，不刷新列表
     */
    public void setSelectedPositionNoNotify(int position) {
        // The icon moves only when rows are next bound, so the caller must call
        // notifyDataSetChanged if the list is already on screen.
        mSelectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item_text_adapter, parent, false);
            // Background and text size are set only when a row is inflated, so calling setTextSize
            // later affects only newly inflated rows, not recycled ones.
            textView.setBackgroundResource(mItemBackground);
            if (mTextSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            }
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(mItems[position]);
        // The icon is set or cleared on every bind, because a recycled row may still carry the
        // icon from the position it showed before.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                position == mSelectedPosition ? mSelectedDrawable : 0, 0);
        // The listener is set again on each bind, because a recycled view now stands for a
        // different position.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedPosition = position;
                // Refreshing before calling the listener clears the icon from the previously
                // selected row.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return textView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
