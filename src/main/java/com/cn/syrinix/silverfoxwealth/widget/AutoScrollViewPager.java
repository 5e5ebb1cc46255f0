/*
 * ViewPager that moves to the next page on a timer. scrollTask reschedules itself while
 * auto-scroll is on; touches pause it, and the delay restarts when the finger lifts. start and
 * stop add and remove the task on the view's own message queue.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager：每 interval 毫秒翻到下一页，cycle 时最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {
	public static final int SLIDE_BORDER_MODE_NONE = 0;
	private long interval = 1500;
	private boolean isCycle = true;
	private boolean isAutoScroll;
	private boolean isBorderAnimation = true;
	/**
	 * Reposts itself only while isAutoScroll is true, so stopAutoScroll ends the chain.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			if (isAutoScroll)
				postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 边界滑动方式，只支持 SLIDE_BORDER_MODE_NONE（边界处照常滑动）
	 */
	public void setSlideBorderMode(int slideBorderMode) {
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first keeps repeated start calls from running two chains at once.
		removeCallbacks(scrollTask);
		postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		removeCallbacks(scrollTask);
	}

	private void scrollOnce() {
		// With no adapter, or one page or fewer, nothing moves.
		if (getAdapter() == null || getAdapter().getCount() <= 1)
			return;
		int next = getCurrentItem() + 1;
		// With 3 pages at item 2, next is 3: in cycle mode it jumps to 0, animated only if
		// isBorderAnimation is set; otherwise it stays on the last page.
		if (next >= getAdapter().getCount()) {
			if (isCycle)
				setCurrentItem(0, isBorderAnimation);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isAutoScroll) {
			// Any touch cancels the pending flip, so a page does not change under the finger.
			removeCallbacks(scrollTask);
			// The full interval restarts only when the gesture ends.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				postDelayed(scrollTask, interval);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending task so it does not run after the view leaves the window.
		removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
