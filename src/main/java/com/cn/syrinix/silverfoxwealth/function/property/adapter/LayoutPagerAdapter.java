package com.cn.syrinix.silverfoxwealth.function.property.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the supplied views themselves; nothing is inflated.
 */
public class LayoutPagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private List<View> layoutViewList;
    private int size;
    private boolean isInfiniteLoop;

    public LayoutPagerAdapter(Context context, List<View> layoutViewList) {
        this.context = context;
        this.layoutViewList = layoutViewList;
        // size is fixed here, while getCount and getPosition read the live list size.
        this.size = layoutViewList == null ? 0 : layoutViewList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : layoutViewList == null ? 0 : layoutViewList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With 3 views, position 7 gives 7 % 3 = 1, the second view.
        return isInfiniteLoop ? position % layoutViewList.size() : position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A recycled view of another page is not reused: each position has its own view.
        if (view != layoutViewList.get(getPosition(position))) {
            holder = new ViewHolder();
            view = layoutViewList.get(getPosition(position));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public LayoutPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    private static class ViewHolder {
        View layoutView;
    }
}
