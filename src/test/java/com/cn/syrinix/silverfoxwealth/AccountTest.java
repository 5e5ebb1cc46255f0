package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.model.SimpleBackPage;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	/** From the More tab: the phone screen, then the password screen, as a logged-out user. */
	private Activity openPasswordScreen(String cellphone) throws Exception {
		Activity main = launch().get();
		idleUntil(() -> server.requests.contains("GET /api/version/ANDROID"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idleUntil(() -> main.findViewById(R.id.selfInfoEnter) != null);
		main.findViewById(R.id.selfInfoEnter).performClick();
		Activity phone = next(main);
		((EditText) phone.findViewById(R.id.login_cellphone_num_et)).setText(cellphone);
		assertTrue(phone.findViewById(R.id.next).isEnabled());
		phone.findViewById(R.id.next).performClick();
		return next(phone);
	}

	@Test
	public void loginWithPasswordStoresTokenAndUser() throws Exception {
		Activity pwd = openPasswordScreen("13800000001");
		((EditText) pwd.findViewById(R.id.et_login_password)).setText("123456");
		pwd.findViewById(R.id.complete).performClick();
		idleUntil(pwd::isFinishing);

		assertTrue(pwd.isFinishing());
		assertFalse(AppContext.getAccesstoken().isEmpty());
		assertEquals("13800000001", AppContext.instance().getLoginUser().getCellphone());
		User cached = (User) CacheManager.readObject(pwd, CommonConstant.LOGIN_USER_KEY);
		assertNotNull(cached);
		assertEquals("张三", cached.getName());
	}

	@Test
	public void registrationWithSmsCodeLogsIn() throws Exception {
		String cellphone = "13900000" + (100 + (int) (System.nanoTime() % 900));
		Activity register = openPasswordScreen(cellphone);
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
		AppContext.setGesturePwd("0125");
		AppContext.setSignTime(System.currentTimeMillis());
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		idleUntil(() -> main.findViewById(R.id.logout_btn) != null);
		main.findViewById(R.id.logout_btn).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
		idleUntil(() -> server.requests.contains("POST /api/user/logout"));

		assertFalse(AppContext.instance().isLogin());
		assertNull(CacheManager.readObject(main, CommonConstant.LOGIN_USER_KEY));
		assertFalse(AppContext.isGestureTogOn());
		assertEquals(0, AppContext.getPreferences().getLong(AppContext.KEY_SIGN_TIME, -1));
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
		assertTrue(AppContext.getAccesstoken().isEmpty());
	}
}
