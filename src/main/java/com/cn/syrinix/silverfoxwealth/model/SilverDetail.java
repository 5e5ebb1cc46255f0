/*
 * Serializable entry of a silver history: the signed change in silver, the channel it came from,
 * and the creation time, stored without checks.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 银子明细
 */
public class SilverDetail implements Serializable {

	private int amount;	// 银子变化
	private String channel;	// 来源
	private long createTime;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
