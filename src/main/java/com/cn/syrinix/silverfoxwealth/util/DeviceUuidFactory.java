/*
 * Makes sure a random device id exists in private preferences; the id is written once on first
 * construction and kept on later constructions.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识：第一次生成后保存在 device_id.xml 的 device_id 中
 */
public class DeviceUuidFactory {
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// Only a missing value triggers generation, so an existing id is never replaced.
		if (prefs.getString(PREFS_DEVICE_ID, null) == null) {
			// commit writes synchronously, so the id is saved before the constructor returns.
			prefs.edit().putString(PREFS_DEVICE_ID, UUID.randomUUID().toString()).commit();
		}
	}
}
