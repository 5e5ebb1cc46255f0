/*
 * Wraps a list of Product entries as a BaseEntity whose getEntity returns the same instance,
 * keeping the list reference as passed.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.util.List;

/**
 * 
 * @className SffProducts
 * @description 银狐的产品信息
 */
public class SffProducts implements BaseEntity<SffProducts> {
	private List<Product> sff;

	public List<Product> getSff() {
		return sff;
	}

	public void setSff(List<Product> sff) {
		this.sff = sff;
	}

	@Override
	public SffProducts getEntity() {
		return this;
	}
}
