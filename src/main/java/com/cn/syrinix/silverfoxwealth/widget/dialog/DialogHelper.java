/*
 * Static factory for CommonDialog instances.
 */
package com.cn.syrinix.silverfoxwealth.widget.dialog;

import android.content.Context;

/**
 * 对话框工厂
 */
public class DialogHelper {

	public static CommonDialog getPinterestDialog(Context context) {
		return new CommonDialog(context);
	}

	public static CommonDialog getPinterestDialogCancelable(Context context) {
		CommonDialog dialog = new CommonDialog(context);
		// This variant closes on a back press and on a touch outside the dialog.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
