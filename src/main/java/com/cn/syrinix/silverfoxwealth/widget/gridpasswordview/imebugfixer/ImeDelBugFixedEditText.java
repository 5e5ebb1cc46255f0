/*
 * EditText subclass that only supplies the code and XML constructors; GridPasswordView uses it as
 * its hidden input.
 */
package com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码格子的隐藏输入框
 */
public class ImeDelBugFixedEditText extends EditText {

	public ImeDelBugFixedEditText(Context context) {
		super(context);
	}

	public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
