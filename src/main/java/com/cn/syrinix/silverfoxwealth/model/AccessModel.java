/*
 * Serializable holder of a single access token string, read and written only through its getter
 * and setter.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 访问令牌
 */
public class AccessModel implements Serializable {

	private String access_token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
