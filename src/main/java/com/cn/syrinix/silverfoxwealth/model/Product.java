/*
 * Financial product record holding yield and extra-interest rates, term in days, purchase limits,
 * quota and buyer counts, an interest start date, a category and an optional rebate. It satisfies
 * BaseEntity by returning itself from getEntity.
 */
package com.cn.syrinix.silverfoxwealth.model;

/**
 * 理财产品
 */
public class Product implements BaseEntity<Product> {

	private int id;
	private String name;	// 产品名称
	private ProductCategory category;	// 产品分类
	/**
	 * Percent stored as a float, so 5.5 means 5.5% and is subject to float rounding.
	 */
	private float yearIncome;	// 年化收益（%）
	private float increaseInterest;	// 加息（%）
	private int financePeriod;	// 期限（天）
	private int lowestMoney;	// 起购金额
	/**
	 * This and the other boxed Integer fields may be null, whereas lowestMoney defaults to 0.
	 * Reading a null one into an int throws NullPointerException.
	 */
	private Integer highestMoney;	// 最高购买金额，null 表示不限
	private Integer totalAmount;	// 总额度
	private Integer actualAmount;	// 已售额度
	private Integer sortNumber;	// 购买人数
	/**
	 * A plain string in the commented pattern, not parsed or validated here.
	 */
	private String interestDate;	// 起息日 yyyy-MM-dd
	private Rebate rebate;	// 返现活动

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProductCategory getCategory() {
		return category;
	}

	public void setCategory(ProductCategory category) {
		this.category = category;
	}

	public float getYearIncome() {
		return yearIncome;
	}

	public void setYearIncome(float yearIncome) {
		this.yearIncome = yearIncome;
	}

	public float getIncreaseInterest() {
		return increaseInterest;
	}

	public void setIncreaseInterest(float increaseInterest) {
		this.increaseInterest = increaseInterest;
	}

	public int getFinancePeriod() {
		return financePeriod;
	}

	public void setFinancePeriod(int financePeriod) {
		this.financePeriod = financePeriod;
	}

	public int getLowestMoney() {
		return lowestMoney;
	}

	public void setLowestMoney(int lowestMoney) {
		this.lowestMoney = lowestMoney;
	}

	public Integer getHighestMoney() {
		return highestMoney;
	}

	public void setHighestMoney(Integer highestMoney) {
		this.highestMoney = highestMoney;
	}

	public Integer getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Integer getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(Integer actualAmount) {
		this.actualAmount = actualAmount;
	}

	public Integer getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}

	public String getInterestDate() {
		return interestDate;
	}

	public void setInterestDate(String interestDate) {
		this.interestDate = interestDate;
	}

	public Rebate getRebate() {
		return rebate;
	}

	public void setRebate(Rebate rebate) {
		this.rebate = rebate;
	}

	/**
	 * Returns this same instance, not a copy, so changes through the result affect this product.
	 */
	@Override
	public Product getEntity() {
		return this;
	}
}
