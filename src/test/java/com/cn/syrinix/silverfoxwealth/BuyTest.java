/*
 * Runs purchases end to end under Robolectric, from the recommend tab or the product list through
 * the pay screen and back to the assets tab. Along the way it covers card binding, red bags, the
 * trade-password dialog and the result screens. payScreen opens the pay screen directly through
 * UIHelper, using a product fetched from the test server and a trade card saved in the app cache
 * beforehand. MobileSecurePayer.setPaysForTest decides whether the payment step succeeds. Tests
 * that need a paid order turn it on, and the After method turns it off so the flag does not carry
 * into the next test. Server effects are checked by counting orders or the requests the test
 * server recorded.
 */
package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.CustomerBank;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.share.OpenRebateDialog;
import com.cn.syrinix.silverfoxwealth.share.ShareRebateDialog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.util.lianlian.MobileSecurePayer;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.GridPasswordView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyTest extends AppTestSupport {
	/**
	 * Held as a field so a test can pause and resume the main activity after the purchase screens
	 * close, and then read which tab it shows.
	 */
	private ActivityController<? extends Activity> main;

	@After
	public void unpaid() {
		MobileSecurePayer.setPaysForTest(false);
	}

	/** From the recommend tab's buy button to the pay screen. */
	private Activity payFromRecommend(String cellphone) throws Exception {
		loginAs(cellphone, "123456");
		main = launch();
		TextView name = (TextView) main.get().findViewById(R.id.productName);
		// Buy is clicked only once the recommended product's name is drawn, which means its data
		// has loaded.
		idleUntil(() -> name.getText().length() > 0);
		main.get().findViewById(R.id.purchase).performClick();
		return next(main.get());
	}

	/** The pay screen as goBuy opens it, with the card the last payment left in the cache. */
	private Activity payScreen(String cellphone, int productId) throws Exception {
		loginAs(cellphone, "123456");
		main = launch();
		// The card saved under user_customer_bank_key is the one the pay screen starts with, so no
		// card needs choosing before commit.
		AppContext.instance().saveTradeBank(main.get(), new CustomerBank("01020000", "中国工商银行", "6222021234567890", 0, null),
				"user_customer_bank_key");
		Bundle bundle = new Bundle();
		// The product is the server's detail for productId, parsed with Gson into a Product and
		// passed to the pay page under to_buy_product.
		bundle.putSerializable("to_buy_product", new com.google.gson.Gson().fromJson(get("/api/product/detail/" + productId), Product.class));
		UIHelper.showPayPageFragment(main.get(), bundle);
		Activity pay = next(main.get());
		((CheckBox) pay.findViewById(R.id.cb_agree)).setChecked(true);
		return pay;
	}

	/**
	 * From the pay screen's card row to the bound-card list, once it was asked for, and on to the
	 * add-card screen with the first supported bank chosen. Returns the list and the add-card screen.
	 */
	private static Activity[] addCardScreen(Activity pay) throws Exception {
		// Requests are counted before the click so that only those sent afterwards are searched
		// for the bound-card request of the logged-in account.
		int asked = server.requests.size();
		pay.findViewById(R.id.choose_bank_card).performClick();
		Activity choose = next(pay);
		String banded = "POST /api/bank/banded/" + AppContext.instance().getLoginUser().getAccount();
		idleUntil(() -> server.requests.subList(asked, server.requests.size()).contains(banded));
		choose.findViewById(R.id.tv_add_bank_card).performClick();
		Activity add = next(choose);
		add.findViewById(R.id.getSupportBanks).performClick();
		Activity banks = next(add);
		ListView list = (ListView) banks.findViewById(R.id.bankList);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Picking item 0 and returning that result to the add-card screen chooses the first
		// supported bank.
		shadowOf(list).performItemClick(0);
		returnResult(banks, add);
		return new Activity[]{choose, add};
	}

	/**
	 * Types the count into the second child of pdView. On product 1 a count of 3 gives a total of
	 * 300元.
	 */
	private static void setCount(Activity pay, int count) {
		((EditText) ((ViewGroup) pay.findViewById(R.id.pdView)).getChildAt(1)).setText(String.valueOf(count));
	}

	/** Commits, waits for the trade-password dialog, enters the password and confirms. */
	private static void commitWithTradePassword(Activity pay, String password) throws Exception {
		pay.findViewById(R.id.commit).performClick();
		// The trade-password prompt is a CommonDialog holding a GridPasswordView, so the method
		// waits for that type before typing the password.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		((GridPasswordView) dialog.findViewById(R.id.setTradePwdView)).getInputView().setText(password);
		dialog.getPositiveBt().performClick();
	}

	private static Dialog dialogAfter(Dialog before) throws Exception {
		// Returns the newest CommonDialog that is not the dialog passed in. Passing null accepts
		// the first CommonDialog shown.
		idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CommonDialog);
		return ShadowDialog.getLatestDialog();
	}

	private int ordersOf(String cellphone, int productId) throws Exception {
		// Reads the user's number of orders of a product from the msg field of the server's
		// order_count reply.
		return post("/api/product/order_count", AppContext.getAccesstoken(), "productId=" + productId + "&account=" + cellphone).get("msg").getAsInt();
	}

	@Test
	public void buyNoviceProductWithNewCardThenAssetsTab() throws Exception {
		String cellphone = "13700000001";
		registerUser(cellphone);
		Activity pay = payFromRecommend(cellphone);
		Activity[] screens = addCardScreen(pay);
		Activity choose = screens[0], add = screens[1];
		// A new account's card list shows its not-bound panel while the add-card screen is open.
		idleUntil(() -> choose.findViewById(R.id.ll_not_band).getVisibility() == android.view.View.VISIBLE);
		assertEquals(android.view.View.VISIBLE, choose.findViewById(R.id.ll_not_band).getVisibility());
		((EditText) add.findViewById(R.id.cet_name)).setText("李四");
		((EditText) add.findViewById(R.id.cet_card_num)).setText("110101199202022345");
		((EditText) add.findViewById(R.id.userCardNum)).setText("6222020000000001");
		add.findViewById(R.id.band_btn).performClick();
		// Binding finishes the add-card screen. Its result is then handed back to the card list,
		// and from the list to the pay screen.
		idleUntil(add::isFinishing);
		returnResult(add, choose);
		returnResult(choose, pay);
		// The chosen card reads as the bank name plus the last four digits typed, 0001.
		assertEquals("中国工商银行（尾号0001）", ((TextView) pay.findViewById(R.id.selectedBandedBank)).getText().toString());

		((CheckBox) pay.findViewById(R.id.cb_agree)).setChecked(true);
		MobileSecurePayer.setPaysForTest(true);
		commitWithTradePassword(pay, "123456");
		Activity success = next(pay);
		assertEquals(1, ordersOf(cellphone, 1));
		success.findViewById(R.id.sureBtn).performClick();
		returnResult(success, pay);
		assertTrue(pay.isFinishing());
		// Pausing and resuming main lets it act on the finished purchase, after which it shows tab
		// 2, the assets tab.
		main.pause().resume();
		assertEquals(2, ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void buyFromTheProductDetailClosesItAndShowsTheAssetsTab() throws Exception {
		registerUser("13700000006");
		loginAs("13700000006", "123456");
		main = launch();
		AppContext.instance().saveTradeBank(main.get(), new CustomerBank("01020000", "中国工商银行", "6222021234567890", 0, null),
				"user_customer_bank_key");
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idleUntil(() -> main.get().findViewById(R.id.expandablelist) != null);
		android.widget.ExpandableListView list = (android.widget.ExpandableListView) main.get().findViewById(R.id.expandablelist);
		idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		// On tab 1, flat position 2 of the product list opens a product detail, which is used once
		// its action-bar title is filled.
		list.performItemClick(null, 2, 0);
		Activity detail = next(main.get());
		TextView name = (TextView) ((android.support.v7.app.AppCompatActivity) detail).getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
		idleUntil(() -> name.getText().length() > 0);
		// The buy bar is reached by a tap at its screen position rather than by performClick.
		tapOnScreen(detail, detail.findViewById(R.id.ll_buy));
		Activity pay = next(detail);
		((CheckBox) pay.findViewById(R.id.cb_agree)).setChecked(true);
		MobileSecurePayer.setPaysForTest(true);
		commitWithTradePassword(pay, "123456");
		Activity success = next(pay);
		success.findViewById(R.id.sureBtn).performClick();
		returnResult(success, pay);
		assertTrue(pay.isFinishing());
		// Once the pay screen has finished, coming back to the detail closes it as well, so main
		// resumes on the assets tab.
		comeBack(detail);
		assertTrue(detail.isFinishing());
		main.pause().resume();
		assertEquals(2, ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void payDetailsTakeMultiplesOfTheLowestAmountUpToTheHighest() throws Exception {
		Activity pay = payScreen("13800000001", 1);
		// Three units give 300元. The expected income is 300 × 10.5% = 31.5 a year, and × 30 / 365
		// ≈ 2.589, shown as 2.59.
		setCount(pay, 3);
		assertEquals("300元", ((TextView) pay.findViewById(R.id.totalResult)).getText().toString());
		// 300 × (9.5 + 1.0)% × 30 / 365
		assertTrue(((TextView) pay.findViewById(R.id.may_income_amount)).getText().toString().contains("2.59"));

		// 101 units come to 10100, above the highest amount of 10000, so commit only toasts that
		// limit.
		setCount(pay, 101);
		pay.findViewById(R.id.commit).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(pay.getString(R.string.tips_hightest_pay_money, "10000"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviteRedBagIsUsableFirstAndItsPaymentOffersTheShareReward() throws Exception {
		Activity pay = payScreen("13800000001", 2);
		pay.findViewById(R.id.rl_choose_red_bag).performClick();
		Activity bags = next(pay);
		ListView list = (ListView) bags.findViewById(R.id.red_bag_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Item 0 is expected to be the invite red bag, shown on the pay screen as a rebate of 50.
		shadowOf(list).performItemClick(0);
		returnResult(bags, pay);
		assertEquals(pay.getString(R.string.rebate_num, "50"), ((TextView) pay.findViewById(R.id.tv_choose_red_bag)).getText().toString());

		MobileSecurePayer.setPaysForTest(true);
		commitWithTradePassword(pay, "123456");
		// After the paid order, the share-reward dialog follows the success screen. Sharing to
		// WeChat from it must then show OpenRebateDialog.
		next(pay);
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareRebateDialog);
		((ShareRebateDialog) ShadowDialog.getLatestDialog()).getTvShare().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ly_share_weixin).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OpenRebateDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cumulativeRedBagMustEqualTheTotal() throws Exception {
		Activity pay = payScreen("13800000001", 2);
		pay.findViewById(R.id.rl_choose_red_bag).performClick();
		Activity bags = next(pay);
		ListView list = (ListView) bags.findViewById(R.id.red_bag_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Chooses the last red bag whose cumulative is 2 and keeps the pay screen's default
		// amount.
		int cumulative = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((com.cn.syrinix.silverfoxwealth.model.UserRebate) list.getAdapter().getItem(i)).getCumulative() == 2)
				cumulative = i;
		shadowOf(list).performItemClick(cumulative);
		returnResult(bags, pay);

		int served = server.requests.size();
		pay.findViewById(R.id.commit).performClick();
		Dialog tip = dialogAfter(null);
		assertTrue(shownText(tip.getWindow().getDecorView()).contains(pay.getString(R.string.card_rebate_info)));
		// Committing shows the card-rebate tip without sending any request.
		assertEquals(served, server.requests.size());
	}

	@Test
	public void wrongTradePasswordTellsTheAttemptsLeft() throws Exception {
		registerUser("13700000002");
		Activity pay = payScreen("13700000002", 4);
		// A wrong password must bring a new dialog saying 2 attempts remain.
		commitWithTradePassword(pay, "000000");
		Dialog tip = dialogAfter(ShadowDialog.getLatestDialog());
		assertTrue(shownText(tip.getWindow().getDecorView()).contains(pay.getString(R.string.tips_trade_pwd_error, "2")));
	}

	@Test
	public void unpaidShowsThePaymentErrorAndPostsNoOrder() throws Exception {
		registerUser("13700000003");
		Activity pay = payScreen("13700000003", 4);
		// With setPaysForTest left off, the payment reports unpaid with status and code 1006, and
		// the server records no order of product 4.
		commitWithTradePassword(pay, "123456");
		Dialog tip = dialogAfter(ShadowDialog.getLatestDialog());
		assertTrue(shownText(tip.getWindow().getDecorView()).contains(pay.getString(R.string.tips_lian_lian_pay_error, "未支付", "1006")));
		assertEquals(0, ordersOf("13700000003", 4));
	}

	@Test
	public void soldOutProductIsRefused() throws Exception {
		registerUser("13700000004");
		Activity pay = payScreen("13700000004", 5);
		MobileSecurePayer.setPaysForTest(true);
		commitWithTradePassword(pay, "123456");
		next(pay);
		assertEquals(1, ordersOf("13700000004", 5));

		// After one order of product 5, a second pay screen for it is refused at commit with the
		// sold-out tip.
		Activity again = payScreen("13700000004", 5);
		again.findViewById(R.id.commit).performClick();
		Dialog tip = dialogAfter(ShadowDialog.getLatestDialog());
		assertTrue(shownText(tip.getWindow().getDecorView()).contains(again.getString(R.string.product_sold_out)));
	}

	@Test
	public void boundCardIsPickedAndTheAgreementShown() throws Exception {
		registerUser("13700000005");
		loginAs("13700000005", "123456");
		buyAs("13700000005", 4, 5000);
		Activity pay = payScreen("13700000005", 2);
		pay.findViewById(R.id.tv_service_agreement).performClick();
		assertTrue(webUrl(next(pay)).endsWith("/h5/service_agreement.html"));

		pay.findViewById(R.id.choose_bank_card).performClick();
		Activity choose = next(pay);
		ListView cards = (ListView) choose.findViewById(R.id.bandedBanks);
		// After the earlier purchase, the account is expected to have exactly one bound card, the
		// one ending 0009.
		idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
		shadowOf(cards).performItemClick(0);
		returnResult(choose, pay);
		assertEquals("中国工商银行（尾号0009）", ((TextView) pay.findViewById(R.id.selectedBandedBank)).getText().toString());
		// another amount keeps the card picked
		setCount(pay, 2);
		assertEquals("中国工商银行（尾号0009）", ((TextView) pay.findViewById(R.id.selectedBandedBank)).getText().toString());

		// the card list left before the server's reply that the sign-in expired
		pay.findViewById(R.id.choose_bank_card).performClick();
		Activity left = next(pay);
		idleUntil(() -> ((ListView) left.findViewById(R.id.bandedBanks)).getAdapter() != null);
		// The fragment is kept so that its handler can receive the late 401 reply after the screen
		// has been left. The test passes if that reply throws nothing.
		Object page = fragmentOf(left);
		leave(left);
		reply(page, "bandedBankHandler", "{\"code\":401,\"msg\":\"expired\"}");
	}

	@Test
	public void payAndAddCardEndTheWaitOnEveryReply() throws Exception {
		Activity pay = payScreen("13800000001", 2);
		BaseFragment page = (BaseFragment) fragmentOf(pay);
		// Each step opens the wait dialog by hand, feeds a handler a failing reply, and checks
		// that the dialog is closed and the matching toast is shown.
		Dialog wait = page.showWaitDialog();
		reply(page, "userInfoHandler", "{\"code\":500,\"msg\":\"busy\"}");
		assertFalse(wait.isShowing());
		assertEquals(pay.getString(R.string.tips_pay_error), ShadowToast.getTextOfLatestToast());

		Activity add = addCardScreen(pay)[1];
		// MD5_KEY is static, so its value is saved here and written back after the reply carrying
		// an empty key and sign. The later steps and tests then use the earlier value.
		String key = CommonConstant.MD5_KEY;
		page = (BaseFragment) fragmentOf(add);
		wait = page.showWaitDialog();
		reply(page, "getMD5_KEYHandler", "{\"code\":500,\"msg\":\"busy\"}");
		assertFalse(wait.isShowing());
		assertEquals(add.getString(R.string.get_md5_key_error), ShadowToast.getTextOfLatestToast());
		page.showWaitDialog();
		reply(page, "getMD5_KEYHandler", "{\"code\":200,\"msg\":{\"key\":\"\",\"sign\":\"\"}}");
		assertFalse(wait.isShowing());
		CommonConstant.MD5_KEY = key;
		page.showWaitDialog();
		reply(page, "bandCardHandler", "{\"code\":401,\"msg\":\"expired\"}");
		assertFalse(wait.isShowing());
		assertEquals(add.getString(R.string.tips_search_bank_card_error), ShadowToast.getTextOfLatestToast());

		// the connection lost once the form was ready: nothing is sent, so nothing to wait for
		((EditText) add.findViewById(R.id.userCardNum)).setText("6222020000000017");
		// With no active network and the dialog record reset, a click on bind must open no dialog
		// at all.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		ShadowDialog.reset();
		add.findViewById(R.id.band_btn).performClick();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void cardOfAnotherBankIsRefused() throws Exception {
		Activity pay = payScreen("13800000001", 2);
		Activity add = addCardScreen(pay)[1];
		// a China Merchants Bank number for the ICBC chosen
		((EditText) add.findViewById(R.id.userCardNum)).setText("6214850000000001");
		// The typed number does not belong to the first supported bank chosen, so bind toasts the
		// mismatch and the add-card screen stays open.
		add.findViewById(R.id.band_btn).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(add.getString(R.string.tips_card_num_not_suit_bank_name), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
