package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shim under the obfuscated name the app calls: the image loader, handed on to
 * universal-image-loader's ImageLoader.
 */
public class d_2 {
	private static final d_2 instance = new d_2();

	/** getInstance */
	public static d_2 a() {
		return instance;
	}

	/** init */
	public void a(e_2 config) {
		ImageLoader.getInstance().init(config.configuration);
	}

	/** displayImage */
	public void a(String uri, ImageView imageView, c_2 options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options.options);
	}
}
