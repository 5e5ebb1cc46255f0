/*
 * Product category kinds; toString returns the stored text, which equals each constant's name, so
 * name() and toString() give the same string.
 */
package com.cn.syrinix.silverfoxwealth.model;

public enum ProductCategoryPropertyEnum {
	
	/**
	 * 普通理财。
	 */
	COMMON("COMMON"),
	/**
	 * 新手体验。
	 */
	EXPERIENCE("EXPERIENCE"),
	/**
	 * 新人专享。
	 */
	NOVICE("NOVICE"),
	/**
	 * 转赠专用。
	 */
	ACTIVITY("ACTIVITY");
	
	private String property;
	
	private ProductCategoryPropertyEnum(String property) {
		this.property = property;
	}
	
	@Override
	public String toString(){
		return property;
	}
}
