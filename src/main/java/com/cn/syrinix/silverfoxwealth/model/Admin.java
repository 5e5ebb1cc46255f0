/*
 * Serializable administrator record with an integer id and a name, exposed through plain getters
 * and setters.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 管理员
 */
public class Admin implements Serializable {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
