/*
 * Feeds an ExpandableListView from two parallel lists: productTypes gives the group titles and
 * products.get(i) gives the children of group i. A group row shows its title and an expand or
 * collapse icon. A child row shows one Product's name, period, minimum purchase and yearly yield,
 * greyed when it counts as sold out. Both lists are kept as passed in, and row views are recycled
 * through holders stored in their tags.
 */
package com.cn.syrinix.silverfoxwealth.function.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;

import java.util.List;

public class ProductListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> productTypes;
	/**
	 * Must hold at least as many inner lists as productTypes has titles, or getChildrenCount
	 * throws IndexOutOfBoundsException for the extra groups.
	 */
	private List<List<Product>> products;

	public ProductListAdapter(Context context, List<String> productTypes, List<List<Product>> products) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.productTypes = productTypes;
		this.products = products;
	}

	@Override
	public int getGroupCount() {
		return productTypes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return products.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return productTypes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return products.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positional ids repeat across groups; the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// A new group row is inflated once and its views are cached in a holder; a recycled row
		// reuses that holder.
		if (null == convertView) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.group, null);
			groupHolder.textView = (TextView) convertView.findViewById(R.id.group);
			groupHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		groupHolder.textView.setText(productTypes.get(groupPosition));
		// Reset on every bind because a recycled group view keeps the icon of its previous group.
		if (isExpanded) {
			groupHolder.imageView.setImageResource(R.mipmap.expanded);
		} else {
			groupHolder.imageView.setImageResource(R.mipmap.collapse);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (null == convertView) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.product_item, null);
			childHolder.tvProductName = (TextView) convertView.findViewById(R.id.productName);
			childHolder.tvDeadLine = (TextView) convertView.findViewById(R.id.deadLine);
			childHolder.tvIncome = (TextView) convertView.findViewById(R.id.yearIncome);
			childHolder.tvLowest = (TextView) convertView.findViewById(R.id.buyLowest);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		// Read straight from the nested list rather than through getChild, which avoids a cast.
		Product product = products.get(groupPosition).get(childPosition);
		// Compared by integer value, with category id 1 never greyed: total 10000 and actual 10000
		// greys a product of category 2 but not one of category 1.
		if (product.getActualAmount().intValue() >= product.getTotalAmount().intValue() && product.getCategory().getId() != 1) {//已售罄
			childHolder.tvProductName.setTextColor(context.getResources().getColor(R.color.sold_out_color));
			childHolder.tvDeadLine.setTextColor(context.getResources().getColor(R.color.sold_out_color));
			childHolder.tvLowest.setTextColor(context.getResources().getColor(R.color.sold_out_color));
			childHolder.tvIncome.setTextColor(context.getResources().getColor(R.color.sold_out_color));
		} else{
			// Normal colours are restored explicitly because a recycled row may still show
			// sold-out grey.
			childHolder.tvProductName.setTextColor(context.getResources().getColor(R.color.black));
			childHolder.tvDeadLine.setTextColor(context.getResources().getColor(R.color.dark_red));
			childHolder.tvLowest.setTextColor(context.getResources().getColor(R.color.black));
			childHolder.tvIncome.setTextColor(context.getResources().getColor(R.color.dark_red));
		}
		// The texts are set the same way whether the row is greyed or not.
		childHolder.tvProductName.setText(product.getName());
		childHolder.tvDeadLine.setText(String.format(context.getString(R.string.financial_period), product.getFinancePeriod()));
		childHolder.tvLowest.setText(String.format(context.getString(R.string.lowest_buy_money), product.getLowestMoney()));
		// formatDoubleValue formats the yield and a percent sign is appended.
		childHolder.tvIncome.setText(StringUtils.formatDoubleValue(product.getYearIncome()) + "%");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView textView;
		ImageView imageView;
	}

	class ChildHolder {
		
		TextView tvProductName;
		
		TextView tvDeadLine;
		
		TextView tvIncome;
		
		TextView tvLowest;//最少购买多少钱
		
	}
	
}
