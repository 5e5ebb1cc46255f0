/*
 * Drives the assets tab of the launched app under Robolectric against the test server that
 * AppTestSupport provides. It covers the logged-out panel, the overview totals and their cache,
 * bought and returned orders, red bags, silver exchange and its ledger, invitations, bound cards
 * and the pager adapter. Most tests log in, reach the tab through assetsTab, click into a screen
 * and take the activity that click opens with next. Server replies arrive asynchronously, so each
 * check waits with idleUntil. Some tests push a canned reply into a fragment's handler through
 * reply and fragmentOf to reach states the server would not produce.
 */
package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.function.property.adapter.LayoutPagerAdapter;
import com.cn.syrinix.silverfoxwealth.model.ProductOrder;
import com.cn.syrinix.silverfoxwealth.model.PropertyFirstPage;
import com.cn.syrinix.silverfoxwealth.model.SimpleBackPage;
import com.cn.syrinix.silverfoxwealth.model.UserRebate;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.widget.LoadMoreListView;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest extends AppTestSupport {

	@Test
	public void loggedOutAssetsTabShowsLoginPanel() throws Exception {
		// Tab index 2 is the assets tab, and its logged-out panel exists only once the tab's
		// content is built, so the test waits for the view before reading its visibility.
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idleUntil(() -> main.findViewById(R.id.rl_not_login) != null);

		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_not_login).getVisibility());
	}

	/**
	 * Logs in, launches and switches to tab 2, then returns only once tvBoughtSfProduct exists.
	 * Callers that need purchases must make them before calling.
	 */
	private static Activity assetsTab(String cellphone) throws Exception {
		loginAs(cellphone, "123456");
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idleUntil(() -> main.findViewById(R.id.tvBoughtSfProduct) != null);
		return main;
	}

	@Test
	public void overviewShowsTotalAssetFromServer() throws Exception {
		// A single purchase of 3000 of product 2 is expected to appear as a total asset of
		// 3000.00, with the logged-out panel gone.
		registerUser("13600000001");
		loginAs("13600000001", "123456");
		buyAs("13600000001", 2, 3000);
		Activity main = assetsTab("13600000001");
		idleUntil(() -> ((TextView) main.findViewById(R.id.total_property_num)).getText().toString().equals("3000.00"));

		assertEquals("3000.00", ((TextView) main.findViewById(R.id.total_property_num)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.rl_not_login).getVisibility());

		// a later visit: the server's new figures arrive while the cached ones still count up
		buyAs("13600000001", 2, 2000);
		// The expected text is built from the server's own four figures, joined by spaces in the
		// order figures reads the views. The check therefore does not depend on how the server
		// computes them.
		com.google.gson.JsonObject fresh = post("/api/assert/first_page/13600000001", AppContext.getAccesstoken(), "");
		String expected = fresh.get("totalAsset").getAsString() + " " + fresh.get("yestodayProfit").getAsString() + " "
				+ fresh.get("accumulationProfit").getAsString() + " " + fresh.get("commonPrincipal").getAsString();
		Activity later = assetsTab("13600000001");
		// Polls the cache with a real ten-second limit, because the loop sleeps in wall time.
		// commonPrincipal reaches 5000 (3000 plus 2000) once the fresh first page is cached. If it
		// never does, the loop still ends and the idleUntil below decides.
		long deadline = System.currentTimeMillis() + 10000;
		while (!"5000".equals(((PropertyFirstPage) CacheManager.readObject(later, "main_property_cache")).getCommonPrincipal())
				&& System.currentTimeMillis() < deadline) {
			shadowOf(android.os.Looper.getMainLooper()).idle(); // the clock stands still
			Thread.sleep(10);
		}
		idleUntil(() -> expected.equals(figures(later)));
		assertEquals(expected, figures(later));
	}

	/**
	 * Prefixes each of the four overview texts with a space, and substring(1) drops the first one.
	 * Four texts a, b, c and d therefore give "a b c d".
	 */
	private static String figures(Activity main) {
		String shown = "";
		for (int id : new int[]{R.id.total_property_num, R.id.yesterday_income_num, R.id.total_income_num, R.id.total_invest})
			shown += " " + ((TextView) main.findViewById(id)).getText();
		return shown.substring(1);
	}

	@Test
	public void boughtProductGroupExpandsToItsOrdersAndOpensOne() throws Exception {
		// Two orders of one product, 1000 and 2000, are expected to form a single group whose
		// principal is their sum, 3000.
		registerUser("13600000002");
		loginAs("13600000002", "123456");
		buyAs("13600000002", 2, 1000);
		buyAs("13600000002", 2, 2000);
		Activity main = assetsTab("13600000002");
		main.findViewById(R.id.tvBoughtSfProduct).performClick();
		Activity bought = next(main);
		ExpandableListView list = (ExpandableListView) bought.findViewById(R.id.expandListView);
		idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(3000, ((ProductOrder) list.getExpandableListAdapter().getGroup(0)).getCustomerPrincipal());

		// Flat position 0 is the group header. Clicking it expands the group, after which its two
		// children sit at flat positions 1 and 2.
		list.performItemClick(null, 0, 0);
		idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
		ProductOrder first = (ProductOrder) list.getExpandableListAdapter().getChild(0, 0);
		assertEquals(1000, first.getCustomerPrincipal());
		// Flat position 1 is child 0, the 1000 order just read, so its detail must show 1000元 and
		// a card number containing 0009.
		list.performItemClick(null, 1, 0);
		Activity detail = next(bought);
		TextView principal = (TextView) detail.findViewById(R.id.purchaseMoneyAmount);
		TextView card = (TextView) detail.findViewById(R.id.bankCardNum);
		idleUntil(() -> card.getText().length() > 0);
		assertEquals("1000元", principal.getText().toString());
		assertTrue(card.getText().toString().contains("0009"));
	}

	@Test
	public void returnedOrderDetailShowsTheProfitOfItsRow() throws Exception {
		Activity main = assetsTab("13800000001");
		main.findViewById(R.id.tvBoughtSfProduct).performClick();
		Activity bought = next(main);
		ExpandableListView list = (ExpandableListView) bought.findViewById(R.id.expandListView);
		idleUntil(() -> list.getExpandableListAdapter() != null);
		// After switching to the returned filter, the main looper is idled once and the single
		// group is read straight away instead of waited for.
		bought.findViewById(R.id.returnedTv).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		list.performItemClick(null, 0, 0);
		idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
		// Finds the first child that is paid back. Children follow the header at flat positions 1
		// onward, so that child is clicked at 1 + returned.
		int returned = 0;
		while (!((ProductOrder) list.getExpandableListAdapter().getChild(0, returned)).isPayBack())
			returned++;
		ProductOrder row = (ProductOrder) list.getExpandableListAdapter().getChild(0, returned);
		list.performItemClick(null, 1 + returned, 0);
		Activity detail = next(bought);
		TextView profit = (TextView) detail.findViewById(R.id.profitAmount);
		idleUntil(() -> profit.getText().length() > 0);
		// The expected profit is payBackAmount minus customerPrincipal, formatted by StringUtils
		// and followed by the yuan string. It is taken from the row itself, while customerProfit
		// is only checked to be above zero.
		assertEquals(StringUtils.formatDoubleValue(row.getPayBackAmount() - row.getCustomerPrincipal()) + detail.getString(R.string.yuan),
				profit.getText().toString());
		assertTrue(row.getCustomerProfit() > 0);
	}

	@Test
	public void cumulativeRedBagLedgerShowsTheFriendsInvestment() throws Exception {
		Activity main = assetsTab("13800000001");
		main.findViewById(R.id.my_red_bag_tv).performClick();
		Activity bags = next(main);
		ListView list = (ListView) bags.findViewById(R.id.red_bag_list);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Keeps the lookInfo view of the last red bag whose cumulative is 2. That row's view is
		// built straight from the adapter rather than taken from the drawn list.
		View lookInfo = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((UserRebate) list.getAdapter().getItem(i)).getCumulative() == 2)
				lookInfo = list.getAdapter().getView(i, null, list).findViewById(R.id.lookInfoTv);
		assertEquals(View.VISIBLE, lookInfo.getVisibility());

		lookInfo.performClick();
		Activity ledger = next(bags);
		ListView rows = (ListView) ledger.findViewById(R.id.cumulateRedBagInfoList);
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// Ledger rows show the friend's cellphone masked to its first three and last four digits.
		assertTrue(shownText(rows.getAdapter().getView(0, null, rows)).contains("139****0002"));
		// a friend's investment that brought nothing has no order behind it
		reply(fragmentOf(ledger), "rebateInfoHandler", "{\"code\":200,\"msg\":[{\"amount\":0,\"cellphone\":\"13900000003\",\"createTime\":0}]}");
		assertTrue(shownText(rows.getAdapter().getView(0, null, rows)).contains("139****0003"));
	}

	@Test
	public void silverExchangedForPhoneCreditUntilItRunsShort() throws Exception {
		Activity silver = silverScreen(assetsTab("13800000001"));
		// Strips every non-digit from the balance text before parsing it. The balance must be at
		// least 3000 for the first exchange to go through.
		int before = Integer.parseInt(((TextView) silver.findViewById(R.id.silverAmount)).getText().toString().replaceAll("\\D", ""));
		assertTrue(before >= 3000);

		silver.findViewById(R.id.change_phone_fare).performClick();
		Activity fare = next(silver);
		// Choosing twenty and confirming in the CommonDialog opens the success page, recognised by
		// its BUNDLE_KEY_PAGE extra.
		fare.findViewById(R.id.tv_twenty).performClick();
		fare.findViewById(R.id.change_btn).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
		Activity success = next(fare);
		assertEquals(SimpleBackPage.FARECHANGESUCCESS.getValue(), success.getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));

		// The same screen then asks for fifty, which the remaining silver no longer covers, so a
		// toast is the only response.
		fare.findViewById(R.id.tv_fifty).performClick();
		fare.findViewById(R.id.change_btn).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(fare.getString(R.string.tips_silver_not_enough), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneCreditRefusedToAUserWhoIsNotAnInvestor() throws Exception {
		// A freshly registered user with no purchase is refused at confirmation with the
		// not-investor tip, even without choosing an amount.
		registerUser("13600000003");
		Activity main = assetsTab("13600000003");
		main.findViewById(R.id.my_silver_tv).performClick();
		Activity silver = next(main);
		silver.findViewById(R.id.change_phone_fare).performClick();
		Activity fare = next(silver);
		fare.findViewById(R.id.change_btn).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).getPositiveBt().performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(fare.getString(R.string.tips_not_invester), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingEarningsInvitationsCardsAndSilverRules() throws Exception {
		loginAs("13800000001", "123456");
		// The account buys 5000 of product 4 before the tab opens. The share button must then give
		// a ShareDialog, and the invite and silver-rule links open web screens checked by their
		// URL suffix.
		buyAs("13800000001", 4, 5000);
		Activity main = assetsTab("13800000001");
		main.findViewById(R.id.share_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.cn.syrinix.silverfoxwealth.share.ShareDialog);
		main.findViewById(R.id.my_invite_tv).performClick();
		String invitations = webUrl(next(main));
		assertTrue(invitations.endsWith("/h5/my_invite.html?account=13800000001"));
		// the friend behind the cumulative red bag
		assertTrue(page(invitations).contains("139****0002"));
		main.findViewById(R.id.my_bank_card).performClick();
		Activity cards = next(main);
		ListView list = (ListView) cards.findViewById(R.id.bandedBanks);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			shown.append(shownText(list.getAdapter().getView(i, null, list)));
		// Every card row's text is joined so that the card ending 0009 can be found on any row.
		assertTrue(shown.toString(), shown.toString().contains("0009"));
		Activity silver = silverScreen(main);
		silver.findViewById(R.id.silver_get_instruct).performClick();
		assertTrue(webUrl(next(silver)).endsWith("/h5/silver_instruct.html"));
		Activity ledger = silverLedger(silver);
		ListView rows = (ListView) ledger.findViewById(R.id.lv_silver_detail);
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			entries.append(shownText(rows.getAdapter().getView(i, null, rows)));
		assertTrue(entries.toString().contains("活动奖励"));
		// one page holds the whole balance: no more pages (silverLedger waits for that footer)
		assertTrue(shownText(((LoadMoreListView) rows).getLoad_more_footer()).contains(ledger.getString(R.string.no_more_data)));
	}

	/** The silver screen from the assets tab, once it shows the balance. */
	private static Activity silverScreen(Activity main) throws Exception {
		main.findViewById(R.id.my_silver_tv).performClick();
		Activity silver = next(main);
		TextView amount = (TextView) silver.findViewById(R.id.silverAmount);
		// The balance text is filled in by a server reply, so callers receive the screen only once
		// that text is non-empty.
		idleUntil(() -> amount.getText().length() > 0);
		return silver;
	}

	/** The silver screen's ledger of a user with one page, once the empty page after it, asked for once it is drawn, has come. */
	private static Activity silverLedger(Activity silver) throws Exception {
		silver.findViewById(R.id.look_silver_detail).performClick();
		Activity ledger = next(silver);
		LoadMoreListView rows = (LoadMoreListView) ledger.findViewById(R.id.lv_silver_detail);
		// Waits for rows and for the no-more-data footer together. This ensures the request for
		// the second page was made and answered before callers count requests.
		idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0
				&& shownText(rows.getLoad_more_footer()).contains(ledger.getString(R.string.no_more_data)));
		return ledger;
	}

	@Test
	public void silverLedgerLoadsMoreAfterAFullPageWhateverItsAmounts() throws Exception {
		Activity ledger = silverLedger(silverScreen(assetsTab("13800000001")));
		// a full page of 15 whose newest row alone reaches the balance, with earning and spending below
		StringBuilder page = new StringBuilder("{\"silver\":10,\"detailList\":[{\"amount\":10,\"channel\":\"签到\",\"createTime\":0}");
		// Rows 1 to 14 alternate -5 for odd and +5 for even indexes, seven of each, so they sum to
		// 0. The newest row's 10 alone therefore equals the silver of 10.
		for (int i = 1; i < 15; i++)
			page.append(",{\"amount\":").append(i % 2 == 0 ? 5 : -5).append(",\"channel\":\"兑换话费\",\"createTime\":0}");
		// Only requests sent after this point are searched, since pages 1 and 2 were already asked
		// for while silverLedger waited.
		int asked = server.requests.size();
		reply(fragmentOf(ledger), "mSilverHander", page + "]}");
		LoadMoreListView rows = (LoadMoreListView) ledger.findViewById(R.id.lv_silver_detail);
		// Calls onScroll with first visible 0, 16 visible and 16 in total, which reports the end
		// of the list as shown.
		rows.onScroll(rows, 0, 16, 16);
		// the page after it is asked for, whether by the list's own scroll or by this one
		String third = "POST /api/assert/silver/13800000001/3";
		idleUntil(() -> server.requests.subList(asked, server.requests.size()).contains(third));
		assertTrue(server.requests.subList(asked, server.requests.size()).contains(third));
	}

	@Test
	public void assetsPagerGivesEachPositionItsOwnPage() {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		java.util.List<View> pages = new java.util.ArrayList<View>();
		// The adapter sees pages added to the list after it was made, and with infinite loop on it
		// maps a position to a page by remainder. Position 3 gives 3 % 2 = 1. Position 2 gives 2 %
		// 2 = 0, and the recycled view passed in is not returned in place of that page.
		LayoutPagerAdapter adapter = new LayoutPagerAdapter(context, pages).setInfiniteLoop(true);
		// pages added after the adapter was made
		pages.add(new View(context));
		pages.add(new View(context));
		assertSame(pages.get(1), adapter.getView(3, null, null));
		// a recycled page of another position
		assertSame(pages.get(0), adapter.getView(2, pages.get(1), null));
	}

	@Test
	public void nothingBoughtShowsTheEmptyListAndNoInvitations() throws Exception {
		registerUser("13600000004");
		Activity main = assetsTab("13600000004");
		main.findViewById(R.id.my_invite_tv).performClick();
		// A user without invitations gets a page showing the masked cellphone 136****0004 and the
		// empty-invitations text.
		String invitations = page(webUrl(next(main)));
		assertTrue(invitations.contains("136****0004") && invitations.contains("暂无邀请的好友"));

		main.findViewById(R.id.tvBoughtSfProduct).performClick();
		Activity bought = next(main);
		// The empty-product panel is checked only after the bought request has been sent.
		idleUntil(() -> server.requests.contains("POST /api/assert/bought/13600000004"));
		assertEquals(View.VISIBLE, bought.findViewById(R.id.rl_no_product).getVisibility());
		// A reply that is not JSON, sent to the bought handler, must leave the empty-product panel
		// shown.
		reply(fragmentOf(bought), "boughtProductHandler", "<html>busy</html>");
		assertEquals(View.VISIBLE, bought.findViewById(R.id.rl_no_product).getVisibility());
	}
}
