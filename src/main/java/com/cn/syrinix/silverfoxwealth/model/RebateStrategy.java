package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 返现策略类
 */
public class RebateStrategy implements Serializable {

	/**
	 * Fixed serial version. Changing field types breaks reading back instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * quota is an int but give is a string, so give must be parsed before any arithmetic.
	 */
	private int quota;	//充值达到的金额
	private String give;	//达到充值金额赠送的现金
	private int rebateId;	//返现策略的ID
	public RebateStrategy() {
		super();
	}
	/**
	 * 充值达到的金额
	 * @return
	 */
	public int getQuota() {
		return quota;
	}
	/**
	 * 充值达到的金额
	 * @param quota
	 */
	public void setQuota(int quota) {
		this.quota = quota;
	}
	/**
	 * 达到充值金额赠送的现金
	 * @return
	 */
	public String getGive() {
		return give;
	}
	/**
	 * 达到充值金额赠送的现金
	 * @param give
	 */
	public void setGive(String give) {
		this.give = give;
	}
	/**
	 * 返现策略的ID
	 * @return
	 */
	public int getRebateId() {
		return rebateId;
	}
	/**
	 * 返现策略的ID
	 * @param rebateId
	 */
	public void setRebateId(int rebateId) {
		this.rebateId = rebateId;
	}
	
}
