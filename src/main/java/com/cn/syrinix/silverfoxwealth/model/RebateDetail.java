/*
 * Serializable line of an accumulated rebate history: a signed amount, the investing friend's
 * phone number, a creation time and the order that used the rebate.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 累计红包明细
 */
public class RebateDetail implements Serializable {

	/**
	 * The sign carries the direction: for example 20 is income, while -20 or 0 count as spending.
	 */
	private float amount;	// 大于 0 为收入，否则为支出
	private String cellphone;	// 投资的好友
	private long createTime;
	private CustomerOrder order;	// 使用红包的订单

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public CustomerOrder getOrder() {
		return order;
	}

	public void setOrder(CustomerOrder order) {
		this.order = order;
	}
}
