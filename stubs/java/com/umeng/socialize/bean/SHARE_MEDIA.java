package com.umeng.socialize.bean;

/**
 * Stand-in for the share service's platform enum (not rebuilt).
 */
public enum SHARE_MEDIA {
	QQ, QZONE, TENCENT, SINA, WEIXIN, WEIXIN_CIRCLE
}
