/*
 * Serializable personal message with a scene code, the owning account, the text, two optional
 * timestamps and a read flag. It can be created empty and filled by setters, or filled in one step
 * by the eight-argument constructor.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 个人消息
 */
public class Message implements Serializable {

	private int id;
	private int scene;	// 1 购买成功，2 开始计息，3 到期，4 回款
	private int msgId;
	private String account;
	private String message;
	/**
	 * Boxed Long, so either time may be null. Unboxing a null into a long throws
	 * NullPointerException.
	 */
	private Long effectTime;
	private Long createTime;
	/**
	 * A primitive int, so a message built with the no-argument constructor starts at 0, the unread
	 * value.
	 */
	private int isRead;	// 0 未读，1 已读

	public Message() {
	}

	/**
	 * Assigns every field verbatim with no range checks, so scene or isRead values outside the
	 * commented codes are stored unchanged.
	 */
	public Message(int id, int scene, int msgId, String account, String message, Long effectTime, Long createTime, int isRead) {
		this.id = id;
		this.scene = scene;
		this.msgId = msgId;
		this.account = account;
		this.message = message;
		this.effectTime = effectTime;
		this.createTime = createTime;
		this.isRead = isRead;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getScene() {
		return scene;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getEffectTime() {
		return effectTime;
	}

	public void setEffectTime(Long effectTime) {
		this.effectTime = effectTime;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
