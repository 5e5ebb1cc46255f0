/*
 * Serializable bean for one product order: order number, product id and name, principal, profit,
 * and payback status, amount and date. Boxed fields stay null until set, while the int principal
 * defaults to 0.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

public class ProductOrder implements Serializable{
	private String orderNo;
	private Integer productId;
	private String productName;
	/**
	 * An int, unlike the Double profit and payback amount, so the principal holds whole units
	 * only.
	 */
	private int customerPrincipal;
	private Double customerProfit;
	private Boolean payBack;
	private Double payBackAmount;
	private String payBackDate;
	
	
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public Integer getProductId() {
		return productId;
	}
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public int getCustomerPrincipal() {
		return customerPrincipal;
	}
	public void setCustomerPrincipal(int customerPrincipal) {
		this.customerPrincipal = customerPrincipal;
	}
	public Double getCustomerProfit() {
		return customerProfit;
	}
	public void setCustomerProfit(Double customerProfit) {
		this.customerProfit = customerProfit;
	}
	/**
	 * Returns a boxed Boolean that is null when never set, so using it directly in a condition
	 * would throw NullPointerException.
	 */
	public Boolean isPayBack() {
		return payBack;
	}
	/**
	 * Spelled setPayback with a lower-case b, unlike isPayBack, so code that looks up the setter
	 * by name must use this spelling.
	 */
	public void setPayback(Boolean payBack) {
		this.payBack = payBack;
	}
	public Double getPayBackAmount() {
		return payBackAmount;
	}
	public void setPayBackAmount(Double payBackAmount) {
		this.payBackAmount = payBackAmount;
	}
	public String getPayBackDate() {
		return payBackDate;
	}
	public void setPayBackDate(String payBackDate) {
		this.payBackDate = payBackDate;
	}
	
	
	
}
