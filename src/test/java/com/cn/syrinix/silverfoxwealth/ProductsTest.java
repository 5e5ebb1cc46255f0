/*
 * Exercises the product screens under Robolectric: the recommend tab's carousel, safety link and
 * purchase card; the product list tab; the detail screen with its rebate strategy, calculator and
 * buy button; and product pushes. The detail helper opens a detail screen the way the list does,
 * then waits until the action-bar title matches the name the server's detail endpoint returns, so
 * callers get a screen whose product has loaded. Purchase-state tests first register a fresh user,
 * log in and buy through the support helpers, so the server already holds those purchases when the
 * screen opens. Results are read from toasts, started intents, view state or the WebView's last
 * loaded URL.
 */
package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.function.product.fragment.ProductFragment;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.scrollimage.ImageScrollView;
import com.cn.syrinix.silverfoxwealth.widget.scrollimage.ScrollImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends AppTestSupport {

	/**
	 * Sends a DOWN and an UP 50 ms apart at (10,10) through dispatchTouchEvent, so the view's own
	 * touch handling decides what a tap does.
	 */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The detail screen as the product list opens it, once its product has loaded. */
	private static Activity detail(Activity from, int productId) throws Exception {
		// The id goes under the key that ProductFragment uses, so the detail screen reads it the
		// same way it does when opened from the list.
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putInt(ProductFragment.SILVERFOXPRODUCTKEY, productId);
		UIHelper.showSyriNixProductDetail(from, bundle, R.layout.silver_fox_product_custom_view);
		Activity detail = next(from);
		// The expected name comes from the server's detail endpoint, and a title matching it is
		// the sign that the product has finished loading.
		String name = get("/api/product/detail/" + productId).get("name").getAsString();
		TextView title = (TextView) ((AppCompatActivity) detail).getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
		idleUntil(() -> title.getText().toString().equals(name));
		return detail;
	}

	@Test
	public void detailShowsTheSoldShareUnderACommaLocale() throws Exception {
		registerUser("13400000003");
		loginAs("13400000003", "123456");
		// A purchase of 50000 gives product 4 a sold share for the progress bar to show.
		buyAs("13400000003", 4, 50000);
		java.util.Locale locale = java.util.Locale.getDefault();
		// The German locale formats decimals with a comma, and the sold share must still come out
		// above zero. The old default is restored in finally so later tests keep their locale.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			Activity detail = detail(launch().get(), 4);
			android.widget.ProgressBar bar = (android.widget.ProgressBar) detail.findViewById(R.id.pdProgressbar);
			idleUntil(() -> bar.getProgress() > 0);
			assertTrue(bar.getProgress() > 0);
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	@Test
	public void productListAdapterCountsTheNestedListsItIsGiven() {
		java.util.List<java.util.List<com.cn.syrinix.silverfoxwealth.model.BaseEntity>> lists = new java.util.ArrayList<>();
		// The adapter gets one group holding two products and must count them and hand back the
		// very same objects.
		lists.add(java.util.Arrays.<com.cn.syrinix.silverfoxwealth.model.BaseEntity>asList(new com.cn.syrinix.silverfoxwealth.model.Product(), new com.cn.syrinix.silverfoxwealth.model.Product()));
		com.cn.syrinix.silverfoxwealth.function.product.adapter.FundSfProductListAdapter adapter = new com.cn.syrinix.silverfoxwealth.function.product.adapter.FundSfProductListAdapter(
				org.robolectric.RuntimeEnvironment.getApplication(), java.util.Arrays.asList("银狐财富产品"), lists);
		assertEquals(2, adapter.getChildrenCount(0));
		assertTrue(adapter.getChild(0, 1) == lists.get(0).get(1));
	}

	@Test
	public void carouselItemsOpenTheirPages() throws Exception {
		Activity main = launch().get();
		ScrollImage carousel = (ScrollImage) main.findViewById(R.id.scrollImage);
		ImageScrollView pages = carousel.getImageScrollView();
		// Waits for both carousel pages before tapping, so the first tap lands on page 0.
		idleUntil(() -> pages.getChildCount() == 2);
		tap(pages);
		assertTrue(webUrl(next(main)).endsWith("/h5/ad/1.html"));

		// the carousel turns by itself every 5 s
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5100));
		// Idling 5100 ms, just past one 5 s turn, moves the carousel exactly one page, to position
		// 1.
		assertEquals(1, carousel.getPosition());
		tap(pages);
		assertEquals("http://127.0.0.1:18080/h5/invite_activity.html", webUrl(next(main)));
	}

	@Test
	public void safetyViewOpensTheSafetyPageOnTheRecommendTabOnly() throws Exception {
		Activity main = launch().get();
		View safety = ((AppCompatActivity) main).getSupportActionBar().getCustomView().findViewById(R.id.safety);
		assertEquals(View.VISIBLE, safety.getVisibility());
		safety.performClick();
		assertTrue(webUrl(next(main)).endsWith("/h5/safety.html"));

		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Switching to tab 1 hides the safety view.
		assertEquals(View.GONE, safety.getVisibility());
	}

	/**
	 * The phone-sized screen, 360 by 640 dp, is set so that the buy button lies inside the window
	 * for tapOnScreen.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void productListOpensTheDetailWhosePageEnablesBuying() throws Exception {
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idleUntil(() -> main.findViewById(R.id.expandablelist) != null);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandablelist);
		idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		// Loading the list also writes it to the cache under main_product_cache.
		assertNotNull(CacheManager.readObject(main, "main_product_cache"));
		// The click at flat position 2 is expected to open product 2, as the title and page URL
		// below confirm.
		list.performItemClick(null, 2, 0);

		Activity detail = next(main);
		TextView title = (TextView) ((AppCompatActivity) detail).getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
		idleUntil(() -> title.getText().toString().equals("银狐稳盈90天"));
		WebView web = (WebView) detail.findViewById(R.id.webView_product_detail);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/product/2.html"));
		// Robolectric's WebView does not load pages, so onPageFinished is called by hand. After it
		// the loading dialog is hidden and buying is enabled.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(detail.findViewById(R.id.ll_buy).isClickable());

		// on a phone's screen the buy button lies inside the window, with its text
		assertTrue(detail.findViewById(R.id.tvPurchase).isShown());
		assertEquals(detail.getString(R.string.purchase), ((TextView) detail.findViewById(R.id.tvPurchase)).getText().toString());
		// The user is still logged out, so tapping buy opens the login cellphone-input page.
		tapOnScreen(detail, detail.findViewById(R.id.ll_buy));
		assertEquals(com.cn.syrinix.silverfoxwealth.model.SimpleBackPage.LOGINCELLPHONEINPUT.getValue(), next(detail).getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));
	}

	@Test
	public void detailExpandsTheRebateStrategyAndShowsTipsAndCalculator() throws Exception {
		Activity detail = detail(launch().get(), 2);
		TextView expand = (TextView) detail.findViewById(R.id.tvExpand);
		detail.findViewById(R.id.rebate_strategy).performClick();
		// rebate_strategy toggles: the first click shows the collapse label and the second
		// restores the expand label.
		assertEquals(detail.getString(R.string.collopse), expand.getText().toString());
		detail.findViewById(R.id.rebate_strategy).performClick();
		assertEquals(detail.getString(R.string.expand), expand.getText().toString());

		// The calculator works on 1000: 1000 × 0.085 = 85, × 90 = 7650, and 7650 / 365 ≈ 20.958,
		// shown as 20.96.
		detail.findViewById(R.id.caculatorImb).performClick();
		// 1000 × 8.5% × 90 / 365
		assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("20.96"));

		((AppCompatActivity) detail).getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_right).performClick();
		// The action bar's right item opens the bank quota page.
		assertTrue(webUrl(next(detail)).endsWith("/h5/bank_quota.html"));
	}

	@Test
	public void soldOutProductCannotBeBought() throws Exception {
		registerUser("13400000001");
		loginAs("13400000001", "123456");
		// This user's purchase of 1000 leaves product 5 sold out, so its detail shows sold_out and
		// the buy area is not clickable.
		buyAs("13400000001", 5, 1000);
		Activity detail = detail(launch().get(), 5);
		assertEquals(detail.getString(R.string.sold_out), ((TextView) detail.findViewById(R.id.tvPurchase)).getText().toString());
		assertFalse(detail.findViewById(R.id.ll_buy).isClickable());
	}

	@Test
	public void oneTimeProductsRefuseASecondPurchase() throws Exception {
		registerUser("13400000002");
		loginAs("13400000002", "123456");
		// Products 1, 3 and 6 are bought up front, so each purchase attempt below meets a one-time
		// rule and is refused with its own toast.
		buyAs("13400000002", 1, 100);
		buyAs("13400000002", 3, 10000);
		buyAs("13400000002", 6, 100);
		Activity main = launch().get();
		TextView name = (TextView) main.findViewById(R.id.productName);
		idleUntil(() -> name.getText().length() > 0);
		// The recommend tab's purchase button is pressed once the product name has loaded, and it
		// answers with the novice-product refusal.
		main.findViewById(R.id.purchase).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.sorry_novice_product_has_bought), ShadowToast.getTextOfLatestToast());

		// Toasts are reset between checks so each wait ends only on the new refusal.
		ShadowToast.reset();
		Activity experience = detail(main, 3);
		experience.findViewById(R.id.ll_buy).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.sorry_experience_product_has_bought), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		Activity activity = detail(main, 6);
		activity.findViewById(R.id.ll_buy).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.sorry_the_product_is_only_for_one), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void productPushOpensItsDetail() throws Exception {
		Intent launch = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.cn.syrinix.silverfoxwealth.function.MainActivity.class);
		launch.putExtra("isPushProduct", true);
		launch.putExtra("productId", 4);
		Activity main = Robolectric.buildActivity(com.cn.syrinix.silverfoxwealth.function.MainActivity.class, launch).setup().get();
		// The push extras make MainActivity open the detail for product 4 during setup.
		assertEquals(4, next(main).getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getInt(ProductFragment.SILVERFOXPRODUCTKEY));

		Intent clicked = new Intent("com.cn.syrinix.baidu.push.clicked");
		clicked.putExtra("productId", 2);
		// A push-click broadcast sent to the running activity opens the detail for the product id
		// it carries, here 2.
		main.sendBroadcast(clicked);
		assertEquals(2, next(main).getIntent().getBundleExtra("BUNDLE_KEY_ARGS").getInt(ProductFragment.SILVERFOXPRODUCTKEY));
	}

	@Test
	public void buyingLoggedOutOpensLogin() throws Exception {
		Activity main = launch().get();
		TextView name = (TextView) main.findViewById(R.id.productName);
		idleUntil(() -> name.getText().length() > 0);
		main.findViewById(R.id.purchase).performClick();
		// Without a login, the purchase button opens the login cellphone-input page instead of
		// buying.
		assertEquals(com.cn.syrinix.silverfoxwealth.model.SimpleBackPage.LOGINCELLPHONEINPUT.getValue(), next(main).getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));
	}
}
