/*
 * Static helpers that start and bind NoticeService for a Context, record each binding by Context,
 * unbind it later, and stop the service only once no recorded bindings remain.
 */
package com.cn.syrinix.silverfoxwealth.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定与停止消息服务 NoticeService
 */
public class NoticeUtils {
	/**
	 * Static and keyed by Context: each caller must unbind with the same Context, and the map
	 * keeps that Context until then.
	 */
	private static final Map<Context, ServiceConnection> connections = new HashMap<Context, ServiceConnection>();

	public static void bindToService(Context context) {
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(context, NoticeService.class);
		// Starting the service before binding keeps it running after the last unbind, until
		// tryToShutDown stops it.
		context.startService(intent);
		// A connection is recorded only when bindService succeeds, so unbindFromService never
		// unbinds one that was never bound.
		if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			connections.put(context, conn);
		}
	}

	public static void unbindFromService(Context context) {
		// Unbinding a Context with no recorded connection does nothing.
		ServiceConnection conn = connections.remove(context);
		if (conn != null) {
			context.unbindService(conn);
		}
	}

	public static void tryToShutDown(Context context) {
		// Does nothing while any Context is still recorded as bound.
		if (connections.isEmpty()) {
			context.stopService(new Intent(context, NoticeService.class));
		}
	}
}
