/*
 * Serializable record of one fund transaction as a trading system reports it. Every value,
 * including amounts, share counts, net values, flags, dates and times, is held as a String exactly
 * as received, with one getter and one setter per field. Nothing here parses, validates or links
 * related fields, so callers convert values before doing arithmetic or comparisons.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

public class FundRecord implements Serializable{
	
	private String vc_fundcode; //基金代码
	private String vc_fundname; // 基金名称
	/**
	 * A String, so codes such as "1" and "2" are compared as text, not as numbers.
	 */
	private String fundType;
	/**
	 * Share count kept as text; parse it before doing arithmetic, and expect null when it was
	 * never set.
	 */
	private String num; // 份额
	private String seq;
	private String cancelflag; // 可撤单标识			0:表示不可撤单          其它:表示可撤单
	private String vc_accepttime; // 申请时间
	private String vc_transactionaccountid; //银行账号
	/**
	 * Date and time are stored in two separate strings; no combined timestamp is built here.
	 */
	private String vc_transactiondate;  // 交易日期
	private String vc_transactiontime; // 交易时间
	private String c_sharetype; //收费方式
	private String vc_businesscode; // 业务代码
	private String vc_businessname; // 业务名称
	/**
	 * Requested and confirmed shares are separate strings, and nothing here checks that the
	 * confirmed value fits the requested one.
	 */
	private String nd_applicationamount; // 申请份额
	private String nd_confirmedvol; // 确认份额
	private String nd_nav; // 基金单位净值
	private String c_confirmflagname; // 确认标志名称
	/**
	 * Raw check flag; its readable label is stored separately in checkflagname, and nothing keeps
	 * the two in step.
	 */
	private String c_checkflag;
	private String vc_bankaccount; // 资金账号
	private String vc_bankname; // 银行名称
	/**
	 * Method code and its display name are stored separately in capitalmethod and
	 * capitalmethodname, with no mapping between them here.
	 */
	private String capitalmethod;
	private String capitalmethodname;
	private String vc_appsheetserialno;
	private String checkflagname;
	/**
	 * Raw confirm flag; the label is stored in c_confirmflagname, and setting one does not update
	 * the other.
	 */
	private String c_confirmflag;
	private String vc_toaccounttime; // 划账工作日
	private String vc_confirmtime; // 快速确认确认日期
	private String vc_canceltime; // 快速确认撤单狱日期
	private String showIncomeDay;
	private String sysTime;
	
	/**
	 * 购买的序号,根据序号会得到购买记录
	 * @return
	 */
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	
	/**
	 * 1是沪基金,2是深基金
	 * @return
	 */
	public String getFundType() {
		return fundType;
	}
	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
	/**
	 * Accessor names copy the underscored field names, so under JavaBeans naming the property is
	 * vc_fundcode, which matches the field key.
	 */
	public String getVc_fundcode() {
		return vc_fundcode;
	}
	public void setVc_fundcode(String vc_fundcode) {
		this.vc_fundcode = vc_fundcode;
	}
	public String getVc_fundname() {
		return vc_fundname;
	}
	public void setVc_fundname(String vc_fundname) {
		this.vc_fundname = vc_fundname;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	/**
	 * 0标识不可撤单，非0可撤单
	 * @return
	 */
	public String getCancelflag() {
		return cancelflag;
	}
	public void setCancelflag(String cancelflag) {
		this.cancelflag = cancelflag;
	}
	public String getVc_accepttime() {
		return vc_accepttime;
	}
	public void setVc_accepttime(String vc_accepttime) {
		this.vc_accepttime = vc_accepttime;
	}
	public String getVc_transactionaccountid() {
		return vc_transactionaccountid;
	}
	public void setVc_transactionaccountid(String vc_transactionaccountid) {
		this.vc_transactionaccountid = vc_transactionaccountid;
	}
	public String getVc_transactiondate() {
		return vc_transactiondate;
	}
	public void setVc_transactiondate(String vc_transactiondate) {
		this.vc_transactiondate = vc_transactiondate;
	}
	public String getVc_transactiontime() {
		return vc_transactiontime;
	}
	public void setVc_transactiontime(String vc_transactiontime) {
		this.vc_transactiontime = vc_transactiontime;
	}
	public String getC_sharetype() {
		return c_sharetype;
	}
	public void setC_sharetype(String c_sharetype) {
		this.c_sharetype = c_sharetype;
	}
	public String getVc_businesscode() {
		return vc_businesscode;
	}
	public void setVc_businesscode(String vc_businesscode) {
		this.vc_businesscode = vc_businesscode;
	}
	public String getVc_businessname() {
		return vc_businessname;
	}
	public void setVc_businessname(String vc_businessname) {
		this.vc_businessname = vc_businessname;
	}
	public String getNd_applicationamount() {
		return nd_applicationamount;
	}
	public void setNd_applicationamount(String nd_applicationamount) {
		this.nd_applicationamount = nd_applicationamount;
	}
	public String getNd_confirmedvol() {
		return nd_confirmedvol;
	}
	public void setNd_confirmedvol(String nd_confirmedvol) {
		this.nd_confirmedvol = nd_confirmedvol;
	}
	public String getNd_nav() {
		return nd_nav;
	}
	public void setNd_nav(String nd_nav) {
		this.nd_nav = nd_nav;
	}
	public String getC_confirmflagname() {
		return c_confirmflagname;
	}
	public void setC_confirmflagname(String c_confirmflagname) {
		this.c_confirmflagname = c_confirmflagname;
	}
	public String getC_checkflag() {
		return c_checkflag;
	}
	public void setC_checkflag(String c_checkflag) {
		this.c_checkflag = c_checkflag;
	}
	public String getVc_bankaccount() {
		return vc_bankaccount;
	}
	public void setVc_bankaccount(String vc_bankaccount) {
		this.vc_bankaccount = vc_bankaccount;
	}
	public String getVc_bankname() {
		return vc_bankname;
	}
	public void setVc_bankname(String vc_bankname) {
		this.vc_bankname = vc_bankname;
	}
	public String getCapitalmethod() {
		return capitalmethod;
	}
	public void setCapitalmethod(String capitalmethod) {
		this.capitalmethod = capitalmethod;
	}
	public String getCapitalmethodname() {
		return capitalmethodname;
	}
	public void setCapitalmethodname(String capitalmethodname) {
		this.capitalmethodname = capitalmethodname;
	}
	public String getVc_appsheetserialno() {
		return vc_appsheetserialno;
	}
	public void setVc_appsheetserialno(String vc_appsheetserialno) {
		this.vc_appsheetserialno = vc_appsheetserialno;
	}
	public String getCheckflagname() {
		return checkflagname;
	}
	public void setCheckflagname(String checkflagname) {
		this.checkflagname = checkflagname;
	}
	public String getC_confirmflag() {
		return c_confirmflag;
	}
	public void setC_confirmflag(String c_confirmflag) {
		this.c_confirmflag = c_confirmflag;
	}
	public String getVc_toaccounttime() {
		return vc_toaccounttime;
	}
	public void setVc_toaccounttime(String vc_toaccounttime) {
		this.vc_toaccounttime = vc_toaccounttime;
	}
	public String getVc_confirmtime() {
		return vc_confirmtime;
	}
	public void setVc_confirmtime(String vc_confirmtime) {
		this.vc_confirmtime = vc_confirmtime;
	}
	public String getVc_canceltime() {
		return vc_canceltime;
	}
	public void setVc_canceltime(String vc_canceltime) {
		this.vc_canceltime = vc_canceltime;
	}
	public String getShowIncomeDay() {
		return showIncomeDay;
	}
	public void setShowIncomeDay(String showIncomeDay) {
		this.showIncomeDay = showIncomeDay;
	}
	public String getSysTime() {
		return sysTime;
	}
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
     
}
