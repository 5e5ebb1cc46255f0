/*
 * Builds a cancelable CommonDialog for one product, holding an amount field, an income line and a
 * confirm button. Every edit of the amount runs afterTextChanged, which parses the text and shows
 * getIncome's result. The button is exposed through getCloseBtn so the caller attaches its own
 * click handling.
 */
package com.cn.syrinix.silverfoxwealth.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.ProductCategoryPropertyEnum;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.DialogHelper;

import java.math.BigDecimal;

/**
 * 收益计算器：输入购买金额，按产品的年化收益（含加息）和期限算出预期收益
 */
public class CalculateDialog implements TextWatcher {
	private final Product product;
	private final CommonDialog commonDialog;
	private final EditText amountEt;
	private final TextView incomeTv;
	private final Button closeBtn;

	public CalculateDialog(Context context, Product product) {
		this.product = product;
		commonDialog = DialogHelper.getPinterestDialogCancelable(context);
		commonDialog.setTitle(product.getName());
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		amountEt = new EditText(context);
		amountEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountEt.setHint(context.getString(R.string.buy_amount));
		amountEt.addTextChangedListener(this);
		incomeTv = new TextView(context);
		incomeTv.setPadding(0, 16, 0, 16);
		closeBtn = new Button(context);
		closeBtn.setText(R.string.sure);
		content.addView(amountEt);
		content.addView(incomeTv);
		content.addView(closeBtn);
		commonDialog.setContent(content);
		// Set last, once the watcher and commonDialog exist, so the resulting afterTextChanged
		// call fills the income line for the default amount.
		amountEt.setText(String.valueOf(getDefaultAmount()));
	}

	/**
	 * Experience-category products that have a highest amount start at that amount; all others
	 * start at the lowest amount.
	 */
	private int getDefaultAmount() {
		if (ProductCategoryPropertyEnum.EXPERIENCE.toString().equals(product.getCategory().getProperty())
				&& product.getHighestMoney() != null) {
			return product.getHighestMoney().intValue();
		}
		return product.getLowestMoney();
	}

	/**
	 * 预期收益 = 金额 × (年化收益 + 加息) × 期限 / 36500，保留两位小数
	 */
	static double getIncome(Product product, int amount) {
		float annualized = product.getYearIncome() + product.getIncreaseInterest();
		// 36500 is 365 × 100. Example: amount 10000, yearly income 8, no extra interest and period
		// 30 give 10000 × 8 × 30 / 36500 ≈ 65.7534, which rounds half-up to 65.75.
		double income = amount * annualized * product.getFinancePeriod() / 36500f;
		return new BigDecimal(income).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public CommonDialog getCommonDialog() {
		return commonDialog;
	}

	public Button getCloseBtn() {
		return closeBtn;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int amount;
		try {
			amount = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			// Empty text, or a number too large for int, counts as 0, so the income shown is
			// computed for 0.
			amount = 0;
		}
		incomeTv.setText(String.format(commonDialog.getContext().getString(R.string.may_income_amount), getIncome(product, amount)));
	}
}
