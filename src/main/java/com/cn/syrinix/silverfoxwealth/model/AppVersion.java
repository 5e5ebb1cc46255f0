/*
 * Serializable version-check result that carries the version number, upgrade notes, upgrade type
 * and download address as plain strings. It compares and parses nothing itself.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class AppVersion implements Serializable {

	private String versionNumber;	// 版本号
	private String upgradeContent;	// 更新内容
	private String upgradeType;	// optional 可忽略，其他为强制更新
	private String url;	// 下载地址

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getUpgradeContent() {
		return upgradeContent;
	}

	public void setUpgradeContent(String upgradeContent) {
		this.upgradeContent = upgradeContent;
	}

	/**
	 * Returned exactly as stored, so a null or differently cased value is not normalized here. Any
	 * comparison against the skippable type has to allow for that.
	 */
	public String getUpgradeType() {
		return upgradeType;
	}

	public void setUpgradeType(String upgradeType) {
		this.upgradeType = upgradeType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
