package com.cn.syrinix.silverfoxwealth;

/**
 * Calls fail with UnsatisfiedLinkError unless a loaded native library implements getRealKey.
 */
public class JniSrc {

	/**
	 * 从 native 层获取真实的 key.
	 */
	public static native String getRealKey(String type, String value);

}
