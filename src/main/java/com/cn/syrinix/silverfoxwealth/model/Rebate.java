/*
 * Serializable description of a rebate kind: its id, name, how it gives value (one of the
 * GIVE_TYPE_* constants), when it applies, and the list of strategies that shape the payout.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;
import java.util.List;

/**
 * 返现活动 / 红包种类
 */
public class Rebate implements Serializable {

	public static final int GIVE_TYPE_PROFIT = 1;	// 加息
	public static final int GIVE_TYPE_REBATE = 2;	// 返现
	public static final int GIVE_TYPE_SILVER = 3;	// 返银子

	private int id;
	private String name;	// 红包名称
	/**
	 * Meant to hold one of GIVE_TYPE_PROFIT, GIVE_TYPE_REBATE or GIVE_TYPE_SILVER, but the setter
	 * accepts any int unchecked.
	 */
	private int giveType;	// 赠送类型
	private int rebateType;	// 1 表示任何时候可用
	/**
	 * Stays null until set; the getter returns this same list, so a caller's edits to it change
	 * this object.
	 */
	private List<RebateStrategy> rebateStrategy;	// 返现策略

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

	public int getGiveType() {
		return giveType;
	}

	public void setGiveType(int giveType) {
		this.giveType = giveType;
	}

	public int getRebateType() {
		return rebateType;
	}

	public void setRebateType(int rebateType) {
		this.rebateType = rebateType;
	}

	public List<RebateStrategy> getRebateStrategy() {
		return rebateStrategy;
	}

	public void setRebateStrategy(List<RebateStrategy> rebateStrategy) {
		this.rebateStrategy = rebateStrategy;
	}
}
