package com.a.c;

import android.view.View;

/**
 * Shim under the obfuscated name the app calls: view property setters, handed on to View.
 */
public class a_2 {

	/** setAlpha */
	public static void a(View view, float alpha) {
		view.setAlpha(alpha);
	}

	/** setScaleX */
	public static void g(View view, float scale) {
		view.setScaleX(scale);
	}

	/** setScaleY */
	public static void h(View view, float scale) {
		view.setScaleY(scale);
	}
}
