/*
 * Serializable wrapper around a list of SystemNew entries, stored and returned as the same
 * reference.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;
import java.util.List;

public class SystemNews implements Serializable{
	private List<SystemNew> systemMessage;

	public List<SystemNew> getSystemMessage() {
		return systemMessage;
	}

	public void setSystemMessage(List<SystemNew> systemMessage) {
		this.systemMessage = systemMessage;
	}
}
