package com.umeng.socialize.bean;

/**
 * Stand-in for the share service's platform enum (obfuscated name kept; not rebuilt).
 */
public enum h {
	QQ, QZONE, TENCENT, SINA, WEIXIN, WEIXIN_CIRCLE
}
