package com.cn.syrinix.silverfoxwealth.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * Application 基类：保存全局 Context，提供偏好设置与 Toast 的静态方法。
 */
public class BaseApplication extends Application {
	private static final String PREF_NAME = "silverfoxwealth_pref";
	private static Context _context;
	private static Resources _resource;
	/**
	 * 最后一次显示的 Toast
	 */
	public static Toast toast;

	@Override
	public void onCreate() {
		super.onCreate();
		_context = getApplicationContext();
		_resource = _context.getResources();
	}

	public static synchronized Context context() {
		return _context;
	}

	public static Resources resources() {
		return _resource;
	}

	public static SharedPreferences getPreferences() {
		return context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}

	public static void showToast(int message) {
		showToast(context().getString(message), Toast.LENGTH_LONG);
	}

	public static void showToast(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public static void showToastShort(int message) {
		showToast(context().getString(message), Toast.LENGTH_SHORT);
	}

	private static void showToast(String message, int duration) {
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(context(), message, duration);
		toast.show();
	}
}
