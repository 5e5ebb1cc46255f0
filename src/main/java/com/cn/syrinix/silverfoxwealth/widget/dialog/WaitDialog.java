/*
 * Dialog with a spinning ProgressBar and a message line beside it; setMessage replaces the line.
 */
package com.cn.syrinix.silverfoxwealth.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈加一行文字
 */
public class WaitDialog extends Dialog {
	private final TextView messageTv;

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither a back press nor an outside touch closes it; only a dismiss call does.
		setCancelable(false);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// These padding values are raw pixels, not dp.
		root.setPadding(40, 30, 40, 30);
		root.addView(new ProgressBar(context));
		messageTv = new TextView(context);
		messageTv.setPadding(30, 0, 0, 0);
		messageTv.setTextColor(Color.parseColor("#333333"));
		root.addView(messageTv);
		setContentView(root);
	}

	public void setMessage(String message) {
		messageTv.setText(message);
	}
}
