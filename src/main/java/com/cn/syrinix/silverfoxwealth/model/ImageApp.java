/*
 * Serializable carousel entry that pairs an image address and page title with a flag. The flag
 * chooses between an in-app page and an external link, and remark holds the link's address.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * 轮播图
 */
public class ImageApp implements Serializable {

	private int id;
	private String name;	// 页面标题
	private String url;	// 图片地址
	/**
	 * Nothing here keeps this flag and remark consistent. Each field is set independently, and any
	 * int is accepted.
	 */
	private int outerLinked;	// 0 站内页面，1 外部链接
	private String remark;	// 外部链接地址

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOuterLinked() {
		return outerLinked;
	}

	public void setOuterLinked(int outerLinked) {
		this.outerLinked = outerLinked;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
