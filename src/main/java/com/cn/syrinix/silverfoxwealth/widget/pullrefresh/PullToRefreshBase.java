/*
 * Abstract LinearLayout base for pull-to-refresh containers wrapping a view of type T. The
 * callback of OnRefreshListener takes the container itself as its argument.
 */
package com.cn.syrinix.silverfoxwealth.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器的基类
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
