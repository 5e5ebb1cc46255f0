package com.cn.syrinix.silverfoxwealth.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;

/**
 * Activity 基类：onBeforeSetContentLayout → 设置布局 → 设置 ActionBar（自定义视图与标题）→ init。
 */
public class BaseActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onBeforeSetContentLayout();
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
		initActionBar(getSupportActionBar());
		init(savedInstanceState);
	}

	protected void onBeforeSetContentLayout() {
	}

	protected int getLayoutId() {
		return 0;
	}

	protected void init(Bundle savedInstanceState) {
	}

	protected int getActionBarTitle() {
		return 0;
	}

	protected int getActionBarCustomView() {
		return 0;
	}

	private void initActionBar(ActionBar actionBar) {
		if (actionBar == null)
			return;
		if (getActionBarCustomView() != 0) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(getActionBarCustomView());
		}
		if (getActionBarTitle() != 0) {
			setActionBarTitle(getString(getActionBarTitle()));
		}
	}

	/**
	 * 标题写到自定义视图的 tv_actionbar_title，没有时写到 ActionBar 本身。
	 */
	public void setActionBarTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null)
			return;
		View custom = actionBar.getCustomView();
		TextView titleView = custom == null ? null : (TextView) custom.findViewById(R.id.tv_actionbar_title);
		if (titleView != null) {
			titleView.setText(title);
		} else {
			actionBar.setTitle(title);
		}
	}
}
