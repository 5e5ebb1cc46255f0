/*
 * Serializable investor record holding a name, an ID number and an accumulated purchase amount.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 投资客户
 */
public class Customer implements Serializable {

	private String name;	// 姓名
	private String idcard;	// 身份证号
	/**
	 * Held as an int, so the amount has no fractional part and cannot exceed Integer.MAX_VALUE.
	 */
	private int fundTradeAmount;	// 累计购买金额

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public int getFundTradeAmount() {
		return fundTradeAmount;
	}

	public void setFundTradeAmount(int fundTradeAmount) {
		this.fundTradeAmount = fundTradeAmount;
	}
}
