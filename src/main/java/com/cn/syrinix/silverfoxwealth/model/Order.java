/*
 * Serializable wrapper that pairs one CustomerOrder with a boxed count of remaining days, which
 * stays null when unset; the accessors use the name customerOrder for the field order.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

public class Order implements Serializable{
	
	private CustomerOrder order;
	private Integer remainingDays;

	public CustomerOrder getCustomerOrder() {
		return order;
	}

	public void setCustomerOrder(CustomerOrder order) {
		this.order = order;
	}

	public Integer getRemainingDays() {
		return remainingDays;
	}

	public void setRemainingDays(Integer remainingDays) {
		this.remainingDays = remainingDays;
	}
}
