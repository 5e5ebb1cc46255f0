/*
 * Serializable bundle of the values submitted after a successful payment. It holds the buyer's
 * name, account and ID number, the bank code and card, the order number and time, the product id,
 * principal, pay type and rebate data. It can be created empty and filled by setters, or filled in
 * one step by the eleven-argument constructor.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 支付成功后提交的参数
 */
public class ParamsPayToCommit implements Serializable {

	private String name;
	private String account;
	private String idcard;
	private String bankCode;
	private String orderNO;
	private String bankNO;
	private int productId;
	/**
	 * An int, so the principal holds whole amounts only and is bounded by Integer.MAX_VALUE.
	 */
	private int principal;
	/**
	 * Kept as a string, and its format is neither enforced nor parsed here.
	 */
	private String orderTime;
	/**
	 * A plain int with no named values in this class, so any code is accepted.
	 */
	private int payType;
	/**
	 * Rebate data arrives already serialized as JSON text. This class neither parses nor validates
	 * it.
	 */
	private String rebateJsonStr;

	public ParamsPayToCommit() {
	}

	/**
	 * Assigns all arguments verbatim. Six leading String parameters sit side by side, so a swapped
	 * pair such as bankCode and bankNO compiles silently.
	 */
	public ParamsPayToCommit(String name, String account, String idcard, String bankCode, String orderNO, String bankNO, int productId, int principal, String orderTime, int payType, String rebateJsonStr) {
		this.name = name;
		this.account = account;
		this.idcard = idcard;
		this.bankCode = bankCode;
		this.orderNO = orderNO;
		this.bankNO = bankNO;
		this.productId = productId;
		this.principal = principal;
		this.orderTime = orderTime;
		this.payType = payType;
		this.rebateJsonStr = rebateJsonStr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public String getBankNO() {
		return bankNO;
	}

	public void setBankNO(String bankNO) {
		this.bankNO = bankNO;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getPrincipal() {
		return principal;
	}

	public void setPrincipal(int principal) {
		this.principal = principal;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getRebateJsonStr() {
		return rebateJsonStr;
	}

	public void setRebateJsonStr(String rebateJsonStr) {
		this.rebateJsonStr = rebateJsonStr;
	}
}
