/*
 * PinnedHeaderExpandableListView subclass that adds nothing beyond the XML-inflation constructor.
 */
package com.cn.syrinix.silverfoxwealth.widget.expandablelist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 产品列表用的可展开列表
 */
public class MyExpandableListView extends PinnedHeaderExpandableListView {

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
