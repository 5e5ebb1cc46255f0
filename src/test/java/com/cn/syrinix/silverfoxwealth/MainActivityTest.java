/*
 * Launches the launcher activity under Robolectric and checks that its tab host holds four tabs
 * with the expected titles, starts on the recommend tab, and sends exactly one version-check
 * request to the shared server.
 */
package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	@Test
	public void launcherShowsFourTabsAndChecksVersion() throws Exception {
		// This is read before launching because the server's request log may already hold version
		// checks from earlier launches.
		int before = versionChecks();
		Activity activity = launch().get();
		idleUntil(() -> versionChecks() > before);

		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		String[] labels = {"精品推荐", "理财产品", "我的资产", "更多"};
		for (int i = 0; i < labels.length; i++) {
			TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_titile);
			assertEquals(labels[i], title.getText().toString());
		}
		assertEquals(activity.getString(R.string.good_product_recommend), tabHost.getCurrentTabTag());
		// Counting from the earlier value isolates this launch, so the check asserts exactly one
		// request rather than at least one.
		assertEquals(before + 1, versionChecks());
	}

	private static int versionChecks() {
		return java.util.Collections.frequency(server.requests, "GET /api/version/ANDROID");
	}
}
