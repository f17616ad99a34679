/*
 * Shows at most one progress dialog per helper: show builds and displays a dialog only when none
 * is held, and dismiss closes it and drops the reference so the next show builds a fresh one.
 */
package com.dordelor.yqpt.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dordelor.yqpt.R;

public class ProgressDialogHelper {
	private final Context mContext;
	private Dialog mDialog;

	public ProgressDialogHelper(Context context) {
		mContext = context;
	}

	public void show() {
		if (mDialog == null) {
			mDialog = createDialog();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private Dialog createDialog() {
		Dialog dialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Panel).create();
		View view = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog, null);
		dialog.show();
		// The content view is set after show(), so it replaces the layout AlertDialog installs
		// when it is first shown.
		dialog.getWindow().setContentView(view);
		return dialog;
	}
}
