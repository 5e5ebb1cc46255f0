package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the share service (not rebuilt): the members the app's share code calls.
 */
public interface UMSocialService {

	void setShareContent(String content);

	/** Shares the content set last to the platform and reports the outcome to the listener. */
	void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener);

	interface SnsPostListener {
		void onComplete(SHARE_MEDIA platform, boolean success);
	}
}
