package com.cn.syrinix.silverfoxwealth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest extends AppTestSupport {

	@Test
	public void loggedOutAssetsTabShowsLoginPanel() throws Exception {
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idleUntil(() -> main.findViewById(R.id.rl_not_login) != null);

		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_not_login).getVisibility());
	}

	@Test
	public void overviewShowsTotalAssetFromServer() throws Exception {
		loginAs("13800000001", "123456");
		Activity main = launch().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idleUntil(() -> main.findViewById(R.id.total_property_num) != null
				&& ((TextView) main.findViewById(R.id.total_property_num)).getText().toString().equals("0.00"));

		assertEquals("0.00", ((TextView) main.findViewById(R.id.total_property_num)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.rl_not_login).getVisibility());
	}
}
