/*
 * 标题栏右上角的弹出菜单: "上报" (layout_share) 和 "筛选" (layout_copy), 点击交给调用方的监听器。
 */
package com.dordelor.yqpt.common.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dordelor.yqpt.R;

public class PopWinShare extends PopupWindow {

    public PopWinShare(Activity activity, View.OnClickListener onClickListener, int width, int height) {
        // Inflated with no parent, so the layout's root layout parameters are ignored and the
        // given width and height size the popup.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_win_share, null), width, height);
        View contentView = getContentView();
        // Both items share one listener; the caller tells them apart by view id.
        contentView.findViewById(R.id.layout_share).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.layout_copy).setOnClickListener(onClickListener);
    }
}
