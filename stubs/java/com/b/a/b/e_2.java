package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shim under the obfuscated name the app calls: the loader configuration, handed on to
 * universal-image-loader's ImageLoaderConfiguration.
 */
public class e_2 {
	final ImageLoaderConfiguration configuration;

	e_2(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	/** ImageLoaderConfiguration.Builder */
	public static class a_2 {
		private final ImageLoaderConfiguration.Builder builder;

		public a_2(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/** threadPriority */
		public a_2 b(int priority) {
			builder.threadPriority(priority);
			return this;
		}

		/** denyCacheImageMultipleSizesInMemory */
		public a_2 a() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		/** diskCacheFileNameGenerator */
		public a_2 b(com.b.a.a.a.b.c_2 generator) {
			builder.diskCacheFileNameGenerator(generator);
			return this;
		}

		/** diskCacheSize */
		public a_2 f(int size) {
			builder.diskCacheSize(size);
			return this;
		}

		/** tasksProcessingOrder */
		public a_2 a(com.b.a.b.a.g order) {
			builder.tasksProcessingOrder(order.type);
			return this;
		}

		/** writeDebugLogs */
		public a_2 b() {
			builder.writeDebugLogs();
			return this;
		}

		/** defaultDisplayImageOptions */
		public a_2 a(c_2 options) {
			builder.defaultDisplayImageOptions(options.options);
			return this;
		}

		/** build */
		public e_2 c() {
			return new e_2(builder.build());
		}
	}
}
