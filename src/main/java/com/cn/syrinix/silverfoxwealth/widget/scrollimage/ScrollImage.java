/*
 * Carousel built from an ImageScrollView that fills the view and a centered row of dots pinned to
 * the bottom. The setBitmapList methods rebuild the pages and the dots, then jump to page 0. This
 * view is registered as the scroll callback, so every page change, that jump included, repaints
 * the dots so the current one stands out. Start, stop, clicks and position are passed straight
 * through to the inner view.
 */
package com.cn.syrinix.silverfoxwealth.widget.scrollimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片轮播：ImageScrollView 加底部圆点
 */
public class ScrollImage extends RelativeLayout implements ImageScrollView.ScrollToScreenCallback {
	private final ImageScrollView imageScrollView;
	private final LinearLayout pageControl;

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageScrollView = new ImageScrollView(context);
		addView(imageScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pageControl = new LinearLayout(context);
		pageControl.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = 12;
		addView(pageControl, lp);
		imageScrollView.setScrollToScreenCallback(this);
	}

	public void setClickListener(View.OnClickListener listener) {
		imageScrollView.setClickListener(listener);
	}

	public int getPosition() {
		return imageScrollView.getCurrentScreenIndex();
	}

	public void start(int time) {
		imageScrollView.start(time);
	}

	public void stop() {
		imageScrollView.stop();
	}

	public ImageScrollView getImageScrollView() {
		return imageScrollView;
	}

	public void setBitmapList(List<Bitmap> list) {
		imageScrollView.removeAllViews();
		// newImageView already adds each ImageView to the pager, so only the bitmap needs setting
		// here.
		for (Bitmap bitmap : list) {
			ImageView imageView = newImageView();
			imageView.setImageBitmap(bitmap);
		}
		initPageControl(list.size());
	}

	/**
	 * 按地址加载图片，加载中与失败时显示默认图
	 */
	public void setBitmapListByUrl(List<String> urls) {
		imageScrollView.removeAllViews();
		for (String url : urls) {
			// Each ImageView is added to the pager at once and filled in by ImageLoader as its
			// image loads, so page order follows the list order, not the load order.
			ImageLoader.getInstance().displayImage(url, newImageView(), CommonUtil.initImageLoaderConfig());
		}
		initPageControl(urls.size());
	}

	private ImageView newImageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageScrollView.addView(imageView);
		return imageView;
	}

	private void initPageControl(int count) {
		pageControl.removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(6, 0, 6, 0);
			pageControl.addView(dot, lp);
		}
		// The new dots have no background yet; this scroll triggers callback, which paints them,
		// and it also puts the pager back on the first page.
		imageScrollView.scrollToScreen(0);
	}

	@Override
	public void callback(int currentIndex) {
		for (int i = 0; i < pageControl.getChildCount(); i++) {
			// Each dot gets a fresh oval drawable: white for the current index, a different color
			// for the others.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == currentIndex ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			pageControl.getChildAt(i).setBackground(dot);
		}
	}
}
