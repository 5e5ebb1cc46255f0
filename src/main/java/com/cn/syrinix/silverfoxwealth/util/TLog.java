/*
 * Thin wrappers over android.util.Log, one per level, that print only while DEBUG is true.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.util.Log;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;

public class TLog
{
	/**
	 * Read once from the isDebug boolean resource when the class loads; because it is public and
	 * non-final, code can switch logging at runtime.
	 */
	public static boolean DEBUG = AppContext.resources().getBoolean(R.bool.isDebug);

	public final static void analytics(String tag, String message)
	{
		if (DEBUG)
		{
			Log.d(tag, message);
		}
	}

	public final static void error(String tag, String message)
	{
		if (null != message && DEBUG)
		{
			Log.e(tag, message + "");
		}
	}

	public final static void log(String tag, String message)
	{
		if (DEBUG)
		{
			Log.i(tag, message);
		}
	}

	public final static void logv(String tag, String message)
	{
		if (DEBUG)
		{
			Log.v(tag, message);
		}
	}

	public final static void warn(String tag, String message)
	{
		if (DEBUG)
		{
			Log.w(tag, message);
		}
	}
}
