package com.a.a;

/**
 * Shim under the obfuscated name the app calls: an animator listener whose callbacks do nothing
 * unless overridden.
 */
public abstract class c_2 {

	public void onAnimationEnd(a_2 animation) {
	}
}
