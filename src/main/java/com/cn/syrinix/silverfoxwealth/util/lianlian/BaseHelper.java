/*
 * Builds the strings that payment requests are signed over, and converts between objects and JSON.
 * Fields are read from a bean by reflection, sorted by name, filtered, and joined as key=value
 * pairs with &; sortParam can also drop the real-name fields first. Md5Algorithm signs the
 * resulting string.
 */
package com.cn.syrinix.silverfoxwealth.util.lianlian;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 连连支付辅助类：待签名串的拼接与 JSON 转换
 */
public class BaseHelper {
	/**
	 * 实名认证的字段，只在实名支付时参与签名
	 */
	private static final List<String> REAL_NAME_FIELDS = Arrays.asList("id_type", "id_no", "acct_name");

	/**
	 * 银行卡、产品进度等签名串：字段按名称排序，空值和 sign 不参与，以 key=value&key=value 拼接
	 */
	public static String sortParamForSignCard(Object bean) {
		return join(fields(bean));
	}

	/**
	 * 支付订单签名串；isRealName 为 false 时不含实名认证字段
	 */
	public static String sortParam(Object order, boolean isRealName) {
		Map<String, String> params = fields(order);
		if (!isRealName)
			params.keySet().removeAll(REAL_NAME_FIELDS);
		return join(params);
	}

	public static String toJSONString(Object obj) {
		return new Gson().toJson(obj);
	}

	/**
	 * 解析失败时返回空的 JSONObject
	 */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException | NullPointerException e) {
			return new JSONObject();
		}
	}

	private static Map<String, String> fields(Object bean) {
		Map<String, String> params = new TreeMap<String, String>();
		// Only fields declared on the bean's own class are read, not inherited ones.
		for (Field field : bean.getClass().getDeclaredFields()) {
			// Static fields and sign are skipped, so the signature never covers itself.
			if (Modifier.isStatic(field.getModifiers()) || "sign".equals(field.getName()))
				continue;
			field.setAccessible(true);
			try {
				Object value = field.get(bean);
				// Null and empty values are left out: fields b="2", a="1", c="" and sign="x" give
				// {a=1, b=2}.
				if (value != null && value.toString().length() > 0)
					params.put(field.getName(), value.toString());
			} catch (IllegalAccessException e) {
				// Wrapped as unchecked, so callers need no checked handler.
				throw new IllegalStateException(e);
			}
		}
		return params;
	}

	/**
	 * The map is a TreeMap, so pairs come out in String order, case-sensitive with uppercase
	 * before lowercase.
	 */
	private static String join(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
