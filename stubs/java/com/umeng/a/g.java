package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for the analytics service's obfuscated agent class (not rebuilt): the project calls it
 * under its shipped name. Page and session calls are accepted and dropped; events go to
 * {@link MobclickAgent}.
 */
public class g {

	/** openActivityDurationTrack */
	public static void d(boolean enabled) {
	}

	/** setDebugMode */
	public static void e(boolean debug) {
	}

	/** onPageStart */
	public static void a(String page) {
	}

	/** onPageEnd */
	public static void b(String page) {
	}

	/** onResume */
	public static void b(Context context) {
	}

	/** onPause */
	public static void a(Context context) {
	}

	/** onEvent */
	public static void b(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
