/*
 * 新版本提示: 弹出对话框显示新版本号和更新内容, 点"立即更新"用浏览器打开下载地址。
 */
package com.dordelor.yqpt.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Holds the dialog text fixed at construction. Each checkUpdateInfo call builds and shows a new
 * dialog on mContext, so that context must be able to show a window and start an activity.
 */
public class UpdateManager {

    private final Context mContext;
    private final String mContent;
    private final String mVersionName;

    public UpdateManager(Context context, String content, String versionName) {
        mContext = context;
        mContent = content;
        mVersionName = versionName;
    }

    /** 显示更新提示, url 为新版本的下载地址 */
    public void checkUpdateInfo(final String url) {
        // The negative button gets a null listener, so it only closes the dialog and nothing else
        // happens.
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + mVersionName)
                .setMessage(mContent)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the view intent starts. The url is handed
                        // to Uri.parse as given, with no check in this class.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
