package com.cn.syrinix.silverfoxwealth.base;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 带 WebView 的 Fragment 基类：页面开始、失败、完成时分别回调 onWebViewStart / onWebViewFailure / onWebViewSuccess。
 */
public class BaseWebViewFragment extends BaseCacheFragment {

	protected void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onWebViewStart();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				onWebViewFailure();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onWebViewSuccess();
			}
		});
	}

	protected void onWebViewStart() {
	}

	protected void onWebViewFailure() {
	}

	protected void onWebViewSuccess() {
	}
}
