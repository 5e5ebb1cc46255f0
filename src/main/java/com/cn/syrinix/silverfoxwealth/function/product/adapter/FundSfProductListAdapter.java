/*
 * Feeds an ExpandableListView whose group titles come from productTypes and whose children come
 * from one of two sources. The first constructor supplies nested lists, and the second supplies a
 * FundSfProducts whose sff, myf and ssf lists back group positions 0, 1 and 2. getChildrenCount
 * and getChild branch on which source is set, and getChildView renders whatever getChild returns.
 * A child of the group whose title equals a fixed literal is cast to Product, and a child of any
 * other group is cast to Fund. The caller must therefore put the matching model type in each
 * group. Rows are recycled through holder objects kept in each view's tag.
 */
package com.cn.syrinix.silverfoxwealth.function.product.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.model.Fund;
import com.cn.syrinix.silverfoxwealth.model.FundSfProducts;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.ProductCategoryPropertyEnum;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;

import java.util.List;

public class FundSfProductListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> productTypes;
    private List<List<BaseEntity>> products;
    /**
     * When non-null, this overrides products in every count and lookup; only the second
     * constructor sets it.
     */
    private FundSfProducts fundSfProducts;

    /**
     * Stores only the nested products list, one list per group. The counting and lookup methods
     * below read it while fundSfProducts is null.
     */
    public FundSfProductListAdapter(Context context, List<String> productTypes,
            List<List<BaseEntity>> products) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.productTypes = productTypes;
        this.products = products;
    }

    /**
     * Leaves products null, so every count and lookup for this instance must take the
     * fundSfProducts branches.
     */
    public FundSfProductListAdapter(Context context, List<String> productTypes,
            FundSfProducts products) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.fundSfProducts = products;
        this.productTypes = productTypes;
    }

    @Override
    public int getGroupCount() {
        return productTypes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With fundSfProducts set, only positions 0 to 2 are mapped; with four titles, for
        // example, group 3 falls through and reports 0 children, showing an empty group.
        int count = 0;
        if (fundSfProducts == null) {
            count = products.get(groupPosition).size();
        } else if (groupPosition == 0) {
            count = fundSfProducts.getSff().size();
        } else if (groupPosition == 1) {
            count = fundSfProducts.getMyf().size();
        } else if (groupPosition == 2) {
            count = fundSfProducts.getSsf().size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return productTypes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Stays null for unmapped groups under fundSfProducts, but such groups report 0 children,
        // so the list does not ask for them.
        Object obj = null;
        if (fundSfProducts == null) {
            obj = products.get(groupPosition).get(childPosition);
        } else if (groupPosition == 0) {
            obj = fundSfProducts.getSff().get(childPosition);
        } else if (groupPosition == 1) {
            obj = fundSfProducts.getMyf().get(childPosition);
        } else if (groupPosition == 2) {
            obj = fundSfProducts.getSsf().get(childPosition);
        }
        return obj;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, so they are unique only within one group; two groups both use
        // ids 0, 1, 2 and so on.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        GroupHolder groupHolder;
        // Only a new row is inflated and searched for its child views; a recycled row brings its
        // holder back through the tag.
        if (null == convertView) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.group, null);
            groupHolder.textView = (TextView)convertView.findViewById(R.id.group);
            groupHolder.imageView = (ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder)convertView.getTag();
        }
        groupHolder.textView.setText(productTypes.get(groupPosition));
        // The icon is set on every bind because a recycled group view still shows the icon of the
        // group it showed last.
        if (isExpanded) {
            groupHolder.imageView.setImageResource(R.mipmap.expanded);
        } else {
            groupHolder.imageView.setImageResource(R.mipmap.collapse);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (null == convertView) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.product_item, null);
            childHolder.tvProductName = (TextView)convertView.findViewById(R.id.productName);
            childHolder.tvDeadLine = (TextView)convertView.findViewById(R.id.deadLine);
            childHolder.tvIncome = (TextView)convertView.findViewById(R.id.yearIncome);
            childHolder.tvLowest = (TextView)convertView.findViewById(R.id.buyLowest);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder)convertView.getTag();
        }
        // The model type is chosen by the group title, not by position, so reordering productTypes
        // changes which cast runs; a wrong model throws ClassCastException.
        if ("银狐财富产品".equals(productTypes.get(groupPosition))) {
            Product product = (Product)getChild(groupPosition, childPosition);
            // Amounts are compared by integer value, and categories whose property string equals
            // EXPERIENCE or NOVICE are never greyed; e.g. actual 5000 against total 5000 in
            // another category gives the sold-out colour.
            if (product.getActualAmount().intValue() >= product.getTotalAmount().intValue()
                    && !product.getCategory().getProperty()
                    .equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())
                    && !product.getCategory().getProperty()
                    .equals(ProductCategoryPropertyEnum.NOVICE.toString())) {//已售罄
                childHolder.tvProductName
                        .setTextColor(context.getResources().getColor(R.color.sold_out_color));
                childHolder.tvDeadLine
                        .setTextColor(context.getResources().getColor(R.color.sold_out_color));
                childHolder.tvLowest
                        .setTextColor(context.getResources().getColor(R.color.sold_out_color));
                childHolder.tvIncome
                        .setTextColor(context.getResources().getColor(R.color.sold_out_color));
            } else {
                // Both branches set all four colours, since a recycled row may still carry the
                // grey of a sold-out product.
                childHolder.tvProductName.setTextColor(context.getResources().getColor(R.color.black));
                childHolder.tvDeadLine
                        .setTextColor(context.getResources().getColor(R.color.dark_red));
                childHolder.tvLowest.setTextColor(context.getResources().getColor(R.color.black));
                childHolder.tvIncome
                        .setTextColor(context.getResources().getColor(R.color.dark_red));
            }
            // The texts are filled the same way whether or not the product is sold out; only the
            // colours differ.
            childHolder.tvProductName.setText(product.getName());
            // financial_period and lowest_buy_money are format resources that take the period and
            // the minimum amount as their arguments.
            childHolder.tvDeadLine.setText(String
                    .format(context.getString(R.string.financial_period), product.getFinancePeriod()));
            childHolder.tvLowest.setText(String
                    .format(context.getString(R.string.lowest_buy_money), product.getLowestMoney()));
            childHolder.tvIncome
                    .setText(StringUtils.formatDoubleValue(product.getYearIncome()) + "%");
        } else {
            Fund fund = (Fund)getChild(groupPosition, childPosition);
            // Fund rows always get the normal colours, set explicitly because the view may be a
            // recycled grey Product row.
            childHolder.tvProductName.setTextColor(context.getResources().getColor(R.color.black));
            childHolder.tvDeadLine
                    .setTextColor(context.getResources().getColor(R.color.dark_red));
            childHolder.tvLowest.setTextColor(context.getResources().getColor(R.color.black));
            childHolder.tvIncome
                    .setTextColor(context.getResources().getColor(R.color.dark_red));
            // The fund type is compared to a fixed literal: a match shows weekProfit through a
            // formatted HTML label, any other type shows fixed labels, and both show totalNet in
            // the income slot.
            if ("股票型".equals(fund.getType())) {
                childHolder.tvProductName.setText(fund.getName());
                // Html.fromHtml lets markup inside the format resource render as styled text
                // rather than as literal tags.
                childHolder.tvDeadLine.setText(Html.fromHtml(
                        String.format(context.getString(R.string.yesterday_up_range), fund.getWeekProfit())));
                childHolder.tvLowest.setText(context.getString(R.string.one_year_income));
                childHolder.tvIncome.setText(String.valueOf(fund.getTotalNet()));
            } else {
                childHolder.tvProductName.setText(fund.getName());
                childHolder.tvDeadLine.setText(context.getString(R.string.get_put_anytime));
                childHolder.tvLowest.setText(context.getString(R.string.seven_year_incom));
                childHolder.tvIncome.setText(String.valueOf(fund.getTotalNet()));
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the title and icon views of one group row so a rebind skips findViewById.
     */
    class GroupHolder {

        TextView textView;
        ImageView imageView;
    }

    /**
     * Caches the four text views of one child row; the ids are those of the product_item layout.
     */
    class ChildHolder {

        TextView tvProductName;

        TextView tvDeadLine;

        TextView tvIncome;

        TextView tvLowest;//最少购买多少钱

    }
}
