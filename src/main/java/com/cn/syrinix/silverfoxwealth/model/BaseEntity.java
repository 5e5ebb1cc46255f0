package com.cn.syrinix.silverfoxwealth.model;

import java.io.Serializable;

/**
 * JSON基类。 用于序列化对象。
 *
 *获取内部数据。
 * @param <T>
 *            泛型
 */
public interface BaseEntity<T> extends Serializable {
	/**
	 * Implementations shown return this, so the entity is the object itself.
	 */
	T getEntity();
}
