package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shim under the obfuscated name the app calls: display options, handed on to
 * universal-image-loader's DisplayImageOptions.
 */
public class c_2 {
	final DisplayImageOptions options;

	c_2(DisplayImageOptions options) {
		this.options = options;
	}

	/** createSimple */
	public static c_2 t() {
		return new c_2(DisplayImageOptions.createSimple());
	}

	/** DisplayImageOptions.Builder */
	public static class a_2 {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		/** showImageOnLoading */
		public a_2 b(int resId) {
			builder.showImageOnLoading(resId);
			return this;
		}

		/** showImageOnFail */
		public a_2 d(int resId) {
			builder.showImageOnFail(resId);
			return this;
		}

		/** cacheInMemory */
		public a_2 b(boolean cache) {
			builder.cacheInMemory(cache);
			return this;
		}

		/** cacheOnDisk */
		public a_2 d(boolean cache) {
			builder.cacheOnDisk(cache);
			return this;
		}

		/** bitmapConfig */
		public a_2 a(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		/** build */
		public c_2 d() {
			return new c_2(builder.build());
		}
	}
}
