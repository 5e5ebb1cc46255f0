/*
 * Gesture password modes, each with a fixed int code: setting is 1 and checking is 2.
 */
package com.cn.syrinix.silverfoxwealth.model;

public enum GestureAction {
	/**
	 * 设置手势密码
	 */
	GESTURE_SET(1),
	/**
	 * 验证手势密码
	 */
	GESTURE_CHECK(2);

	private int gestureAction;

	private GestureAction(int gestureAction) {
		this.gestureAction = gestureAction;
	}

	public int getIntValue() {
		return gestureAction;
	}
}
