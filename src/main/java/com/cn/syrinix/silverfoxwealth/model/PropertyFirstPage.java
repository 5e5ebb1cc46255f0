/*
 * Holds the figures for a property overview page (accumulated profit, principal, total asset and
 * yesterday's profit) as strings, alongside an int result code and a message. getEntity hands back
 * the same instance, so the object can be passed around through BaseEntity.
 */
package com.cn.syrinix.silverfoxwealth.model;

public class PropertyFirstPage implements BaseEntity<PropertyFirstPage> {
	private String accumulationProfit;
	private String commonPrincipal;
	private String totalAsset;
	private String yestodayProfit;
	private int code;
	private String msg;

	/**
	 * 获取累计收益
	 * @return
     */
	public String getAccumulationProfit() {
		return accumulationProfit;
	}

	public void setAccumulationProfit(String accumulationProfit) {
		this.accumulationProfit = accumulationProfit;
	}

	public String getCommonPrincipal() {

		return commonPrincipal;
	}

	public void setCommonPrincipal(String commonPrincipal) {
		this.commonPrincipal = commonPrincipal;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getYestodayProfit() {

		return yestodayProfit;
	}

	public void setYestodayProfit(String yestodayProfit) {
		this.yestodayProfit = yestodayProfit;
	}

	public String getTotalAsset() {
		return totalAsset;
	}

	public void setTotalAsset(String totalAsset) {
		this.totalAsset = totalAsset;
	}

	/**
	 * Returns this object itself rather than a copy, so any change made through the result also
	 * changes this instance.
	 */
	@Override
	public PropertyFirstPage getEntity() {
		return this;
	}
}
