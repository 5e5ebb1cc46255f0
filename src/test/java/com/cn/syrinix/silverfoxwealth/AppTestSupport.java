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

import java.time.Duration;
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

	/**
	 * Logs in as the app does it (login, authorize, access token against the replacement server)
	 * and keeps the token and user the way the login screen does.
	 */
	protected static void loginAs(String cellphone, String password) throws Exception {
		com.google.gson.JsonObject user = post("/api/user/login", null, "cellphone=" + cellphone + "&password=" + password).getAsJsonObject("msg");
		String account = user.get("account").getAsString();
		String code = post("/api/oauth/authorize", account, "client_id=" + account + "&response_type=code").getAsJsonObject("msg").get("code").getAsString();
		String token = post("/api/oauth/access_token", code, "client_id=" + account + "&client_secret="
				+ com.cn.syrinix.silverfoxwealth.util.StringUtils.md5Str(account) + "&code=" + code + "&grant_type=authorization_code")
				.getAsJsonObject("msg").get("access_token").getAsString();
		AppContext.setAccessToken(token);
		AppContext.instance().saveLoginInfo(RuntimeEnvironment.getApplication(),
				new com.google.gson.Gson().fromJson(user, com.cn.syrinix.silverfoxwealth.model.User.class), CommonConstant.LOGIN_USER_KEY);
	}

	/** Registers a new user through the server's SMS code, with login and trade password "123456". */
	protected static void registerUser(String cellphone) throws Exception {
		registerUser(cellphone, "123456");
	}

	/** As above; a null trade password leaves it unset. */
	protected static void registerUser(String cellphone, String tradePassword) throws Exception {
		post("/api/user/identify_code", null, "cellphone=" + cellphone + "&smsType=reg");
		post("/api/user/register", null, "cellphone=" + cellphone + "&code=" + server.accounts.sentCode(cellphone, "reg")
				+ "&password=123456&deviceUUID=test&areaNO=30");
		if (tradePassword != null)
			post("/api/trade_password/set", null, "account=" + cellphone + "&tradePassword=" + tradePassword);
	}

	/** An order paid for the logged-in user, posted as the pay screen posts it after paying. */
	protected static void buyAs(String account, int productId, int amount) throws Exception {
		String token = AppContext.getAccesstoken();
		String orderNO = post("/api/pay/order_num/sff", token, "account=" + account + "&productId=" + productId
				+ "&property=COMMON&bankNO=6222020000000009").get("msg").getAsString();
		post("/api/pay/success", token, "account=" + account + "&name=&idcard=&bankCode=01020000&orderNO=" + orderNO
				+ "&bankNO=6222020000000009&productId=" + productId + "&principal=" + amount + "&orderTime=&payType=3&param=");
	}

	protected static com.google.gson.JsonObject post(String path, String bearer, String form) throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + StubServer.DEFAULT_PORT + path).openConnection();
		conn.setDoOutput(true);
		if (bearer != null)
			conn.setRequestProperty("Authorization", "Bearer " + bearer);
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		try (java.io.InputStream in = conn.getInputStream()) {
			return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
		}
	}

	protected static com.google.gson.JsonObject get(String path) throws Exception {
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + StubServer.DEFAULT_PORT + path).openStream()) {
			return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
		}
	}

	/** A web page of the server, its address read as a browser reads it (no line breaks); fails unless it answers 200. */
	protected static String page(String url) throws Exception {
		try (java.io.InputStream in = new java.net.URL(url.replaceAll("[\\r\\n]", "")).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Logged in, the user centre from the More tab, then its password manager. */
	protected static Activity[] userCentre(String cellphone) throws Exception {
		loginAs(cellphone, "123456");
		Activity main = launch().get();
		((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idleUntil(() -> main.findViewById(R.id.selfInfoEnter) != null);
		main.findViewById(R.id.selfInfoEnter).performClick();
		Activity centre = next(main);
		centre.findViewById(R.id.password_manager).performClick();
		return new Activity[]{centre, next(centre)};
	}

	/** The address a web page screen (SingleWebViewFragment) was opened with. */
	protected static String webUrl(Activity web) {
		return web.getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString(com.cn.syrinix.silverfoxwealth.util.UIHelper.HF_URL_KEY);
	}

	/** Every text a view tree shows, joined by new lines (dialogs keep their message private). */
	protected static String shownText(android.view.View view) {
		if (view instanceof android.widget.TextView)
			return ((android.widget.TextView) view).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				sb.append(shownText(((android.view.ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** Launches the activity that the manifest's launcher intent names. */
	protected static ActivityController<? extends Activity> launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launch).setup();
	}

	/** Runs the main looper (and its clock, for animations) until the condition holds (at most 10 s). */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Request code each activity was started with (the shadow's intent map mixes up equal intents). */
	private static final java.util.Map<Activity, Integer> requestCodes = new java.util.WeakHashMap<Activity, Integer>();
	/** The host's controller of each activity that next() created. */
	private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<Activity, ActivityController<? extends Activity>>();

	/** Waits for the activity that this one starts, and creates it as the host would. */
	protected static Activity next(Activity from) throws InterruptedException {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			Activity started = controller.get();
			requestCodes.put(started, forResult == null ? -1 : forResult.requestCode);
			controllers.put(started, controller);
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that next() created comes back into view, as when the one above it closes. */
	protected static void comeBack(Activity activity) {
		controllers.get(activity).pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap at the middle of the view, which must lie inside the window with a height. */
	protected static void tapOnScreen(Activity activity, android.view.View view) {
		android.view.View window = activity.getWindow().getDecorView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		org.junit.Assert.assertTrue("outside the window: " + at[1] + "+" + view.getHeight() + " of " + window.getHeight(),
				view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= window.getHeight());
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The host closes the activity that next() created, as when the user leaves it. */
	protected static void leave(Activity activity) {
		controllers.get(activity).pause().stop().destroy();
	}

	/** The page that a SimpleBackActivity shows. */
	protected static android.support.v4.app.Fragment fragmentOf(Activity screen) {
		return ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Hands a body to one of the page's own reply handlers (a field of the page) as the HTTP client
	 * hands a 200 reply: for replies that the replacement server does not send.
	 */
	protected static void reply(Object page, String handler, String body) throws Exception {
		java.lang.reflect.Field field = page.getClass().getDeclaredField(handler);
		field.setAccessible(true);
		((com.loopj.android.http.TextHttpResponseHandler) field.get(page)).onSuccess(200, new org.apache.http.Header[0], body);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the finished activity's result to the one that started it for a result. */
	protected static void returnResult(Activity from, Activity to) {
		shadowOf(to).callOnActivityResult(requestCodes.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
