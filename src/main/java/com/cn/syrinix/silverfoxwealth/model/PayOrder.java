/*
 * Serializable payment order with eighteen string fields. They hold the partner id, sign type,
 * business type, order number and date, goods name, amount, description, notify address, validity,
 * risk data, user id, forced bank, ID type and number, account name, card number and signature. It
 * has only the default constructor, so callers fill it through setters, and it computes nothing
 * from its fields.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 支付订单
 */
public class PayOrder implements Serializable {

	private String oid_partner;
	private String sign_type;
	private String busi_partner;
	private String no_order;
	private String dt_order;
	private String name_goods;
	/**
	 * Amount kept as text, so its decimal formatting is whatever the caller sets. No arithmetic is
	 * done on it here.
	 */
	private String money_order;
	private String info_order;
	private String notify_url;
	/**
	 * The validity period is a string with no unit or range enforced in this class.
	 */
	private String valid_order;
	private String risk_item;
	private String user_id;
	private String force_bank;
	private String id_type;
	private String id_no;
	private String acct_name;
	private String card_no;
	/**
	 * Just another field. Changing any other field afterwards leaves this value untouched, so it
	 * only matches the fields as they stood when it was set.
	 */
	private String sign;

	public String getOid_partner() {
		return oid_partner;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getBusi_partner() {
		return busi_partner;
	}

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public String getNo_order() {
		return no_order;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public String getDt_order() {
		return dt_order;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public String getName_goods() {
		return name_goods;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public String getMoney_order() {
		return money_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public String getInfo_order() {
		return info_order;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getValid_order() {
		return valid_order;
	}

	public void setValid_order(String valid_order) {
		this.valid_order = valid_order;
	}

	public String getRisk_item() {
		return risk_item;
	}

	public void setRisk_item(String risk_item) {
		this.risk_item = risk_item;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getForce_bank() {
		return force_bank;
	}

	public void setForce_bank(String force_bank) {
		this.force_bank = force_bank;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getId_no() {
		return id_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public String getAcct_name() {
		return acct_name;
	}

	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
