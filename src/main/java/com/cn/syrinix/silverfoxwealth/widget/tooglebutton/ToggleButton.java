/*
 * Custom View that registers itself as its own click listener and draws a pill-shaped track with a
 * round knob from the single toggleOn flag. Each change calls invalidate, which leads to onDraw.
 */
package com.cn.syrinix.silverfoxwealth.widget.tooglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换并回调 OnToggleChanged；setToggleOn / setToggleOff 只改变显示，不回调
 */
public class ToggleButton extends View implements View.OnClickListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean toggleOn;
	private OnToggleChanged listener;

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null)
			listener.onToggle(toggleOn);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		paint.setColor(toggleOn ? Color.parseColor("#4CD964") : Color.parseColor("#E0E0E0"));
		// A corner radius of h/2 rounds the ends fully. The knob, with radius h/2 − 2, sits h/2
		// from the left edge when off and from the right edge when on. For example, width 100 and
		// height 40 put its center at x 20 or x 80, with radius 18.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toggleOn ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
