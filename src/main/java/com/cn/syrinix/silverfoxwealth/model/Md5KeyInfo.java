/*
 * Serializable pair of a key string and a sign string with plain getters and setters. It computes
 * no signature itself.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 签名密钥
 */
public class Md5KeyInfo implements Serializable {

	private String key;
	private String sign;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
