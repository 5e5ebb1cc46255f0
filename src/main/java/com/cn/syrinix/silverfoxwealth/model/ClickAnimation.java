/*
 * Callback that handles a click on the given item view.
 */
package com.cn.syrinix.silverfoxwealth.model;

import android.view.View;

public interface ClickAnimation
{
	/**
	 * 点击事件逻辑处理
	 */
	public void onClick(View convertView);
}
