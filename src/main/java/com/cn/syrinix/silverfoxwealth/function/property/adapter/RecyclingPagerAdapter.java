/*
 * Serves ViewPager pages from the abstract getView and gives each page's own earlier view back
 * when that page is rebuilt. When destroyItem runs, it keeps the removed view under its position.
 * When instantiateItem later rebuilds that position, it passes the kept view to getView as
 * convertView.
 */
package com.cn.syrinix.silverfoxwealth.function.property.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以 getView 提供页面的 PagerAdapter：每个位置的视图移除后留作该位置下次的 convertView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	/**
	 * Holds at most one kept view per position. A later destroyItem for the same position replaces
	 * it.
	 */
	private final android.util.SparseArray<View> recycled = new android.util.SparseArray<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, recycled.get(position), container);
		// Dropped whether or not getView reused it, so an attached view is never handed out again.
		recycled.remove(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.put(position, view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
