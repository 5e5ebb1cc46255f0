/*
 * Home-page recommendation that bundles one recommended product with the carousel image list; as a
 * BaseEntity, its getEntity hands back the object itself.
 */
package com.cn.syrinix.silverfoxwealth.model;

import java.util.List;

/**
 * 首页推荐
 */
public class Recommend implements BaseEntity<Recommend> {

	private Product product;	// 推荐产品
	private List<ImageApp> imageApps;	// 轮播图

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public List<ImageApp> getImageApps() {
		return imageApps;
	}

	public void setImageApps(List<ImageApp> imageApps) {
		this.imageApps = imageApps;
	}

	@Override
	public Recommend getEntity() {
		return this;
	}
}
