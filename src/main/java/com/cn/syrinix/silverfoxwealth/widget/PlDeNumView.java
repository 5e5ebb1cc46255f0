/*
 * Lays out a minus button, a number field that starts at 1, and a plus button in one row. The
 * buttons rewrite the field, and every text change, from a button or from typing, reports the
 * parsed number to the listener.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 加减数量控件：− 数字 +，最小为 1，数字变化时回调 NumChangeListener
 */
public class PlDeNumView extends LinearLayout implements View.OnClickListener, TextWatcher {
	private final Button minusBtn;
	private final Button plusBtn;
	private final EditText numEt;
	private NumChangeListener listener;

	public interface NumChangeListener {
		void onNumChanged(int numChanged);
	}

	public PlDeNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		minusBtn = new Button(context);
		minusBtn.setText("-");
		numEt = new EditText(context);
		numEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		numEt.setGravity(Gravity.CENTER);
		numEt.setMinEms(3);
		// Set before the watcher is attached, so the starting 1 is not reported.
		numEt.setText("1");
		plusBtn = new Button(context);
		plusBtn.setText("+");
		addView(minusBtn);
		addView(numEt);
		addView(plusBtn);
		minusBtn.setOnClickListener(this);
		plusBtn.setOnClickListener(this);
		numEt.addTextChangedListener(this);
	}

	public void setOnNumChangeListener(NumChangeListener listener) {
		this.listener = listener;
	}

	public String getText() {
		return numEt.getText().toString();
	}

	private int getNum() {
		try {
			// Empty or non-numeric text, or a value beyond int, reads as 0.
			return Integer.parseInt(getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		int num = getNum() + (v == plusBtn ? 1 : -1);
		// Clamped to at least 1. From 1, minus stays at 1. From empty text (0), both plus and
		// minus give 1.
		numEt.setText(String.valueOf(Math.max(1, num)));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null)
			listener.onNumChanged(getNum());
	}
}
