package com.cn.syrinix.silverfoxwealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Test helpers: the replacement server, the app's launcher activity, and waiting for HTTP replies
 * (their callbacks are posted to the main looper).
 */
public abstract class AppTestSupport {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startDefault();
	}

	/** Launches the activity that the manifest's launcher intent names. */
	protected static ActivityController<? extends Activity> launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launch).setup();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the server has served this many more requests. */
	protected static void idleForRequests(int before, int count) throws InterruptedException {
		idleUntil(() -> server.requests.size() >= before + count);
	}
}
