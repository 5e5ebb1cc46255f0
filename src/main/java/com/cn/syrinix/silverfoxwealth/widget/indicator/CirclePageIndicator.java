/*
 * Draws one dim dot per adapter page along a row or column, then a bright dot for the current
 * page. setViewPager registers it on the ViewPager, and it redraws on each scroll or selection.
 * Without a pager or an adapter it draws nothing.
 */
package com.cn.syrinix.silverfoxwealth.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的圆点指示器
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mPageOffset;
	private float mRadius = 6;
	private int mOrientation = LinearLayout.HORIZONTAL;
	private boolean mSnap;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		invalidate();
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
		requestLayout();
	}

	public void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		float length = horizontal ? getWidth() : getHeight();
		// Dots run along the length axis and are centered on the cross axis.
		float cross = (horizontal ? getHeight() : getWidth()) / 2f;
		float step = mRadius * 3;
		// The row is centered. With 4 pages, radius 6 and width 100, the step is 18 and the start
		// is 23, so the dots sit at 23, 41, 59 and 77.
		float start = (length - step * (count - 1)) / 2f;
		paint.setColor(Color.parseColor("#80FFFFFF"));
		for (int i = 0; i < count; i++) {
			float pos = start + i * step;
			canvas.drawCircle(horizontal ? pos : cross, horizontal ? cross : pos, mRadius, paint);
		}
		// Without snap, the bright dot slides with the scroll: page 1 at offset 0.5 sits at 23 +
		// 18 × 1.5 = 50. With snap, it stays at 41 until the page position changes.
		float current = start + step * (mSnap ? mCurrentPage : mCurrentPage + mPageOffset);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(horizontal ? current : cross, horizontal ? cross : current, mRadius, paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// The offset is left as it is; the next onPageScrolled updates it.
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
