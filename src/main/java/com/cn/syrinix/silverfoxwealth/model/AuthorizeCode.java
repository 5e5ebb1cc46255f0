/*
 * Serializable wrapper around one authorization code string with a plain getter and setter.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 授权码
 */
public class AuthorizeCode implements Serializable {

	private String code;	// 授权码

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
