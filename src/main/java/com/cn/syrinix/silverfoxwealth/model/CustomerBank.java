/*
 * Serializable bank-card binding that links a bank code, bank name, card number and id to the
 * Customer who holds the card. It can be created empty and filled by setters, or filled in one
 * step by the five-argument constructor.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 用户绑定的银行卡
 */
public class CustomerBank implements Serializable {

	private String serialNO;	// 银行编码
	private String bankName;	// 银行名称
	private String bankNumber;	// 银行卡号
	private int id;
	/**
	 * Stored by reference, so the constructor and the setter share the given Customer object
	 * rather than copy it.
	 */
	private Customer customer;	// 持卡人

	public CustomerBank() {
	}

	/**
	 * Assigns each argument as given with no checks, so null strings or a null customer are kept.
	 */
	public CustomerBank(String serialNO, String bankName, String bankNumber, int id, Customer customer) {
		this.serialNO = serialNO;
		this.bankName = bankName;
		this.bankNumber = bankNumber;
		this.id = id;
		this.customer = customer;
	}

	public String getSerialNO() {
		return serialNO;
	}

	public void setSerialNO(String serialNO) {
		this.serialNO = serialNO;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
}
