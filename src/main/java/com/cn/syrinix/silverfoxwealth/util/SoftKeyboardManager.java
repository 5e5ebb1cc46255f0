/*
 * Shows and hides the soft keyboard through one lazily created shared instance. That instance
 * caches the InputMethodManager obtained from the first Context passed in, and later contexts are
 * used only while that cache is still empty.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * 此类用于处理软键盘弹出及隐藏
 * 
 */
public class SoftKeyboardManager {
	private static SoftKeyboardManager softKeyboardManager;
	private InputMethodManager inputMethodManager;

	private SoftKeyboardManager() {

	}

	public static SoftKeyboardManager getStance() {
		if (softKeyboardManager == null) {
			softKeyboardManager = new SoftKeyboardManager();
		}
		return softKeyboardManager;
	}

	public void hidenSoftKeyboard(Context context, IBinder token) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(token, 0);
	}

	public void showSoftKeyboard(Context context, IBinder token) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Toggles rather than forces the keyboard, so calling this while the keyboard is already
		// up hides it.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
