/*
 * Generic wrapper for a server reply's code and msg; read msg as data only when code is 200,
 * because otherwise it holds an error text.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 接口返回的通用结构：{"code":200,"msg":...}
 */
public class Result<T> implements Serializable {

	private int code;	// 200 成功，其他为错误码
	private T msg;	// 成功时为数据，失败时为提示信息

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public T getMsg() {
		return msg;
	}

	public void setMsg(T msg) {
		this.msg = msg;
	}
}
