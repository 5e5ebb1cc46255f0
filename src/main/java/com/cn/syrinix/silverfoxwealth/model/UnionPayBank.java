/*
 * Serializable entry for a supported bank: its display name and its code string, held as plain
 * fields.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 支持的银行
 */
public class UnionPayBank implements Serializable {

	private String name;	// 银行名称
	private String serialNO;	// 银行编码

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSerialNO() {
		return serialNO;
	}

	public void setSerialNO(String serialNO) {
		this.serialNO = serialNO;
	}
}
