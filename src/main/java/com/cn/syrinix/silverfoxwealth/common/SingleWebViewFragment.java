package com.cn.syrinix.silverfoxwealth.common;

import android.view.View;
import android.webkit.WebView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseActivity;
import com.cn.syrinix.silverfoxwealth.base.BaseWebViewFragment;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;

/**
 * 单个网页：加载参数 url，以参数 title 为标题。
 */
public class SingleWebViewFragment extends BaseWebViewFragment {
	private WebView mWebView;

	@Override
	protected int getLayoutRes() {
		return R.layout.single_webview;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mWebView = (WebView) view.findViewById(R.id.webView);
		initWebView(mWebView);
		String title = getArguments().getString(UIHelper.HF_TITLE_KEY);
		if (title != null)
			((BaseActivity) getActivity()).setActionBarTitle(title);
		mWebView.loadUrl(getArguments().getString(UIHelper.HF_URL_KEY));
	}

	@Override
	protected void onWebViewStart() {
		super.onWebViewStart();
		showWaitDialog(R.string.loading);
	}

	@Override
	protected void onWebViewFailure() {
		super.onWebViewFailure();
		hideWaitDialog();
	}

	@Override
	protected void onWebViewSuccess() {
		super.onWebViewSuccess();
		hideWaitDialog();
	}
}
