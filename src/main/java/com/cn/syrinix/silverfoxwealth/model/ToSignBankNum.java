/*
 * Serializable set of four strings (name, idcard, bankNO and sign_type) that are all supplied at
 * construction. There is no no-argument constructor, so every instance starts from these four
 * values, which the setters may later replace.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

public class ToSignBankNum implements Serializable{
	private String name;
	private String idcard;
	private String bankNO;
	private String sign_type;
	/**
	 * All four parameters are Strings, so swapping two arguments still compiles but stores the
	 * values in the wrong fields.
	 */
	public ToSignBankNum(String name, String idcard, String bankNO,String sign_type) {
		super();
		this.name = name;
		this.idcard = idcard;
		this.bankNO = bankNO;
		this.sign_type = sign_type;
	}
	public String getSign_type() {
		return sign_type;
	}
	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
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
}
