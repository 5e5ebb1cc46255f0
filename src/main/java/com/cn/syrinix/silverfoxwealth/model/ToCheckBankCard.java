/*
 * Serializable parameter set for a bank card check: name, ID card number, card number and
 * signature. When it is passed to BaseHelper.sortParamForSignCard, the sign field is skipped and
 * the other non-empty fields are sorted by name.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 校验银行卡的参数
 */
public class ToCheckBankCard implements Serializable {

	private String name;
	private String idcard;
	private String bankNO;
	private String sign;

	/**
	 * Leaves every field null; fill them through the setters.
	 */
	public ToCheckBankCard() {
	}

	public ToCheckBankCard(String name, String idcard, String bankNO, String sign) {
		this.name = name;
		this.idcard = idcard;
		this.bankNO = bankNO;
		this.sign = sign;
	}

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

	public String getBankNO() {
		return bankNO;
	}

	public void setBankNO(String bankNO) {
		this.bankNO = bankNO;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
