package com.cn.syrinix.silverfoxwealth.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.util.TDevice;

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

	/**
	 * 无网络时在页面顶部显示全局的无网络提示框（AppContext.getPop），有网络时收起
	 */
	@Override
	protected void onResume() {
		super.onResume();
		final View decor = getWindow().getDecorView();
		decor.post(new Runnable() {
			@Override
			public void run() {
				AppContext.getPop().dismiss();
				if (!isFinishing() && !TDevice.hasInternet()) {
					AppContext.getPop().showAtLocation(decor, Gravity.TOP, 0, 0);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppContext.getPop().dismiss();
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
