/*
 * Formats a host and port into an http base address string.
 */
package com.cn.syrinix.silverfoxwealth.http;

public class HttpUtils {
	private static final String URL_FORMAT = "http://%s:%s";

	public static String getRealUrl(String host, String port) {
		return String.format(URL_FORMAT, host, port);
	}
}
