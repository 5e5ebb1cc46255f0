/*
 * Horizontal pager that lays each child out one full width apart and moves between them by
 * animating the scroll position with a Scroller. Taps and flings go through a GestureDetector. A
 * horizontal fling and the auto-advance Runnable both call scrollToScreen, which sets
 * currentScreenIndex, starts the scroll and reports the index to the callback. computeScroll
 * advances the Scroller frame by frame, and onLayout keeps the current page in view after each
 * layout.
 */
package com.cn.syrinix.silverfoxwealth.widget.scrollimage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向排列子视图的轮播容器：单击回调点击监听，左右滑动切换上一张 / 下一张（循环），start 后定时翻页。
 * setFling(false) 时不响应左右滑动。
 */
public class ImageScrollView extends ViewGroup {
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private int currentScreenIndex;
	private boolean flingEnabled = true;
	private boolean flinging;
	private View.OnClickListener clickListener;
	private ImageFlingingListener flingingListener;
	private ScrollToScreenCallback scrollToScreenCallback;
	private int interval;
	/**
	 * Reposts itself after every step, so auto-advance runs until stop removes it. The modulo
	 * wraps from the last child back to index 0.
	 */
	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 0)
				scrollToScreen((currentScreenIndex + 1) % getChildCount());
			postDelayed(this, interval);
		}
	};

	public interface ImageFlingingListener {
		void onFling();

		void onFlingEnd();
	}

	interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}

	public ImageScrollView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector receive the rest of the gesture;
				// without it, taps and flings would not be recognized.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (clickListener != null)
					clickListener.onClick(ImageScrollView.this);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!flingEnabled || getChildCount() == 0 || Math.abs(velocityX) < Math.abs(velocityY))
					return false;
				int count = getChildCount();
				// Flings that are more vertical than horizontal were already ignored. A leftward
				// fling (negative velocity) goes to the next page and a rightward one to the
				// previous, both wrapping: with 3 children, the previous page of 0 is (0 − 1 + 3)
				// % 3 = 2.
				scrollToScreen(velocityX < 0 ? (currentScreenIndex + 1) % count : (currentScreenIndex - 1 + count) % count);
				return true;
			}
		});
	}

	public void setOnImageFlingingListener(ImageFlingingListener listener) {
		flingingListener = listener;
	}

	public void setFling(boolean enabled) {
		flingEnabled = enabled;
	}

	void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	void setScrollToScreenCallback(ScrollToScreenCallback callback) {
		scrollToScreenCallback = callback;
	}

	int getCurrentScreenIndex() {
		return currentScreenIndex;
	}

	void start(int time) {
		// The interval is clamped to at least 500 ms, so start(200) gives 500. Calling stop first
		// means calling start twice never queues two loops.
		interval = Math.max(500, time);
		stop();
		postDelayed(autoScroll, interval);
	}

	void stop() {
		removeCallbacks(autoScroll);
	}

	void scrollToScreen(int index) {
		currentScreenIndex = index;
		// Scrolls by the distance still to go, over 500 ms. With width 1080, scrollX 1080 and
		// index 2, dx = 2160 − 1080 = 1080.
		mScroller.startScroll(getScrollX(), 0, index * getWidth() - getScrollX(), 0, 500);
		invalidate();
		if (scrollToScreenCallback != null)
			scrollToScreenCallback.callback(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (flingEnabled && flingingListener != null) {
			// The flinging flag makes onFling fire once per gesture, on its first move. Up or
			// cancel resets the flag and reports the end.
			if (event.getAction() == MotionEvent.ACTION_MOVE && !flinging) {
				flinging = true;
				flingingListener.onFling();
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				flinging = false;
				flingingListener.onFlingEnd();
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentScreenIndex * width, 0);
	}
}
