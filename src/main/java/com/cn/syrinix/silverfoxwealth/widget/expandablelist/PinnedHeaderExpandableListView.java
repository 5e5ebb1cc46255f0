/*
 * ExpandableListView subclass that adds a two-argument setOnGroupClickListener overload, which
 * passes on only the listener.
 */
package com.cn.syrinix.silverfoxwealth.widget.expandablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可展开列表；setOnGroupClickListener 的的第二个参数为分组头是否可点击（没有固定的分组头，不起作用）
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickable) {
		// The plain one-argument setOnGroupClickListener stays available and behaves the same.
		super.setOnGroupClickListener(onGroupClickListener);
	}
}
