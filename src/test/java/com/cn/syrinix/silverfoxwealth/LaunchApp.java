package com.cn.syrinix.silverfoxwealth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command (not part of the test run): starts the replacement server, launches the
 * launcher activity, lets its start-up calls finish and writes a PNG of the screen.
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class LaunchApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		idleUntil(() -> server.requests.contains("GET /api/version/ANDROID") && server.requests.contains("GET /api/product/recommend"));
		Thread.sleep(1500);
		idleUntil(() -> true);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
