/*
 * Serializable holder for an int silver total, a result code and a list of SilverDetail entries,
 * each stored and returned unchanged.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 银币总数
 */
public class Silver implements Serializable{
	private int code;
	private int silver;
	/**
	 * Declared as ArrayList rather than List, so setDetailList accepts only an ArrayList and
	 * callers get that concrete type back.
	 */
	private ArrayList<SilverDetail> detailList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getSilver() {
		return silver;
	}

	public void setSilver(int silver) {
		this.silver = silver;
	}

	public ArrayList<SilverDetail> getDetailList() {
		return detailList;
	}

	public void setDetailList(ArrayList<SilverDetail> detailList) {
		this.detailList = detailList;
	}
}
