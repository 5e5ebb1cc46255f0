/*
 * Plain ImageView subclass that only passes the XML-inflation constructor through to ImageView.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像
 */
public class AvatarView extends ImageView {

	public AvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
