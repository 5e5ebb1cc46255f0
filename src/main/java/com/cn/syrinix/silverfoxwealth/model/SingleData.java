/*
 * Serializable holder of FundRecord entries in ov_cursor, together with the fields ovRETCODE,
 * ovRETMSG, i_n_rowbegin, i_n_rownum, ov_sum and i_vc_custid. Every accessor stores or returns its
 * value as given, with no checks or conversions.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @className SingleData
 * @description 用户的流水信息
 */
public class SingleData implements Serializable {
	/**
	 * Kept as a String, unlike the int code fields in the other models here, so it must be
	 * compared as text.
	 */
	private String ovRETCODE;

	private String ovRETMSG;
	private int i_n_rowbegin;
	private int ov_sum;

	private String i_vc_custid;
	private int i_n_rownum;
	/**
	 * The list reference is stored and returned as is, so null stays null and edits made through
	 * either side show up in both.
	 */
	private List<FundRecord> ov_cursor;

	public String getOvRETCODE() {
		return ovRETCODE;
	}

	public void setOvRETCODE(String ovRETCODE) {
		this.ovRETCODE = ovRETCODE;
	}

	public int getOv_sum() {
		return ov_sum;
	}

	public void setOv_sum(int ov_sum) {
		this.ov_sum = ov_sum;
	}

	public String getOvRETMSG() {
		return ovRETMSG;
	}

	public void setOvRETMSG(String ovRETMSG) {
		this.ovRETMSG = ovRETMSG;
	}

	public int getI_n_rowbegin() {
		return i_n_rowbegin;
	}

	public void setI_n_rowbegin(int i_n_rowbegin) {
		this.i_n_rowbegin = i_n_rowbegin;
	}
	public String getI_vc_custid() {
		return i_vc_custid;
	}

	public void setI_vc_custid(String i_vc_custid) {
		this.i_vc_custid = i_vc_custid;
	}

	public int getI_n_rownum() {
		return i_n_rownum;
	}

	public void setI_n_rownum(int i_n_rownum) {
		this.i_n_rownum = i_n_rownum;
	}

	public List<FundRecord> getOv_cursor() {
		return ov_cursor;
	}

	public void setOv_cursor(List<FundRecord> ov_cursor) {
		this.ov_cursor = ov_cursor;
	}
}
