/*
 * Singleton signer: appends "&key=" and the key to the prepared content and returns
 * StringUtils.md5Str of the result.
 */
package com.cn.syrinix.silverfoxwealth.util.lianlian;

import com.cn.syrinix.silverfoxwealth.util.StringUtils;

/**
 * MD5 签名：md5(待签名串 + "&key=" + key)，32 位小写十六进制
 */
public class Md5Algorithm {
	private static final Md5Algorithm instance = new Md5Algorithm();

	private Md5Algorithm() {
	}

	public static Md5Algorithm getInstance() {
		return instance;
	}

	public String sign(String content, String key) {
		// For content "a=1&b=2" the hashed text is "a=1&b=2&key=" followed by the key.
		return StringUtils.md5Str(content + "&key=" + key);
	}
}
