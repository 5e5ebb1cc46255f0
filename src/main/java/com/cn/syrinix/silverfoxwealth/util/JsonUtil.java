/*
 * Converts JSON text with Gson into typed objects or a loose Map, and reads one top-level value by
 * key. Both jsonToBean overloads build a fresh Gson that parses dates as yyyy-MM-dd HH:mm:ss and
 * turn any failure into a logged null. jsonToMap lets parse errors propagate, and getJsonValue
 * builds on it.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 处理json的工具
 */
public class JsonUtil {
	/**
	 * json字符串转换成bean
	 * 
	 * @param paramString
	 *            json格式字符串
	 * @param paramClass
	 *            转换的类型
	 * @return 对应类型的bean或者null
	 */
	public static <T> T jsonToBean(String paramString, Class<T> paramClass) {
		try {
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			return gson.fromJson(paramString, paramClass);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("jsonError", e.getMessage());
			return null;
		}
	}

	/**
	 * json字符串转换成bean
	 * 
	 * @param paramString
	 *            json格式字符串
	 * @param paramClass
	 *            转换的类型
	 * @return 对应类型的bean或者null
	 */
	public static <T> T jsonToBean(String paramString, Type paramClass) {
		// Takes a Type, for example one from a TypeToken, so generic targets such as a List of
		// beans can be parsed.
		try {
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			return gson.fromJson(paramString, paramClass);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("jsonError", e.getMessage());
			return null;
		}
	}

	public static Map<?, ?> jsonToMap(String paramStr) {
		Map<?, ?> map = null;
		Gson gson = new Gson();
		if (gson != null) {
			// Reads only a top-level object. With Gson's default handling, JSON numbers come back
			// as Double, so 5 reads as 5.0.
			Type type = new TypeToken<Map<?, ?>>() {
			}.getType();
			map = gson.fromJson(paramStr, type);
		}
		return map;

	}

	public static Object getJsonValue(String paramJson, String paramKey) {
		Map<?, ?> map = jsonToMap(paramJson);
		if (map != null && map.size() > 0) {
			return map.get(paramKey);
		}
		return null;

	}
}
