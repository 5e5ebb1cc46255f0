/*
 * Lists a customer's bound bank cards. Each row shows the bank name and the card's last four
 * digits in a string-resource format, with a bank icon picked by serial number. A check mark shows
 * on the row whose displayed text equals the selected string given at construction.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.model.CustomerBank;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;

import java.util.List;

/**
 * 已绑定银行
 * 
 */
public class BandedBanksAdapter extends BaseAdapter {

	// 上下文
	private Context context;
	// 界面布局容器
	private LayoutInflater inflater;
	// 银行数据
	private List<CustomerBank> customerBanks;
	/**
	 * This is compared with each row's displayed text, so it must use the same format to match.
	 */
	private String selectedBandedBank;

	/**
	 * 已绑定银行信息
	 * 
	 * @param selectedBandedBank
	 *            已选中的银行信息(可以为空)
	 */
	public BandedBanksAdapter(Context context, List<CustomerBank> customerBanks,
			String selectedBandedBank) {
		this.context = context;
		try {
			this.inflater = LayoutInflater.from(context);
			this.customerBanks = customerBanks;
			this.selectedBandedBank = selectedBandedBank;
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		return customerBanks.size();
	}

	@Override
	public Object getItem(int position) {
		return customerBanks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BandedBanksHolder holder;
		if (convertView == null) {
			holder = new BandedBanksHolder();
			convertView = inflater.inflate(
					R.layout.support_banks_list_item, null, false);
			holder.bankInfo = (TextView) convertView
					.findViewById(R.id.bankName);
			holder.isChecked = (ImageView) convertView
					.findViewById(R.id.bankIsChecked);
			convertView.setTag(holder);
		} else {
			holder = (BandedBanksHolder) convertView.getTag();
		}
		// 银行数据
		CustomerBank customerBank = customerBanks.get(position);
		// 银行名称
		String bankName = customerBank.getBankName();
		// 银行卡号
		String bankCard = customerBank.getBankNumber();
		String serialNO = customerBank.getSerialNO();
		// 显示格式
		String bankMsg = String.format(
				context.getString(R.string.banded_bank_show), bankName,
				bankCard.substring(bankCard.length() - 4));
		// 展示数据
		holder.bankInfo.setText(bankMsg);
		//获取银行图标
		Drawable drawable = CommonUtil.getBankDrawable(context, serialNO);
		// setCompoundDrawables draws a drawable at its bounds, so they are set here to its own
		// minimum size. Without them the icon would have no size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.bankInfo.setCompoundDrawables(drawable, null, null, null);
		holder.bankInfo.setTextColor(context.getResources().getColor(R.color.main_blue));
		// With a null selection the check mark's visibility is left as the layout or the recycled
		// row set it.
		if (selectedBandedBank != null) {
			if (selectedBandedBank.equals(bankMsg)) {
				holder.isChecked.setVisibility(View.VISIBLE);
			} else {
				holder.isChecked.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's views on its tag so that recycled rows skip findViewById.
	 */
	class BandedBanksHolder {
		TextView bankInfo;
		ImageView isChecked;

	}

}
