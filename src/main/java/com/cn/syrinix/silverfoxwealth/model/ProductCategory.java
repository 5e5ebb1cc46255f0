/*
 * Serializable holder for a product category's numeric id and its property string; it only stores
 * and returns values, with no checks.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 产品分类
 */
public class ProductCategory implements Serializable {

	private int id;
	private String property;	// COMMON / EXPERIENCE / NOVICE / ACTIVITY

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}
}
