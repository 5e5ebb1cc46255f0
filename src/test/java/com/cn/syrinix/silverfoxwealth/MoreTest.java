/*
 * Drives the More tab and the screens reached from it under Robolectric: gesture-lock setup,
 * removal and launch checks, notices and system news, settings, income ranking, update dialogs,
 * first-launch recording, the offline popup, back-press exit, the profile header, invitations and
 * pushed news. A typical test launches the main activity, switches to the fourth tab with moreTab,
 * clicks a view and takes the screen that the click opened with next. It then calls idleUntil
 * until the server's request log, a toast, a dialog or a view shows the result. User state is set
 * up first through registerUser, loginAs, buyAs and AppContext.setGesturePwd. Several tests read
 * or reset static state such as MainActivity.messageCount, AppContext.pop and the Robolectric
 * toast and dialog records.
 */
package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.function.MainActivity;
import com.cn.syrinix.silverfoxwealth.model.AppVersion;
import com.cn.syrinix.silverfoxwealth.service.DownloadService;
import com.cn.syrinix.silverfoxwealth.service.NoticeService;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.widget.GestureLockView;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestSupport {

	/**
	 * Launches the main activity, switches its tab host to index 3 (the fourth tab) and waits
	 * until the more_set view exists, so callers get a tab whose content is in the view tree.
	 */
	private static Activity moreTab() throws Exception {
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idleUntil(() -> main.findViewById(R.id.more_set) != null);
		return main;
	}

	/** Draws a pattern of points 0..8 (rows of three) on the lock view. */
	private static void draw(GestureLockView view, int... points) {
		// Each cell is a third of the view's shorter side. A point's centre comes from its index:
		// column = p % 3 and row = p / 3, so point 5 lands at (2.5·cell, 1.5·cell).
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		// The first point is sent as ACTION_DOWN and the rest as ACTION_MOVE with one shared
		// timestamp, so the view receives them as one continuous stroke.
		for (int i = 0; i < points.length; i++)
			view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					cell * (points[i] % 3 + 0.5f), cell * (points[i] / 3 + 0.5f), 0));
		// ACTION_UP at (0,0) closes the stroke so the view can act on the pattern drawn so far.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Searches depth-first, in child order, for the first TextView whose text equals the given
	 * string exactly, and returns null when nothing matches.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Element 1 of the array that userCentre returns is the screen holding the gesture toggle.
	 */
	@Test
	public void gestureLockTurnedOnFromThePasswordManager() throws Exception {
		Activity manager = userCentre("13800000001")[1];
		manager.findViewById(R.id.gesturePwdTogBtn).performClick();
		// With no pattern set, the toggle first opens an intermediate screen, and that screen's
		// complete button leads to the pattern editor.
		Activity before = next(manager);
		before.findViewById(R.id.btn_complete).performClick();
		Activity edit = next(before);
		GestureLockView lock = (GestureLockView) edit.findViewById(R.id.gesture_view);
		draw(lock, 0, 1, 2, 5);
		// The second draw differs from the first, so the editor rejects the pair and shows the
		// not-same tip. The next two matching draws then set the pattern.
		draw(lock, 0, 4, 8);
		assertEquals(edit.getString(R.string.tips_twith_not_same), ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
		draw(lock, 0, 1, 2, 5);
		draw(lock, 0, 1, 2, 5);
		// Results are handed back innermost first, editor to intermediate screen and then
		// intermediate screen to manager, so each screen sees its child's result before returning
		// its own.
		returnResult(edit, before);
		returnResult(before, manager);

		assertTrue(AppContext.isGestureTogOn());
		// The pattern is stored as the point indices joined in drawing order: 0,1,2,5 gives
		// "0125".
		assertEquals("0125", AppContext.getPreferences().getString("KEY_GESTURE_STRING", ""));
	}

	@Test
	public void gestureLockTurnedOffOnlyWithTheCurrentPattern() throws Exception {
		// Because a pattern is preset, the toggle opens the check screen instead of the editor.
		AppContext.setGesturePwd("0125");
		Activity manager = userCentre("13800000001")[1];
		manager.findViewById(R.id.gesturePwdTogBtn).performClick();
		Activity check = next(manager);
		GestureLockView lock = (GestureLockView) check.findViewById(R.id.gesture_view);
		// A wrong pattern leaves the lock on and changes the title to the wrong-pattern tip.
		draw(lock, 0, 4, 8);
		assertTrue(AppContext.isGestureTogOn());
		assertEquals(check.getString(R.string.tips_gesture_pwd_wrong), ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
		draw(lock, 0, 1, 2, 5);
		// Only a matching pattern gives result code 2, and after it the toggle reads off.
		assertEquals(2, shadowOf(check).getResultCode());
		assertFalse(AppContext.isGestureTogOn());
	}

	@Test
	public void launchCheckOpensTheAppWithTheRightPattern() throws Exception {
		// With a pattern set, the first screen started from the launched main activity is the
		// gesture check.
		AppContext.setGesturePwd("0125");
		Activity check = next(launch().get());
		draw((GestureLockView) check.findViewById(R.id.gesture_view), 0, 1, 2, 5);
		// The right pattern finishes the check screen and starts nothing further.
		assertTrue(check.isFinishing());
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	@Test
	public void tooManyWrongPatternsAtLaunchLogOutToTheLoginScreen() throws Exception {
		// The user logs in first so that the lockout has a session to end.
		loginAs("13800000001", "123456");
		AppContext.setGesturePwd("0125");
		Activity check = next(launch().get());
		GestureLockView lock = (GestureLockView) check.findViewById(R.id.gesture_view);
		// This draws one wrong pattern fewer than the limit, leaving the last attempt pending: a
		// limit of N gives N−1 draws here.
		for (int i = 1; i < CommonConstant.GESTURE_PWD_ERROR_TIME; i++)
			draw(lock, 0, 4, 8);
		// Before the final attempt the title reports one try left and the screen stays open.
		assertEquals(check.getString(R.string.tips_gesture_pwd_error, 1), ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
		assertFalse(check.isFinishing());
		// Only this final wrong pattern ends the check. The screen finishes, a screen carrying tag
		// 1 in its args is started, and the user is logged out.
		draw(lock, 0, 4, 8);

		assertTrue(check.isFinishing());
		assertEquals(1, next(check).getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getInt("tag"));
		assertFalse(AppContext.instance().isLogin());
		// The cached login user is removed as well as the in-memory login.
		assertNull(CacheManager.readObject(check, CommonConstant.LOGIN_USER_KEY));
	}

	@Test
	public void noticesAreStoredOnceAndCountedUntilRead() throws Exception {
		// A fresh user with one purchase of 1000 in product 2 is set up before the More tab is
		// shown.
		registerUser("13500000001");
		loginAs("13500000001", "123456");
		buyAs("13500000001", 2, 1000);
		Activity main = moreTab();
		NoticeService service = Robolectric.buildService(NoticeService.class).create().get();
		// onStartCommand is called directly with a null intent and start id 1 instead of going
		// through startService, so the test decides when a fetch begins.
		service.onStartCommand(null, 0, 1);
		// The wait is on the static MainActivity.messageCount until it reaches three for this
		// buyer.
		idleUntil(() -> MainActivity.messageCount == 3);
		assertEquals(3, MainActivity.messageCount);
		assertEquals(View.VISIBLE, main.findViewById(R.id.newMsgTips).getVisibility());

		main.findViewById(R.id.myMessage).performClick();
		Activity messages = next(main);
		ListView list = (ListView) messages.findViewById(R.id.msgList);
		// The message list has to fill first. Clicking its single entry marks it read and drops
		// the unread count from 3 to 2.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		assertEquals(2, MainActivity.messageCount);

		// The broadcast count taken before the second start lets the wait end once that fetch has
		// announced itself.
		int counts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		service.onStartCommand(null, 0, 2);
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > counts);
		// The count staying at 2 shows that the notices already stored are not counted a second
		// time.
		assertEquals(2, MainActivity.messageCount);
		service.onDestroy();
	}

	@Test
	public void systemNewsOpensItsPageOrItsLink() throws Exception {
		loginAs("13800000001", "123456");
		Activity main = moreTab();
		// messageCount is static, so it is zeroed here and the wait below reaches 2 only from this
		// run's fetch.
		MainActivity.messageCount = 0;
		NoticeService service = Robolectric.buildService(NoticeService.class).create().get();
		service.onStartCommand(null, 0, 1);
		idleUntil(() -> MainActivity.messageCount >= 2);
		main.findViewById(R.id.myMessage).performClick();
		Activity messages = next(main);
		messages.findViewById(R.id.systemMessageTv).performClick();
		ListView news = (ListView) messages.findViewById(R.id.newsList);
		// Switching to system messages fills newsList, and the wait is for its two items.
		idleUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);

		// Each news item opens a web screen. Its URL is appended with a trailing space, so the
		// contains checks below work as ends-with checks on each URL.
		StringBuilder urls = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			shadowOf(news).performItemClick(i);
			urls.append(webUrl(next(messages))).append(' ');
		}
		// type 1: the page built from its content id; type 2: its own link
		assertTrue(urls.toString(), urls.toString().contains("/h5/news/1.html "));
		assertTrue(urls.toString(), urls.toString().contains("/h5/invite_activity.html "));
		service.onDestroy();
	}

	/**
	 * Opens the settings screen through the More tab's more_set entry.
	 */
	private static Activity settings() throws Exception {
		Activity main = moreTab();
		main.findViewById(R.id.more_set).performClick();
		return next(main);
	}

	@Test
	public void feedbackIsSentFromSettings() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.userFeedBack).performClick();
		Activity feedback = next(settings);
		((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加更多产品");
		feedback.findViewById(R.id.sureBtn).performClick();
		// Waits for any toast to appear before comparing its text with the success message.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(feedback.getString(R.string.tips_feed_back_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incomeRankingOpensForANamedUserAndIsRefusedWithoutAName() throws Exception {
		// The device's contacts, as the host's contacts provider answers: none.
		android.database.Cursor[] contacts = new android.database.Cursor[1];
		// Registers a contacts provider for ContactsContract.AUTHORITY whose query answers with an
		// empty cursor. The one-element array lets the anonymous class hand that cursor back to
		// the test, which checks later that the app closed it.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, new android.content.ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
				// Each query replaces the stored cursor, so the close check applies to the most
				// recent one.
				return contacts[0] = new android.database.MatrixCursor(new String[]{"contact_id", "data1", "mimetype"});
			}

			@Override
			public String getType(android.net.Uri uri) {
				return null;
			}

			@Override
			public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
				return null;
			}

			@Override
			public int delete(android.net.Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		loginAs("13800000001", "123456");
		Activity main = moreTab();
		main.findViewById(R.id.incomeRank).performClick();
		// The income-rank entry first shows a CommonDialog, and its positive button opens the
		// ranking screen.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
		Activity rank = next(main);
		ListView list = (ListView) rank.findViewById(R.id.rank_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(list.getAdapter().getItem(0).toString().contains("张三"));
		// The ranking must name the logged-in user, and the contacts cursor the app queried must
		// be closed by then.
		assertTrue(contacts[0].isClosed());

		// opting out of the ranking
		ShadowDialog.reset();
		main.findViewById(R.id.incomeRank).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		// The count is taken before the opt-out click, so exactly one new ranking POST shows the
		// choice was sent once.
		int ranking = java.util.Collections.frequency(server.requests, "POST /api/user/income_ranking");
		// No accessor is used for the not-public choice, so findText locates it by its label in
		// the dialog's view tree.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.not_public)).performClick();
		idleUntil(() -> java.util.Collections.frequency(server.requests, "POST /api/user/income_ranking") > ranking);
		assertEquals(ranking + 1, java.util.Collections.frequency(server.requests, "POST /api/user/income_ranking"));

		// A newly registered user who has bought nothing gets a dialog carrying the rank_forbiden
		// text instead.
		registerUser("13500000002");
		loginAs("13500000002", "123456");
		Activity other = moreTab();
		// The dialog records are reset again so the wait below sees this user's dialog and not the
		// one from the opt-out.
		ShadowDialog.reset();
		other.findViewById(R.id.incomeRank).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(other.getString(R.string.rank_forbiden)));
	}

	@Test
	public void settingsVersionCheckSaysUpToDate() throws Exception {
		Activity settings = settings();
		// Earlier toasts are cleared so the wait ends only on the answer to this version check.
		ShadowToast.reset();
		settings.findViewById(R.id.rl_version).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(R.string.is_new_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionalUpdateCanBeIgnoredAndForcedUpdateCannot() throws Exception {
		// showUpdateDialog is called directly with a version built here, so no server answer is
		// needed. An optional upgrade type gives a cancelable dialog.
		Activity main = launch().get();
		AppVersion version = new AppVersion();
		version.setVersionNumber("1.2.4");
		version.setUpgradeContent("新版本");
		version.setUpgradeType("optional");
		version.setUrl("http://127.0.0.1:" + stub.StubServer.DEFAULT_PORT + "/download/silverfoxwealth-1.2.4.apk");
		CommonUtil.showUpdateDialog(main, 123, version, 0);
		CommonDialog optional = (CommonDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(optional).isCancelable());

		// The same version object, switched to forced, gives a dialog that cannot be cancelled.
		version.setUpgradeType("forced");
		CommonUtil.showUpdateDialog(main, 123, version, 0);
		CommonDialog forced = (CommonDialog) ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(forced).isCancelable());
		// The host hands the bound service to the app's connection.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(main, DownloadService.class), Robolectric.buildService(DownloadService.class).create().get().onBind(null));
		// Confirming a forced update keeps the dialog showing while the download runs through the
		// bound service.
		forced.getPositiveBt().performClick();
		assertTrue(forced.isShowing());
		// peekNextStartedActivity leaves the intent queued, so the following
		// getNextStartedActivity still returns it.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file is read back from the path in the intent's data URI and must hold
		// exactly these bytes.
		assertEquals("APK 1.2.3", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void firstLaunchRecordsTheInstallOnce() throws Exception {
		// The first-launch flag starts set, and the first launch clears it once the install is
		// recorded.
		assertTrue(AppContext.getIsFirst());
		launch();
		idleUntil(() -> !AppContext.getIsFirst());
		assertFalse(AppContext.getIsFirst());
		int records = java.util.Collections.frequency(server.requests, "POST /api/install_record");
		launch();
		// The recommend request marks that the second launch has made its start-up calls, so the
		// install-record count is compared only after that point.
		idleUntil(() -> server.requests.contains("GET /api/product/recommend"));
		assertEquals(records, java.util.Collections.frequency(server.requests, "POST /api/install_record"));
	}

	@Test
	public void noInternetShowsThePopup() throws Exception {
		// A null active network makes the app see no connection at start-up.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		launch();
		// Idles the main looper once so the start-up work queued on it runs before the popup is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(AppContext.pop);
		assertTrue(AppContext.pop.isShowing());
	}

	@Test
	public void twoBackPressesWithinTwoSecondsExit() throws Exception {
		Activity main = launch().get();
		// No clock is advanced between the two presses, so the second press falls inside the
		// two-second window that the first press opens.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void profileHeaderShowsTheMaskedUserAndOpensPages() throws Exception {
		loginAs("13800000001", "123456");
		Activity main = moreTab();
		assertEquals("*三", ((TextView) main.findViewById(R.id.userName)).getText().toString());
		// The phone keeps its first three and last four digits: 13800000001 becomes 138 + **** +
		// 0001.
		assertEquals("138****0001", ((TextView) main.findViewById(R.id.userTel)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.userHeadImage).getVisibility());

		main.findViewById(R.id.tv_common_question).performClick();
		assertTrue(webUrl(next(main)).endsWith("/h5/common_question.html"));
		main.findViewById(R.id.selfInfoEnter).performClick();
		Activity centre = next(main);
		centre.findViewById(R.id.investStyleRl).performClick();
		// The invest-style page URL carries the logged-in phone number as its account parameter.
		assertTrue(webUrl(next(centre)).endsWith("/h5/invest_style.html?account=13800000001"));
	}

	@Test
	public void inviteFriendsShowsTheRegisterQrCodeAndShares() throws Exception {
		registerUser("13500000003");
		// Runs once for the preset user and once for a freshly registered one, so the code has to
		// differ per user.
		for (String cellphone : new String[]{"13800000001", "13500000003"}) {
			loginAs(cellphone, "123456");
			Activity main = moreTab();
			main.findViewById(R.id.tv_invite_friend).performClick();
			Activity invite = next(main);
			android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) invite.findViewById(R.id.iv_bar_code)).getDrawable()).getBitmap();
			// The bitmap's ARGB pixels are copied row by row, with stride equal to the width, for
			// ZXing to read.
			int[] pixels = new int[code.getWidth() * code.getHeight()];
			code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
			// QRCodeReader decodes the pixels through an RGB luminance source and a hybrid
			// binarizer, and the decoded text is the register address that page fetches. For
			// 13500000003 the masked phone is 135 + **** + 0003.
			String register = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
					new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
			// the register page names the inviting phone, masked
			assertTrue(page(register).contains(cellphone.substring(0, 3) + "****" + cellphone.substring(7)));
			((android.support.v7.app.AppCompatActivity) invite).getSupportActionBar().getCustomView().findViewById(R.id.imb_share).performClick();
			// The share button sits in the action bar's custom view and opens a ShareDialog.
			assertTrue(ShadowDialog.getLatestDialog() instanceof com.cn.syrinix.silverfoxwealth.share.ShareDialog);
		}
	}

	@Test
	public void customerServiceIsCalledAfterConfirming() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.rlServicePhone).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
		// Confirming the dialog starts an ACTION_CALL intent from the settings screen to the
		// phone_num resource.
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + settings.getString(R.string.phone_num), call.getDataString());
	}

	@Test
	public void newsPushOpensTheNewsPage() throws Exception {
		// Starting MainActivity with the news-push extras makes it open the page for newsId 1
		// right after setup.
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		launch.putExtra("isPushNews", true);
		launch.putExtra("newsId", 1);
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertTrue(webUrl(next(main)).endsWith("/h5/news/1.html"));
	}
}
