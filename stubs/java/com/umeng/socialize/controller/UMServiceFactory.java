package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the share service's factory (not rebuilt). The service it hands out has no
 * platform to post to: it logs the content and reports success.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(final String descriptor) {
		return new UMSocialService() {
			private String content;

			@Override
			public void setShareContent(String content) {
				this.content = content;
			}

			@Override
			public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
				Log.d(descriptor, platform + ": " + content);
				if (listener != null)
					listener.onComplete(platform, true);
			}
		};
	}
}
