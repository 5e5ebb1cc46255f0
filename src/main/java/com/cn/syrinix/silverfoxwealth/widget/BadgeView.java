/*
 * Moves a target view into a new FrameLayout at the target's old place and stacks this TextView
 * over it as a badge. The constructor does the re-parenting once. setBadgePosition stores a
 * corner, show turns it into gravity and makes the badge visible, and hide only makes it gone.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把 target 放进一个 FrameLayout，角标叠在它的一角上
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	/**
	 * Read only by show, so a change takes effect on the next show call.
	 */
	private int badgePosition = POSITION_BOTTOM_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);
		// The target must already sit inside a ViewGroup. The container takes its index and layout
		// params, so the surrounding layout keeps its place.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target);
		// Added after the target, so the badge draws on top of it.
		container.addView(this);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void show() {
		int gravity;
		switch (badgePosition) {
			case POSITION_TOP_LEFT:
				gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case POSITION_TOP_RIGHT:
				gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case POSITION_BOTTOM_LEFT:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			default:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
		}
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
