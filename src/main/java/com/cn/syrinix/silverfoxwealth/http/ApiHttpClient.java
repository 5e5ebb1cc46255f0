/*
 * Static wrapper around one shared AsyncHttpClient for API requests. setHttpClient must run first:
 * it stores the client and sets the timeouts, default headers and user agent, and the request
 * methods use client without a null check. The base URL is read from a string resource when the
 * class loads, and getAbsoluteApiUrl joins each relative path to it before the client sends the
 * request. The overloads differ only in HTTP verb, optional RequestParams and handler type, and
 * each logs its request through TLog. fullPathPost skips the base URL and sends to the given
 * address unchanged.
 */
package com.cn.syrinix.silverfoxwealth.http;

import android.content.Context;
import android.content.res.Resources;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.entity.ByteArrayEntity;

public class ApiHttpClient {

	/**
	 * Shared by all static methods and null until setHttpClient is called, so the whole app uses
	 * this one client.
	 */
	private static AsyncHttpClient client;
	private static String HOST;
	private static String API_URL;
	private static String TAG = ApiHttpClient.class.getSimpleName();
	
	/**
	 * Both timeouts are in milliseconds, so requests and connections give up after 11 seconds.
	 */
	private static final int TIME_OUT = 11000;
	private static final int CONNECTION_TIME_OUT=11000;
	
	static {
		// Runs once, when the class is first used, so AppContext resources must be available by
		// then; later changes to the resource are not picked up.
		Resources r = AppContext.resources();
		API_URL = r.getString(R.string.host);
	}

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static String getApiUrl() {
		return API_URL;
	}

	/**
	 * Cancels the requests tied to this context, interrupting any that are already running; does
	 * nothing if no client has been set.
	 */
	public static void cancelAll(Context context) {
		if (client != null) {
			client.cancelRequests(context, true);
		}
	}

	public static void log(String info) {
		TLog.error(TAG, info);
	}

	public static void delete(String url, AsyncHttpResponseHandler responseHandler) {
		client.delete(getAbsoluteApiUrl(url), responseHandler);
		log("DELETE " + url);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteApiUrl(url), responseHandler);
		log("GET " + url);
	}

	public static void get(String url, JsonHttpResponseHandler responseHandler) {
		client.get(getAbsoluteApiUrl(url), responseHandler);
		log("GET " + url);
	}

	public static void get(String url, TextHttpResponseHandler responseHandler) {
		client.get(getAbsoluteApiUrl(url), responseHandler);
		log("GET " + url);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteApiUrl(url), params, responseHandler);
		// The "&" and params appear only in the log text; the request itself passes params to the
		// client separately.
		log("GET " + url + "&" + params);
	}

	public static void get(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
		client.get(getAbsoluteApiUrl(url), params, responseHandler);
		log("GET " + url + "&" + params);
	}

	public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.get(getAbsoluteApiUrl(url), params, responseHandler);
		log("GET " + url + "&" + params);
	}

	/**
	 * Plain concatenation with no handling of separators: base "A/" and path "b" give "A/b", so
	 * the path must match how the base ends. Because it also logs, each wrapped call writes two
	 * log lines.
	 */
	public static String getAbsoluteApiUrl(String relativeUrl) {
		String url = API_URL + relativeUrl;
		ApiHttpClient.log("request:" + url);
		return url;
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteApiUrl(url), responseHandler);
		log("POST " + url);
	}

	public static void post(String url, JsonHttpResponseHandler responseHandler) {
		client.post(getAbsoluteApiUrl(url), responseHandler);
		log("POST " + url);
	}

	public static void post(String url, TextHttpResponseHandler responseHandler) {
		client.post(getAbsoluteApiUrl(url), responseHandler);
		log("POST " + url);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteApiUrl(url), params, responseHandler);
		log("POST " + url + "&" + params);
	}

	public static void post(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
		client.post(getAbsoluteApiUrl(url), params, responseHandler);
		log("POST " + url + "&" + params);
	}

	public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.post(getAbsoluteApiUrl(url), params, responseHandler);
		log("POST " + url + "&" + params);
	}

	/**
	 * 上传数据
	 */
	public static void put(String url, AsyncHttpResponseHandler responseHandler) {
		client.put(getAbsoluteApiUrl(url), responseHandler);
		log("PUT " + url);
	}

	public static void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.put(getAbsoluteApiUrl(url), params, responseHandler);
		log("PUT " + url + "&" + params);
	}

	/**
	 * Headers added here go out on every later request through this client, and the user agent is
	 * built once, at this call, from AppContext.instance().
	 */
	public static void setHttpClient(AsyncHttpClient c) {
		client = c;
		client.setTimeout(TIME_OUT);
		client.setConnectTimeout(CONNECTION_TIME_OUT);
		client.addHeader("Accept-Language", Locale.getDefault().toString());
		client.addHeader("Content-Type", "application/x-www-form-urlencoded");
		client.addHeader("Connection", "Keep-Alive");
		setUserAgent(ApiClientHelper.getUserAgent(AppContext.instance()));
	}

	/**
	 * Sets the Bearer header on the shared client, so it applies to all later requests, not just
	 * the next one.
	 */
	public static void addAccessTokenHttpHeader(String accessToken) {
		client.addHeader("Authorization", "Bearer " + accessToken);
	}

	/**
	 * 使用完整路径POST访问
	 */
	public static void fullPathPost(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(path, params, responseHandler);
		log("POST " + path + "&" + params);
	}

	/**
	 * 使用完整路径POST访问
	 */
	public static void fullPathPost(String path, Context context, String requestData,
			AsyncHttpResponseHandler responseHandler) {
		// getBytes with a charset name throws a checked UnsupportedEncodingException that must be
		// caught; if it is thrown, no request is sent.
		try {
			ByteArrayEntity entity = new ByteArrayEntity(requestData.getBytes("UTF-8"));
			// Sends the bytes as a JSON body tied to context, so cancelAll with the same context
			// can cancel it.
			client.post(context, path, entity, "application/json", responseHandler);
			log("POST " + path);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static void setUserAgent(String userAgent) {
		client.setUserAgent(userAgent);
	}

}
