/*
 * Robolectric tests of the account flows (login, registration, logout, password reset and trade
 * password), driven through the real screens against the stub server from AppTestSupport. The
 * private helpers walk the UI to a starting screen: phoneScreen opens the More tab and the login
 * entry, openPasswordScreen enters a number and continues, and forgottenPassword goes on to the ID
 * card check. Every step that waits on a reply uses idleUntil, and next() builds each started
 * activity, so assertions see screens in the order the app opens them.
 */
package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.model.SimpleBackPage;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	/** From the More tab: the phone screen, as a logged-out user. */
	private static Activity phoneScreen() throws Exception {
		Activity main = launch().get();
		// Waits until the server has seen the version request before switching tabs.
		idleUntil(() -> server.requests.contains("GET /api/version/ANDROID"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idleUntil(() -> main.findViewById(R.id.selfInfoEnter) != null);
		main.findViewById(R.id.selfInfoEnter).performClick();
		return next(main);
	}

	/** The phone screen, then the password screen. */
	private Activity openPasswordScreen(String cellphone) throws Exception {
		Activity phone = phoneScreen();
		((EditText) phone.findViewById(R.id.login_cellphone_num_et)).setText(cellphone);
		// Confirms the number was accepted as input before moving on.
		assertTrue(phone.findViewById(R.id.next).isEnabled());
		phone.findViewById(R.id.next).performClick();
		return next(phone);
	}

	@Test
	public void loginWithPasswordStoresTokenAndUser() throws Exception {
		Activity pwd = openPasswordScreen("13800000001");
		((EditText) pwd.findViewById(R.id.et_login_password)).setText("123456");
		pwd.findViewById(R.id.complete).performClick();
		// The password screen finishing is the sign that login completed.
		idleUntil(pwd::isFinishing);

		assertTrue(pwd.isFinishing());
		// A successful login must leave a token, the user in AppContext, and the user cached under
		// LOGIN_USER_KEY with the name the server returned.
		assertFalse(AppContext.getAccesstoken().isEmpty());
		assertEquals("13800000001", AppContext.instance().getLoginUser().getCellphone());
		User cached = (User) CacheManager.readObject(pwd, CommonConstant.LOGIN_USER_KEY);
		assertNotNull(cached);
		assertEquals("张三", cached.getName());
	}

	@Test
	public void registrationWithSmsCodeLogsIn() throws Exception {
		// A fresh number per run, because the server keeps its accounts for the whole class:
		// nanoTime % 900 = 42 gives "13900000142".
		String cellphone = "13900000" + (100 + (int) (System.nanoTime() % 900));
		Activity register = openPasswordScreen(cellphone);
		// A number with no account leads to the register page instead of the login password page.
		assertEquals(SimpleBackPage.SETREGISTERPWD.getValue(), register.getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));
		((EditText) register.findViewById(R.id.et_identify_code)).setText(server.accounts.sentCode(cellphone, "reg"));
		((EditText) register.findViewById(R.id.setPassword)).setText("abc12345");
		register.findViewById(R.id.sureBtn).performClick();
		idleUntil(register::isFinishing);

		assertTrue(register.isFinishing());
		assertEquals(cellphone, AppContext.instance().getLoginUser().getCellphone());
		assertFalse(AppContext.getAccesstoken().isEmpty());
	}

	@Test
	public void logoutClearsUserGestureCardAndSignTime() throws Exception {
		loginAs("13800000001", "123456");
		// Gesture password and sign time are set beforehand, so logout can be seen clearing them.
		AppContext.setGesturePwd("0125");
		AppContext.setSignTime(System.currentTimeMillis());
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idleUntil(() -> main.findViewById(R.id.logout_btn) != null);
		main.findViewById(R.id.logout_btn).performClick();
		// Logout asks for confirmation first; clicking the positive button of that CommonDialog
		// confirms it.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
		idleUntil(() -> server.requests.contains("POST /api/user/logout"));

		assertFalse(AppContext.instance().isLogin());
		assertNull(CacheManager.readObject(main, CommonConstant.LOGIN_USER_KEY));
		assertFalse(AppContext.isGestureTogOn());
		// The sign time must be reset to 0; -1 is only the default for a missing key, so an absent
		// value fails this check too.
		assertEquals(0, AppContext.getPreferences().getLong(AppContext.KEY_SIGN_TIME, -1));
		// The login prompt row shows again once no user is logged in.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_click_login).getVisibility());
	}

	@Test
	public void wrongPasswordShowsPasswordError() throws Exception {
		Activity pwd = openPasswordScreen("13800000001");
		((EditText) pwd.findViewById(R.id.et_login_password)).setText("654321");
		pwd.findViewById(R.id.complete).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(pwd.getString(R.string.tips_password_error), ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		// A failed login must not leave a token behind.
		assertTrue(AppContext.getAccesstoken().isEmpty());
	}

	@Test
	public void smsCodeCanBeResentAfterTheCountdown() throws Exception {
		String cellphone = "13300000001";
		Activity register = openPasswordScreen(cellphone);
		View resend = register.findViewById(R.id.reSendTv);
		assertFalse(resend.isEnabled());
		// Advances the main looper clock by 61 s so the resend countdown runs out.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		assertTrue(resend.isEnabled());
		String first = server.accounts.sentCode(cellphone, "reg");
		// Counts the identify-code requests so far, so the wait below notices a new one.
		int sent = java.util.Collections.frequency(server.requests, "POST /api/user/identify_code");
		resend.performClick();
		idleUntil(() -> java.util.Collections.frequency(server.requests, "POST /api/user/identify_code") > sent);
		assertFalse(resend.isEnabled());
		// A code was already sent when the register screen opened.
		assertNotNull(first);
	}

	/** From the password screen's forgotten-password link to the reset screen, through the ID card for an investor. */
	private Activity forgottenPassword(String idcard) throws Exception {
		Activity pwd = openPasswordScreen("13800000001");
		pwd.findViewById(R.id.tv_forget_psd).performClick();
		Activity find = next(pwd);
		((EditText) find.findViewById(R.id.login_cellphone_num_et)).setText("13800000001");
		find.findViewById(R.id.next).performClick();
		Activity id = next(find);
		((EditText) id.findViewById(R.id.idcard_input_et)).setText(idcard);
		id.findViewById(R.id.btnNext).performClick();
		return id;
	}

	@Test
	public void forgottenPasswordResetWithIdCardAndSmsCode() throws Exception {
		// An ID card matching the account leads on to the reset screen, where the code sent for
		// "login" is entered.
		Activity reset = next(forgottenPassword("110101199001011234"));
		((EditText) reset.findViewById(R.id.et_identify_code)).setText(server.accounts.sentCode("13800000001", "login"));
		((EditText) reset.findViewById(R.id.setPassword)).setText("123456");
		reset.findViewById(R.id.sureBtn).performClick();
		idleUntil(reset::isFinishing);
		assertEquals(reset.getString(R.string.tips_password_reset_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordAsksTheServerForTheNumberEntered() throws Exception {
		// the phone screen saw a number that is not a customer's; the number entered first is one
		registerUser("13300000005");
		Activity pwd = openPasswordScreen("13300000005");
		pwd.findViewById(R.id.tv_forget_psd).performClick();
		Activity find = next(pwd);
		((EditText) find.findViewById(R.id.login_cellphone_num_et)).setText("13800000001");
		find.findViewById(R.id.next).performClick();
		// The first number, which has an account, passes on to the ID card screen.
		assertNotNull(next(find).findViewById(R.id.idcard_input_et));
		((EditText) find.findViewById(R.id.login_cellphone_num_et)).setText("13300000005");
		// The same find screen is reused with the second number. next() already consumed the
		// earlier start, so the next() call below waits for a new one.
		find.findViewById(R.id.next).performClick();
		// For a number that is not a customer's, the started screen carries "noCustomer" in place
		// of an ID card.
		assertEquals("noCustomer", next(find).getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getString("idcard"));
	}

	@Test
	public void loginScreensEndTheWaitOnRepliesTheyCannotUse() throws Exception {
		Activity phone = phoneScreen();
		BaseFragment page = (BaseFragment) fragmentOf(phone);
		// A wait dialog is shown by hand, then a reply the page can't use is injected through its
		// mHandler field. The page must close the dialog and show an error toast; an HTML body is
		// not JSON and gives load_error.
		Dialog wait = page.showWaitDialog();
		reply(page, "mHandler", "<html>busy</html>");
		assertFalse(wait.isShowing());
		assertEquals(phone.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());

		((EditText) phone.findViewById(R.id.login_cellphone_num_et)).setText("13800000001");
		phone.findViewById(R.id.next).performClick();
		Activity pwd = next(phone);
		page = (BaseFragment) fragmentOf(pwd);
		wait = page.showWaitDialog();
		// On the password screen, a JSON reply with code 500 gives tips_login_error instead.
		reply(page, "mHandler", "{\"code\":500,\"msg\":\"busy\"}");
		assertFalse(wait.isShowing());
		assertEquals(pwd.getString(R.string.tips_login_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgottenPasswordRefusesAnotherIdCard() throws Exception {
		Activity id = forgottenPassword("110101199001019999");
		// A card that doesn't match the account yields the ID card error toast.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(id.getString(R.string.tips_check_idcard_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredTokenSendsTheUserToThePhoneScreen() throws Exception {
		loginAs("13800000001", "123456");
		// An expired token and a sign time of -1 are set before launch. The sign button, once
		// visible, must lead to the phone input page.
		AppContext.setAccessToken("expired");
		AppContext.setSignTime(-1);
		Activity main = launch().get();
		View sign = main.findViewById(R.id.sign_tv);
		idleUntil(() -> sign.getVisibility() == View.VISIBLE);
		sign.performClick();
		assertEquals(SimpleBackPage.LOGINCELLPHONEINPUT.getValue(), next(main).getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));
	}

	@Test
	public void userCentreShowsTheUserFromTheServer() throws Exception {
		Activity centre = userCentre("13800000001")[0];
		idleUntil(() -> server.requests.contains("POST /api/user/info/13800000001"));
		String shown = shownText(centre.getWindow().getDecorView());
		// Name and number appear masked, as "*三" and "138****0001".
		assertTrue(shown, shown.contains("*三"));
		assertTrue(shown, shown.contains("138****0001"));
	}

	@Test
	public void loginPasswordChangedOnlyWithTheRightOldOne() throws Exception {
		registerUser("13300000002");
		Activity manager = userCentre("13300000002")[1];
		manager.findViewById(R.id.update_login_pwd).performClick();
		Activity update = next(manager);
		((EditText) update.findViewById(R.id.old_login_pwd)).setText("000000");
		((EditText) update.findViewById(R.id.new_login_pwd)).setText("abc12345");
		((EditText) update.findViewById(R.id.repeat_new_pwd)).setText("abc12345");
		update.findViewById(R.id.sureUpdate).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(update.getString(R.string.tips_old_pwd_error), ShadowToast.getTextOfLatestToast());

		// Clears the previous toast so the wait below sees only the new one.
		ShadowToast.reset();
		((EditText) update.findViewById(R.id.old_login_pwd)).setText("123456");
		update.findViewById(R.id.sureUpdate).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(update.getString(R.string.tips_update_success), ShadowToast.getTextOfLatestToast());
		// Checks directly on the server that the new password now logs in.
		assertEquals(200, post("/api/user/login", null, "cellphone=13300000002&password=abc12345").get("code").getAsInt());
	}

	private static void enterTradePassword(Activity screen, String password) throws Exception {
		((GridPasswordView) screen.findViewById(R.id.setTradePwdView)).getInputView().setText(password);
		// Waits until the grid clears itself after an entry or the screen finishes, either of
		// which means the entry was taken.
		idleUntil(() -> ((GridPasswordView) screen.findViewById(R.id.setTradePwdView)).getPassWord().isEmpty() || screen.isFinishing());
	}

	@Test
	public void tradePasswordChangedAfterTheOldOneIsChecked() throws Exception {
		registerUser("13300000003");
		Activity manager = userCentre("13300000003")[1];
		manager.findViewById(R.id.update_trade_pwd).performClick();
		Activity update = next(manager);
		// nothing to submit before the old password is checked and the new one confirmed
		ShadowDialog.reset();
		// The dialog record was just reset, so the null check proves this click opened no dialog.
		update.findViewById(R.id.btn_complete).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		((GridPasswordView) update.findViewById(R.id.setTradePwdView)).getInputView().setText("111111");
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		// A wrong old password opens a CommonDialog whose text is tips_trade_pwd_error formatted
		// with "2".
		assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(update.getString(R.string.tips_trade_pwd_error, "2")));

		// Check requests are counted before the right password is entered, so the wait can see the
		// new one.
		int checks = java.util.Collections.frequency(server.requests, "POST /api/trade_password/check");
		((GridPasswordView) update.findViewById(R.id.setTradePwdView)).getInputView().setText("123456");
		idleUntil(() -> java.util.Collections.frequency(server.requests, "POST /api/trade_password/check") > checks);
		TextView title = (TextView) update.findViewById(R.id.tv_title);
		// The title switches to asking for a new password once the old one is accepted.
		idleUntil(() -> title.getText().toString().equals(update.getString(R.string.please_reset_new_trade_pwd)));
		// Entered twice: the new password, then its confirmation.
		enterTradePassword(update, "654321");
		enterTradePassword(update, "654321");
		idleUntil(update::isFinishing);
		// The server now accepts the new trade password.
		assertEquals(200, post("/api/trade_password/check", AppContext.getAccesstoken(), "account=13300000003&tradePassword=654321").get("code").getAsInt());
	}

	@Test
	public void tradePasswordFoundWithNameIdCardAndSmsCode() throws Exception {
		Activity manager = userCentre("13800000001")[1];
		manager.findViewById(R.id.find_trade_pwd).performClick();
		Activity find = next(manager);
		((EditText) find.findViewById(R.id.cet_real_name)).setText("张三");
		((EditText) find.findViewById(R.id.cet_idcard)).setText("110101199001019999");
		find.findViewById(R.id.nextBtn).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// A mismatched ID card shows a toast and starts no further screen.
		assertNull(shadowOf(find).peekNextStartedActivity());

		((EditText) find.findViewById(R.id.cet_idcard)).setText("110101199001011234");
		find.findViewById(R.id.nextBtn).performClick();
		Activity code = next(find);
		// no resend while the countdown runs
		assertFalse(code.findViewById(R.id.reSendTv).isEnabled());
		((EditText) code.findViewById(R.id.et_identify_code)).setText(server.accounts.sentCode("13800000001", "trade"));
		code.findViewById(R.id.nextBtn).performClick();
		Activity set = next(code);
		enterTradePassword(set, "123456");
		enterTradePassword(set, "123456");
		idleUntil(set::isFinishing);
		// The set screen reports success to its caller with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
	}

	@Test
	public void tradePasswordSetBeforeTheFirstPurchase() throws Exception {
		// A null trade password leaves it unset, so purchase must lead to the set screen.
		registerUser("13300000004", null);
		loginAs("13300000004", "123456");
		Activity main = launch().get();
		TextView name = (TextView) main.findViewById(R.id.productName);
		// Waits for the product to load before tapping purchase.
		idleUntil(() -> name.getText().length() > 0);
		main.findViewById(R.id.purchase).performClick();
		Activity set = next(main);
		enterTradePassword(set, "135790");
		enterTradePassword(set, "135790");
		idleUntil(set::isFinishing);
		// The logged-in user now holds a trade password.
		assertFalse(AppContext.instance().getLoginUser().getTradePassword().isEmpty());
	}

	@Test
	public void phoneNumberTheServerRefusesShowsItsMessage() throws Exception {
		Activity phone = phoneScreen();
		((EditText) phone.findViewById(R.id.login_cellphone_num_et)).setText("10000000000");
		phone.findViewById(R.id.next).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server's own message for the refused number is shown as it is.
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		// No screen is started for a refused number.
		assertNull(shadowOf(phone).peekNextStartedActivity());
	}
}
