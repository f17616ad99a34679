/*
 * 图片网格的单元格：离开窗口时释放所显示的图片，网格回收单元格时不再占用内存。
 */
package com.dordelor.yqpt.report;

import android.content.Context;
import android.widget.ImageView;

/**
 * Clears the drawable before the normal detach, so a cell waiting in the grid's recycler holds no
 * bitmap; the next bind must set the image again.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 释放图片
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
