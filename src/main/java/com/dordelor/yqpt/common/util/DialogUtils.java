/*
 * 提示对话框: 显示一条消息, 点"确定"关闭并执行可选的 onOk。
 */
package com.dordelor.yqpt.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public static void showMessageDialog(Context context, String message) {
        // The same dialog with no action after OK.
        showMessageDialog(context, message, null);
    }

    public static void showMessageDialog(Context context, String message, final Runnable onOk) {
        // The context must be able to show a window, such as an Activity, and the call has to be
        // made on the main thread.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before onOk runs, so onOk may open another
                        // screen or dialog.
                        dialog.dismiss();
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                })
                .show();
    }
}
