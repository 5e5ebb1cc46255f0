/*
 * Feeds an expandable list of product orders. Each group row shows one entry of
 * fatherProductOrders, and its children come from the list at the same index in productOrders. The
 * public type field picks the columns for both kinds of row: principal and profit when it is 1,
 * and payback amount and payback date otherwise. Only the group whose position equals
 * clickedGropPosition can show the down arrow; callers set that position, and the arrow changes
 * when group rows are next drawn. Group and child rows reuse their views through one holder class
 * stored in each view's tag.
 */
package com.cn.syrinix.silverfoxwealth.function.property.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.model.ProductOrder;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;

import java.util.List;

public class BoughtSfProductAdapter extends BaseExpandableListAdapter {
    /**
     * A value of 1 selects principal and profit; any other value selects payback amount and
     * payback date.
     */
    public int type = 1;
    private Context context;
    private LayoutInflater inflater;
    private List<ProductOrder> fatherProductOrders;
    /**
     * Must hold at least as many lists as fatherProductOrders has entries, because
     * getChildrenCount and getChild index it by group position.
     */
    private List<List<ProductOrder>> productOrders;
    /**
     * -1 marks no group. Any group whose position doesn't match is drawn as collapsed.
     */
    private int clickedGropPosition = -1;

    public BoughtSfProductAdapter(List<ProductOrder> fatherProductOrders, Context context, List<List<ProductOrder>> productOrders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fatherProductOrders = fatherProductOrders;
        this.productOrders = productOrders;
    }

    public int getClickedGropPosition() {
        return clickedGropPosition;
    }

    public void setClickedGropPosition(int clickedGropPosition) {
        this.clickedGropPosition = clickedGropPosition;
    }

    @Override
    public int getGroupCount() {
        return fatherProductOrders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return productOrders.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fatherProductOrders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return productOrders.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids restart at 0 in each group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ProductOrderHolder holder;
        // The holder is built once per inflated view and kept in its tag, so a recycled view skips
        // findViewById.
        if (convertView == null) {
            holder = new ProductOrderHolder();
            convertView = inflater.inflate(R.layout.bought_product_group_layout, null);
            holder.boughtMoney = (TextView) convertView.findViewById(R.id.bought_money);
            holder.income = (TextView) convertView.findViewById(R.id.income);
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            convertView.setTag(holder);
        } else {
            holder = (ProductOrderHolder) convertView.getTag();
        }
        // This overrides the list's own expanded state: a group counts as expanded only if it is
        // the clicked one. For example, with clickedGropPosition 2, an open group 0 still shows
        // icon_triangle.
        isExpanded = (groupPosition == getClickedGropPosition()) ? isExpanded : false;
        holder.productName.setText(fatherProductOrders.get(groupPosition).getProductName());

        if (isExpanded) {
            Drawable drawableDown = AppContext.resources().getDrawable(R.mipmap.arrow_down);
            // setCompoundDrawables draws the drawable with the bounds it already has, so without
            // this call the icon would have no size and wouldn't appear. The minimum size is used
            // as its bounds.
            drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
            holder.income.setCompoundDrawables(null, null, drawableDown, null);
        } else {
            Drawable rightArrow = AppContext.resources().getDrawable(R.mipmap.icon_triangle);
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            holder.income.setCompoundDrawables(null, null, rightArrow, null);
        }

        // The income view holds both the arrow and the text set here, so the value and the arrow
        // share one TextView.
        if (type == 1) {
            holder.boughtMoney.setText(String.valueOf(fatherProductOrders.get(groupPosition).getCustomerPrincipal()));
            holder.income.setText(StringUtils.formatDoubleValue(fatherProductOrders.get(groupPosition).getCustomerProfit()));
        } else {
            holder.boughtMoney.setText(StringUtils.formatDoubleValue(fatherProductOrders.get(groupPosition).getPayBackAmount()));
            holder.income.setText(StringUtils.formatStringDate(fatherProductOrders.get(groupPosition).getPayBackDate()));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProductOrderHolder holder;
        if (convertView == null) {
            holder = new ProductOrderHolder();
            // Children use their own layout and ids but fill the same holder fields as groups.
            convertView = inflater.inflate(R.layout.bought_silver_fox_products_item, null);
            holder.productName = (TextView) convertView.findViewById(R.id.productName);
            holder.boughtMoney = (TextView) convertView.findViewById(R.id.purchaseMoney);
            holder.income = (TextView) convertView.findViewById(R.id.productIncome);
            convertView.setTag(holder);
        } else {
            holder = (ProductOrderHolder) convertView.getTag();
        }
        // Child rows never get an arrow, and their type switch matches the one on group rows.
        holder.productName.setText(productOrders.get(groupPosition).get(childPosition).getProductName());
        if (type == 1) {
            holder.boughtMoney.setText(String.valueOf(productOrders.get(groupPosition).get(childPosition).getCustomerPrincipal()));
            holder.income.setText(StringUtils.formatDoubleValue(productOrders.get(groupPosition).get(childPosition).getCustomerProfit()));
        } else {
            holder.boughtMoney.setText(StringUtils.formatDoubleValue(productOrders.get(groupPosition).get(childPosition).getPayBackAmount()));
            holder.income.setText(StringUtils.formatStringDate(productOrders.get(groupPosition).get(childPosition).getPayBackDate()));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be tapped, so a child click listener can receive them.
        return true;
    }

    class ProductOrderHolder {
        TextView productName;
        TextView boughtMoney;
        TextView income;
    }
}
