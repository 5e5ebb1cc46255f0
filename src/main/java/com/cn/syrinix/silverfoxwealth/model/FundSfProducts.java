/*
 * Holds three product lists returned together, two of Fund and one of Product, and returns itself
 * from getEntity. A list is null until it is set, and the setters keep the caller's list reference
 * rather than a copy.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.util.List;

/**
 * 返回最火基金的数据。
 *
 */
public class FundSfProducts implements BaseEntity<FundSfProducts> {
	/**
	 * 新发基金。ssf，crown
	 */
	private List<Fund> ssf;
	/**
	 * 新人专享。myf，none。
	 */
	private List<Fund> myf;
	/**
	 * 推荐产品。sff，star
	 */
	private List<Product> sff;

	public List<Fund> getSsf() {
		return ssf;
	}

	public void setSsf(List<Fund> ssf) {
		this.ssf = ssf;
	}

	public List<Fund> getMyf() {
		return myf;
	}

	public void setMyf(List<Fund> myf) {
		this.myf = myf;
	}

	public List<Product> getSff() {
		return sff;
	}

	public void setSff(List<Product> sff) {
		this.sff = sff;
	}

	@Override
	public FundSfProducts getEntity() {
		return this;
	}
}
