/*
 * Pairs each tab spec with a TabInfo holding a class and arguments. When the TabHost switches
 * tabs, onTabChanged builds a transaction that hides the previous fragment and shows or creates
 * the new one, commits it, and then notifies the outside listener. setup must run before addTab,
 * because addTab looks up existing fragments in the manager that setup stores.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 用 Fragment 作为页面的 TabHost：切换时隐藏 / 显示 Fragment（不销毁），之后再回调外部的 OnTabChangeListener。
 * 页面类不是 Fragment 的标签只切换标签，不换页面。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private OnTabChangeListener mOnTabChangeListener;
	private TabInfo mLastTab;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// Reuses a fragment the manager already holds under this tag, so it is shown instead of
		// added a second time.
		info.fragment = mFragmentManager.findFragmentByTag(info.tag);
		// Added to mTabs before the TabHost call, because TabHost.addTab may select the first tab
		// and call onTabChanged right away.
		mTabs.add(info);
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentTransaction ft = doTabChanged(tabId);
		if (ft != null) {
			ft.commitAllowingStateLoss();
			// Runs the transaction at once, so the fragment exists by the time the outside
			// listener is called.
			mFragmentManager.executePendingTransactions();
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction doTabChanged(String tabId) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId))
				newTab = tab;
		}
		// An unknown tag, the current tab again, or a class that is not a Fragment yields no
		// transaction.
		if (newTab == null || newTab == mLastTab || !Fragment.class.isAssignableFrom(newTab.clss))
			return null;
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			ft.hide(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		mLastTab = newTab;
		return ft;
	}
}
