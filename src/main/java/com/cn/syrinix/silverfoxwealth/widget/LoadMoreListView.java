/*
 * Adds a footer with a progress bar and text, and calls the OnLoadMore callback when the list is
 * scrolled to its end. isLoading blocks repeated calls until onLoadComplete or setIsLoading(false)
 * is called. setIsLoadMore(false) stops further loads.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;

/**
 * 滑到底部自动加载更多的 ListView，底部为 load_more_footer
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private final View load_more_footer;
	private final ProgressBar pbBar;
	private final TextView footerText;
	private OnLoadMore onLoadMore;
	/**
	 * True from the moment loadMore is triggered until the caller reports completion.
	 */
	private boolean isLoading;
	private boolean isLoadMore = true;

	public interface OnLoadMore {
		void loadMore();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load_more_footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		pbBar = (ProgressBar) load_more_footer.findViewById(R.id.pb_load_more);
		footerText = (TextView) load_more_footer.findViewById(R.id.tv_load_more);
		addFooterView(load_more_footer);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	public View getLoad_more_footer() {
		return load_more_footer;
	}

	public ProgressBar getPbBar() {
		return pbBar;
	}

	public void setText(int resId) {
		footerText.setText(resId);
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setIsLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	/**
	 * The footer text stays as set during loading; callers change it with setText.
	 */
	public void onLoadComplete() {
		isLoading = false;
		pbBar.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts as an item, so a list holding only the footer (total 1) never
		// triggers. With 10 rows plus the footer the total is 11, and loading starts once the last
		// visible position reaches it.
		if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount && isLoadMore && !isLoading
				&& onLoadMore != null) {
			isLoading = true;
			pbBar.setVisibility(View.VISIBLE);
			setText(R.string.is_loading);
			onLoadMore.loadMore();
		}
	}
}
