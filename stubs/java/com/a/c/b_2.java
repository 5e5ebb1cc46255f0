package com.a.c;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.a.a.c_2;

/**
 * Shim under the obfuscated name the app calls: a view property animator, handed on to Android's
 * ViewPropertyAnimator.
 */
public class b_2 {
	private final ViewPropertyAnimator animator;

	private b_2(View view) {
		animator = view.animate();
	}

	/** animate */
	public static b_2 a(View view) {
		return new b_2(view);
	}

	/** scaleX */
	public b_2 o(float value) {
		animator.scaleX(value);
		return this;
	}

	/** scaleY */
	public b_2 q(float value) {
		animator.scaleY(value);
		return this;
	}

	/** alpha */
	public b_2 s(float value) {
		animator.alpha(value);
		return this;
	}

	/** setListener */
	public b_2 a(final c_2 listener) {
		animator.setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd(new com.a.a.a_2(animation));
			}
		});
		return this;
	}
}
