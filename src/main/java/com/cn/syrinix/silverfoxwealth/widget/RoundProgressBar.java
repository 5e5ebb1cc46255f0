/*
 * Draws a gray full ring, then an arc in textColor covering progress percent of it, with the
 * whole-number percentage in the middle. The setters store the value and request a redraw.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：按 progress / 100 画出圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;
	private int textColor = Color.parseColor("#D0021B");

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// postInvalidate lets progress be updated from a thread other than the UI thread.
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the width, and the oval is inset by the same amount so the
		// ring stays inside the view.
		float stroke = getWidth() / 12f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#E0E0E0"));
		canvas.drawOval(oval, paint);
		paint.setColor(textColor);
		// The arc starts at -90°, the top, and sweeps clockwise; progress 25 gives 90°.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getHeight() / 4.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text is truncated, so 99.9 shows as 99%. The baseline is lowered by a third of the
		// text size so the text sits near the center.
		canvas.drawText((int) progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3f, paint);
	}
}
