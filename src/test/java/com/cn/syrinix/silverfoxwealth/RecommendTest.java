/*
 * Robolectric tests of the recommend tab in the launched main activity: the featured product shows
 * and is cached, daily sign-in works once per day, sign-in while logged out opens the login page,
 * and a refresh reloads both product endpoints. The tests run against the test server through the
 * AppTestSupport helpers, reading its request log as "METHOD path" strings.
 */
package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.model.Recommend;
import com.cn.syrinix.silverfoxwealth.model.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends AppTestSupport {

	@Test
	public void recommendTabShowsFeaturedProductAndCachesIt() throws Exception {
		Activity main = launch().get();
		TextView name = (TextView) main.findViewById(R.id.productName);
		// The name is filled only after the recommend data has been shown, so asserting right
		// after launch could see empty text.
		idleUntil(() -> name.getText().length() > 0);

		assertEquals("银狐新手专享", name.getText().toString());
		// The key must match the one the recommend screen writes its data under, or the read finds
		// nothing.
		Recommend cached = (Recommend) CacheManager.readObject(main, "main_recommend_cache");
		assertNotNull(cached);
		assertEquals(2, cached.getImageApps().size());
	}

	@Test
	public void dailySignInOnceADay() throws Exception {
		// Logs in before launch so the sign button acts for a signed-in user; logged out, the same
		// click opens the login page instead.
		loginAs("13800000001", "123456");
		Activity main = launch().get();
		View sign = main.findViewById(R.id.sign_tv);
		idleUntil(() -> sign.getVisibility() == View.VISIBLE);

		sign.performClick();
		TextView silver = (TextView) main.findViewById(R.id.tv_silver);
		idleUntil(() -> silver.getText().length() > 0);
		assertTrue(silver.getText().toString().startsWith("+"));
		assertTrue(AppContext.getPreferences().getLong(AppContext.KEY_SIGN_TIME, 0) > 0);

		// A second click on the same day must give the already-signed toast, not another award.
		sign.performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.tips_has_signed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInLoggedOutOpensLogin() throws Exception {
		Activity main = launch().get();
		main.findViewById(R.id.sign_tv).performClick();
		// The default of -1 makes a missing page extra fail the comparison.
		assertEquals(SimpleBackPage.LOGINCELLPHONEINPUT.getValue(), next(main).getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));
	}

	@Test
	public void swipeRefreshReloadsTheRecommendationAndTheProducts() throws Exception {
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idleUntil(() -> server.requests.contains("GET /api/product/list"));
		// Counts taken after the first loads are the baselines that the refresh must exceed.
		int recommend = Collections.frequency(server.requests, "GET /api/product/recommend");
		int list = Collections.frequency(server.requests, "GET /api/product/list");
		// Calls onRefresh directly on each fragment that listens for refresh, which does what a
		// swipe gesture would trigger.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
			if (f instanceof SwipeRefreshLayout.OnRefreshListener)
				((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
		// Waits for both counts to grow, so both the recommendation and the list were requested
		// again.
		idleUntil(() -> Collections.frequency(server.requests, "GET /api/product/list") > list
				&& Collections.frequency(server.requests, "GET /api/product/recommend") > recommend);
		assertTrue(Collections.frequency(server.requests, "GET /api/product/list") > list);
	}
}
