/*
 * Draws a 3×3 grid of dots in a square view and records the dots a finger passes over, in order,
 * as indices row × 3 + column. Touch events fill the selected list and set the state, and onDraw
 * reads both. Lifting the finger hands the index string to the listener.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cn.syrinix.silverfoxwealth.CommonConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：手指经过的点依次连起，抬起时以点的序号串（0-8）回调 OnGestureFinishListener。
 * 点的状态为 CommonConstant.POINT_STATE_NORMAL / SELECTED / WRONG。
 */
public class GestureLockView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> selected = new ArrayList<Integer>();
	private int state = CommonConstant.POINT_STATE_NORMAL;
	private OnGestureFinishListener listener;

	public interface OnGestureFinishListener {
		void onGestureFinish(String pattern);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 以 WRONG 状态显示当前手势，直到下一次触摸
	 */
	public void showWrong() {
		state = CommonConstant.POINT_STATE_WRONG;
		invalidate();
	}

	private float cellSize() {
		// A cell edge is a third of the shorter side, and onMeasure makes both sides equal to the
		// width.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		// Point 5 with a 300px cell sits in column 2, row 1, centered at (750, 450).
		return cellSize() * (point % 3 + 0.5f);
	}

	private float centerY(int point) {
		return cellSize() * (point / 3 + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				selected.clear();
				state = CommonConstant.POINT_STATE_SELECTED;
			// There is no break above, so a down event also tests the point under the finger.
			case MotionEvent.ACTION_MOVE:
				int col = (int) (event.getX() / cellSize());
				int row = (int) (event.getY() / cellSize());
				if (col >= 0 && col < 3 && row >= 0 && row < 3) {
					int point = row * 3 + col;
					float dx = event.getX() - centerX(point), dy = event.getY() - centerY(point);
					// A point counts when the finger is within a third of a cell from its center,
					// for example 100px for a 300px cell, and each point is taken only once.
					if (!selected.contains(point) && dx * dx + dy * dy < cellSize() * cellSize() / 9)
						selected.add(point);
				}
				break;
			case MotionEvent.ACTION_UP:
				StringBuilder pattern = new StringBuilder();
				for (int point : selected)
					pattern.append(point);
				// A lift with no selected point sends nothing. Otherwise the top row followed by
				// the center yields "0124".
				if (listener != null && pattern.length() > 0)
					listener.onGestureFinish(pattern.toString());
				break;
		}
		invalidate();
		// Returning true keeps the move and up events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = state == CommonConstant.POINT_STATE_WRONG ? Color.parseColor("#D0021B") : Color.parseColor("#1E88E5");
		paint.setStrokeWidth(6);
		paint.setColor(color);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)), centerX(selected.get(i)), centerY(selected.get(i)), paint);
		}
		for (int point = 0; point < 9; point++) {
			paint.setColor(selected.contains(point) ? color : Color.parseColor("#BDBDBD"));
			canvas.drawCircle(centerX(point), centerY(point), cellSize() / 6, paint);
		}
	}
}
