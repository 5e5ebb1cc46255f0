/*
 * Serializable logged-in user. NoticeService reads account to fetch and count messages, and empty
 * name or trade password fields mark a user who has not completed real-name verification or set a
 * trade password.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

	private int id;
	private String account;	// 账号
	private String cellphone;	// 手机号
	/**
	 * Empty means the user has no real-name verification yet, so callers check it before flows
	 * that need identity.
	 */
	private String name;	// 真实姓名，空表示未实名
	private String idcard;	// 身份证号
	private String investmentStyle;	// 投资风格
	/**
	 * Empty means no trade password has been set.
	 */
	private String tradePassword;	// 交易密码，空表示未设置
	/**
	 * Compact digit form; StringUtils.changeTime turns it into "yyyy-MM-dd HH:mm:ss" and returns
	 * the text unchanged if parsing fails.
	 */
	private String registerTime;	// 注册时间 yyyyMMddHHmmss

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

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

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getInvestmentStyle() {
		return investmentStyle;
	}

	public void setInvestmentStyle(String investmentStyle) {
		this.investmentStyle = investmentStyle;
	}

	public String getTradePassword() {
		return tradePassword;
	}

	public void setTradePassword(String tradePassword) {
		this.tradePassword = tradePassword;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}
}
