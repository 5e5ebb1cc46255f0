/*
 * Serializable result of a bank card lookup. It holds a return code and message, the recognised
 * bank code, bank name and card type, and the card number, ID number and holder name. Every field
 * is a string with a plain getter and setter.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 银行卡查询结果
 */
public class LianlianBank implements Serializable {

	private String ret_code;	// 0000 成功
	private String ret_msg;
	private String bank_code;	// 银行编码
	private String bank_name;	// 银行名称
	/**
	 * Stored as received and not interpreted by this class.
	 */
	private String card_type;
	private String bankNumber;	// 银行卡号
	private String userIdcardNum;	// 身份证号
	private String userName;	// 持卡人

	/**
	 * Kept as a string, so the leading zeros of a code such as 0000 survive. As an int it would
	 * collapse to 0.
	 */
	public String getRet_code() {
		return ret_code;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public String getUserIdcardNum() {
		return userIdcardNum;
	}

	public void setUserIdcardNum(String userIdcardNum) {
		this.userIdcardNum = userIdcardNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
