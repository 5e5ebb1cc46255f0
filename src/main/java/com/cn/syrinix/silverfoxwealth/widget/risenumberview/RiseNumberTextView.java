/*
 * Animates a TextView's text from a computed start value to a target number. withNumber stores the
 * target and whether it is printed as a whole number, and setDuration sets the animation length;
 * both return this so they can be chained before start. start cancels any running animator and
 * builds a new ValueAnimator whose updates rewrite the text. Once the animated fraction reaches 1,
 * it calls the end listener.
 */
package com.cn.syrinix.silverfoxwealth.widget.risenumberview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字滚动增长的 TextView：start() 从起始值滚动到 withNumber 设置的数，结束时回调 EndListener
 */
public class RiseNumberTextView extends TextView {
	/**
	 * Always prints two decimal places and at least one integer digit, so 3.5 shows as "3.50" and
	 * 0.256 as "0.26".
	 */
	private static final DecimalFormat FNUM = new DecimalFormat("##0.00");
	private float number;
	private boolean isInt;
	private long duration = 1500;
	private ValueAnimator animator;
	private EndListener mEndListener;

	public interface EndListener {
		void onEndFinish();
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	/**
	 * 正在滚动时先停下，再滚动到新的数
	 */
	public void start() {
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofFloat(startValue(), number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				setText(isInt ? String.valueOf((int) value) : FNUM.format(value));
				if (animation.getAnimatedFraction() >= 1) {
					if (mEndListener != null)
						mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	/**
	 * 大于 1000 时从比它少 10^(位数-2) 处开始，否则从一半开始
	 */
	private float startValue() {
		// Example: 12345 has 5 digits, so the animation starts at 12345 − 10^3 = 11345. A target
		// of 500 starts from 250.
		if (number > 1000) {
			int digits = String.valueOf((long) number).length();
			return number - (float) Math.pow(10, digits - 2);
		}
		return number / 2;
	}
}
