/*
 * init builds a fixed vertical layout of title, message, content frame and button bar, with every
 * part hidden. Each setter fills one part and makes it visible, and setButton also reveals the
 * bar, so a dialog shows only what the caller set. Every constructor runs init before the caller
 * can call any setter.
 */
package com.cn.syrinix.silverfoxwealth.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框：标题、内容（文字或视图）和确定 / 取消按钮，未设置的部分不显示。
 * 按钮的监听为 null 时点击关闭对话框，否则由监听自己决定是否关闭。
 */
public class CommonDialog extends android.app.Dialog {
	private TextView titleTv;
	private TextView messageTv;
	private FrameLayout contentLayout;
	private LinearLayout buttonBar;
	private Button positiveBt;
	private Button negativeBt;

	public CommonDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Subclass-only constructors pass a theme or cancel settings to Dialog, then run the same
	 * init.
	 */
	protected CommonDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleTv = new TextView(context);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTv.setTextColor(Color.parseColor("#333333"));
		titleTv.setPadding(dp(16), dp(16), dp(16), dp(8));
		titleTv.setVisibility(View.GONE);
		messageTv = new TextView(context);
		messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageTv.setTextColor(Color.parseColor("#333333"));
		messageTv.setPadding(dp(16), dp(8), dp(16), dp(16));
		messageTv.setVisibility(View.GONE);
		contentLayout = new FrameLayout(context);
		contentLayout.setVisibility(View.GONE);
		buttonBar = new LinearLayout(context);
		// The negative button is added first, so the pair sits right-aligned as negative then
		// positive.
		buttonBar.setGravity(Gravity.END);
		buttonBar.setVisibility(View.GONE);
		negativeBt = button(context);
		positiveBt = button(context);
		buttonBar.addView(negativeBt);
		buttonBar.addView(positiveBt);
		root.addView(titleTv);
		root.addView(messageTv);
		root.addView(contentLayout);
		root.addView(buttonBar);
		// Fixed width of 300dp; the height follows the visible parts.
		setContentView(root, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private Button button(Context context) {
		Button button = new Button(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextColor(Color.parseColor("#D0021B"));
		button.setVisibility(View.GONE);
		return button;
	}

	private int dp(int dp) {
		// Scales by screen density, so 16dp at density 2.0 gives 32px; the cast drops any
		// fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// The text goes into titleTv, not the window title, which the no-title feature removes.
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getString(messageId));
	}

	public void setMessage(CharSequence message) {
		messageTv.setText(message);
		messageTv.setVisibility(View.VISIBLE);
	}

	public void setContent(View view) {
		setContent(view, dp(16));
	}

	public void setContent(View view, int padding) {
		// Replaces any earlier content, so the frame holds only one view at a time.
		contentLayout.removeAllViews();
		contentLayout.setPadding(padding, padding, padding, padding);
		contentLayout.addView(view);
		contentLayout.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(positiveBt, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(negativeBt, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * Calling this again for the same button replaces its text and its handler.
	 */
	private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					dismiss();
				} else {
					// With a listener, the dialog stays open until the listener dismisses it.
					listener.onClick(CommonDialog.this, which);
				}
			}
		});
	}

	public Button getPositiveBt() {
		return positiveBt;
	}
}
