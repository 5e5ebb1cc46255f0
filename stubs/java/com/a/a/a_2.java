package com.a.a;

/**
 * Shim under the obfuscated name the app calls: an animation, as its end callback receives it.
 * Handed on to Android's own animation API.
 */
public class a_2 {
	public final android.animation.Animator animator;

	public a_2(android.animation.Animator animator) {
		this.animator = animator;
	}
}
