/*
 * Serializable result of a daily sign-in: the silver amount earned and a channel string that, by
 * its comment, carries the consecutive sign-in day count.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 签到结果
 */
public class SignResponse implements Serializable {

	private int amount;	// 获得的银子
	private String channel;	// 连续签到天数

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
}
