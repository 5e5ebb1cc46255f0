/*
 * Serializable record of one friend in an income ranking: phone number, display name and
 * accumulated income, kept as plain get/set fields with no validation or derived values.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 收益排行中的好友
 */
public class RankFriend implements Serializable {

	private String cellphone;
	private String name;
	private double income;	// 累计收益

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}
}
