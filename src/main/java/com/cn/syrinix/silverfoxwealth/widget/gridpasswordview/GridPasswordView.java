/*
 * Keeps the real digits in a hidden 1×1 input field and mirrors them as dots in six cells laid out
 * beside it. A click anywhere on the view focuses the hidden field, so the keyboard writes into
 * it. afterTextChanged redraws the cells before it calls the listener.
 */
package com.cn.syrinix.silverfoxwealth.widget.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;

/**
 * 6 位数字密码格子：每输入一位回调 onChanged，输满时再回调 onMaxLength；clearPassword 清空且不回调
 */
public class GridPasswordView extends LinearLayout implements TextWatcher {
	private static final int PASSWORD_LENGTH = 6;
	private final ImeDelBugFixedEditText inputView;
	private final TextView[] cells = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener listener;
	/**
	 * Set false only around the setText in clearPassword, which runs afterTextChanged
	 * synchronously.
	 */
	private boolean notify = true;

	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inputView = new ImeDelBugFixedEditText(context);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter keeps the text at six characters or fewer.
		inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		inputView.addTextChangedListener(this);
		addView(inputView, new LayoutParams(1, 1));
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(20);
			cell.setTextColor(Color.BLACK);
			cell.setBackgroundColor(Color.parseColor("#EEEEEE"));
			// Weight 1 with zero width splits the row width equally among the six cells; the
			// height is a fixed 120px.
			LayoutParams lp = new LayoutParams(0, 120, 1);
			lp.setMargins(4, 0, 4, 0);
			addView(cell, lp);
			cells[i] = cell;
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.requestFocus();
			}
		});
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	public String getPassWord() {
		return inputView.getText().toString();
	}

	public void clearPassword() {
		notify = false;
		inputView.setText("");
		notify = true;
	}

	public ImeDelBugFixedEditText getInputView() {
		return inputView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// With "123" typed, cells 0 to 2 show a dot and cells 3 to 5 are blank.
			cells[i].setText(i < s.length() ? "●" : "");
		}
		// Cells are updated even when callbacks are suppressed, so clearing still blanks them.
		if (!notify || listener == null)
			return;
		String psw = s.toString();
		listener.onChanged(psw);
		// The sixth digit produces onChanged and then onMaxLength with the same string.
		if (psw.length() == PASSWORD_LENGTH)
			listener.onMaxLength(psw);
	}
}
