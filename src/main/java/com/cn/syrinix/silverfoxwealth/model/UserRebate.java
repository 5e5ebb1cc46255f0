/*
 * Serializable rebate held by a user: amount, cumulative flag, the rebate kind, the owning user,
 * the amount already bought and the time it was received.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 用户的红包
 */
public class UserRebate implements Serializable {

	private int id;
	private double amount;	// 红包金额
	/**
	 * The value 2 marks a cumulative rebate; other values mean it is not.
	 */
	private int cumulative;	// 2 表示累计红包
	private Rebate rebate;	// 红包种类
	private User user;	// 所属用户
	/**
	 * By its comment the client fills this in rather than the server, so it stays 0 until client
	 * code sets it.
	 */
	private int hasBoughtAmount;	// 已购买金额（客户端设置）
	private long createTime;	// 领取时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getCumulative() {
		return cumulative;
	}

	public void setCumulative(int cumulative) {
		this.cumulative = cumulative;
	}

	public Rebate getRebate() {
		return rebate;
	}

	public void setRebate(Rebate rebate) {
		this.rebate = rebate;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getHasBoughtAmount() {
		return hasBoughtAmount;
	}

	public void setHasBoughtAmount(int hasBoughtAmount) {
		this.hasBoughtAmount = hasBoughtAmount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
