/*
 * Serializable fund description covering identity, company and manager, dates, asset size, net
 * values, profits per period, minimum amount, status, category, rebate and sort order. getEntity
 * returns the instance itself, which meets the BaseEntity contract without a wrapper.
 */
package com.cn.syrinix.silverfoxwealth.model;

public class Fund implements BaseEntity<Fund> {
	private int id;
	private String venture;
	private String code;
	private String name;
	private String type;
	private String fundCompany;
	private String manager;
	/**
	 * Dates are boxed Long, so they can be null when absent; this class does no unit conversion.
	 */
	private Long registerDate;
	private double assetSize;
	private Long endDate;

	private double net;
	private double totalNet;

	/**
	 * Week and month profits and lowestMoney are float, while quarter and year profits are double,
	 * so the pairs differ in precision.
	 */
	private float weekProfit;
	private float monthProfit;
	private double quarterProfit;
	private double yearProfit;
	private float lowestMoney;

	private int status;

	/**
	 * Serialized along with the fund, so Rebate must be Serializable whenever this field is
	 * non-null.
	 */
	private Rebate rebate;
	private int category;
	/**
	 * 排序号
	 */
	private Integer sortNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVenture() {
		return venture;
	}

	public void setVenture(String venture) {
		this.venture = venture;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFundCompany() {
		return fundCompany;
	}

	public void setFundCompany(String fundCompany) {
		this.fundCompany = fundCompany;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public Long getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(Long registerDate) {
		this.registerDate = registerDate;
	}

	public double getAssetSize() {
		return assetSize;
	}

	public void setAssetSize(double assetSize) {
		this.assetSize = assetSize;
	}

	public Long getEndDate() {
		return endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public double getNet() {
		return net;
	}

	public void setNet(double net) {
		this.net = net;
	}

	public double getTotalNet() {
		return totalNet;
	}

	public void setTotalNet(double totalNet) {
		this.totalNet = totalNet;
	}

	public float getWeekProfit() {
		return weekProfit;
	}

	public void setWeekProfit(float weekProfit) {
		this.weekProfit = weekProfit;
	}

	public float getMonthProfit() {
		return monthProfit;
	}

	public void setMonthProfit(float monthProfit) {
		this.monthProfit = monthProfit;
	}

	public double getQuarterProfit() {
		return quarterProfit;
	}

	public void setQuarterProfit(double quarterProfit) {
		this.quarterProfit = quarterProfit;
	}

	public double getYearProfit() {
		return yearProfit;
	}

	public void setYearProfit(double yearProfit) {
		this.yearProfit = yearProfit;
	}

	public float getLowestMoney() {
		return lowestMoney;
	}

	public void setLowestMoney(float lowestMoney) {
		this.lowestMoney = lowestMoney;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Rebate getRebate() {
		return rebate;
	}

	public void setRebate(Rebate rebate) {
		this.rebate = rebate;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Boxed Integer: null when no sort number was given, so unboxing it for a comparison would
	 * throw NullPointerException.
	 */
	public Integer getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}
	
	/**
	 * Returns this instance, not a copy, so changes made through the result change this fund.
	 */
	@Override
	public Fund getEntity() {
		return this;
	}


}
