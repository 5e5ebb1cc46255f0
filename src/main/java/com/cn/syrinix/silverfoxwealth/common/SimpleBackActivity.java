package com.cn.syrinix.silverfoxwealth.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseActivity;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.SimpleBackPage;

/**
 * 承载 SimpleBackPage 各页面的 Activity：BUNDLE_KEY_PAGE 选页面，BUNDLE_KEY_ARGS 为参数，
 * BUNDLE_KEY_CUSTOM_VIEW 为 ActionBar 自定义视图（默认带返回与标题）。
 */
public class SimpleBackActivity extends BaseActivity {
	private SimpleBackPage mPage;
	private BaseFragment mFragment;

	@Override
	protected void onBeforeSetContentLayout() {
		mPage = SimpleBackPage.getPageByValue(getIntent().getIntExtra("BUNDLE_KEY_PAGE", -1));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.simple_back_activity;
	}

	@Override
	protected int getActionBarCustomView() {
		return getIntent().getIntExtra("BUNDLE_KEY_CUSTOM_VIEW", R.layout.actionbar_custom_back);
	}

	@Override
	protected int getActionBarTitle() {
		return mPage == null ? 0 : mPage.getTitle();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		if (mPage == null) {
			finish();
			return;
		}
		View back = getSupportActionBar().getCustomView().findViewById(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		if (savedInstanceState != null) {
			mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			return;
		}
		try {
			Fragment fragment = (Fragment) mPage.getClz().newInstance();
			Bundle args = getIntent().getBundleExtra("BUNDLE_KEY_ARGS");
			if (args != null) {
				fragment.setArguments(args);
			}
			if (fragment instanceof BaseFragment)
				mFragment = (BaseFragment) fragment;
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		} catch (Exception e) {
			throw new IllegalArgumentException("generate fragment error. by value:" + mPage.getValue(), e);
		}
	}

	@Override
	public void onBackPressed() {
		if (mFragment != null && mFragment.onBackPressed())
			return;
		// No page goes on a back stack, so back closes the screen. FragmentActivity would pop the
		// back stack first, which throws when a page calls this from its onResume.
		finish();
	}
}
