/*
 * Serializable bean for one customer order: the product, principal, fee, amounts, bank, times,
 * status flags, the handling user and rebate links, with a getter and a setter for each field and
 * no other logic.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

public class CustomerOrder implements Serializable{
	
	/**
	 * A fixed serial version keeps stored or passed instances readable after compatible changes to
	 * the field set.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * Every referenced model (Product, CustomerBank, Admin, UserRebate) is written along with the
	 * order, so each must be Serializable for a non-null reference to serialize.
	 */
	private Product product;
	private String account;
	private float fee;
	private String orderNO;
	private String payType;
	private float principal;
	private long orderTime;
	private CustomerBank bank;
	private int isClearing;
	private float usedRebateAmount;
	
	public float getUsedRebateAmount() {
		return usedRebateAmount;
	}

	public void setUsedRebateAmount(float usedRebateAmount) {
		this.usedRebateAmount = usedRebateAmount;
	}

	private float realAmount;
	private String markType;
	private String remark;
	/**
	 * Boxed Float, so it is null when unset, unlike the primitive amounts, which default to 0.
	 */
	private Float givingIncome;
	private Admin user;
	private String customerOrderMark;
	/**
	 * Handling and settle times are strings, unlike the long orderTime; nothing here parses or
	 * compares them.
	 */
	private String handlingTime;
	private String settleTime;
	private UserRebate userRebate;
	/**
	 * 订单状态。
	 */
	private int solveStatus;
	
	public Float getGivingIncome() {
		return givingIncome;
	}

	public void setGivingIncome(Float givingIncome) {
		this.givingIncome = givingIncome;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSettleTime() {
		return settleTime;
	}

	public void setSettleTime(String settleTime) {
		this.settleTime = settleTime;
	}

	public String getCustomerOrderMark() {
		return customerOrderMark;
	}

	public void setCustomerOrderMark(String customerOrderMark) {
		this.customerOrderMark = customerOrderMark;
	}

	public CustomerBank getBank() {
		return bank;
	}

	public void setBank(CustomerBank bank) {
		this.bank = bank;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserRebate getUserRebate() {
		return userRebate;
	}

	public void setUserRebate(UserRebate userRebate) {
		this.userRebate = userRebate;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public float getPrincipal() {
		return principal;
	}

	public void setPrincipal(float principal) {
		this.principal = principal;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public float getRealAmount() {
		return realAmount;
	}

	public void setRealAmount(float realAmount) {
		this.realAmount = realAmount;
	}

	public long getOrderTime() {
		return orderTime;
	}
	

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Alias of getBank: both pairs read and write the same bank field, so setOutBank replaces what
	 * setBank stored, and the reverse.
	 */
	public CustomerBank getOutBank() {
		return bank;
	}

	public void setOutBank(CustomerBank bank) {
		this.bank = bank;
	}

	public int getIsClearing() {
		return isClearing;
	}

	public void setIsClearing(int isClearing) {
		this.isClearing = isClearing;
	}

	public String getMarkType() {
		return markType;
	}

	public void setMarkType(String markType) {
		this.markType = markType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getHandlingTime() {
		return handlingTime;
	}

	public void setHandlingTime(String handlingTime) {
		this.handlingTime = handlingTime;
	}

	public Admin getUser() {
		return user;
	}

	public void setUser(Admin user) {
		this.user = user;
	}

	public int getSolveStatus() {
		return solveStatus;
	}

	public void setSolveStatus(int solveStatus) {
		this.solveStatus = solveStatus;
	}
	
	
}
