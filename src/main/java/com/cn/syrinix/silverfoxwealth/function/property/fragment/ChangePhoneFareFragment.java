/*
 * Lets the user trade silver for phone credit in one of three tiers: a fee of 20, 30 or 50 for
 * 2000, 3000 or 5000 silver. changeUiState records the chosen tier in goodsId, fee and
 * needSilverNumber. The change button shows a confirm dialog built from those values, and its
 * positive button sends them to AssertRemote.silverToPhoneFare. PhoneFareHandler parses the reply
 * and passes its code back to judgeCode, which picks the screen or message to show.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.DialogHelper;
import com.loopj.android.http.TextHttpResponseHandler;

public class ChangePhoneFareFragment extends BaseFragment {
	String TAG = ChangePhoneFareFragment.class.getCanonicalName();
	private TextView tvTwenty, tvThirty, tvFifty, tvSilverCost, tvCellPhoneNum;
	/**
	 * These strings are for display only; the amount sent with the request is needSilverNumber,
	 * which changeUiState sets alongside each of them.
	 */
	private String twenty_silver_amount = "2000";
	private Button changeBtn;
	private String thirty_silver_amount = "3000";
	private String fifty_silver_amount = "5000";
	/**
	 * The tier index, 1 to 3, is sent as the goods id; it stays 0 until initView selects the first
	 * tier.
	 */
	int goodsId = 0;
	double fee = 0.0;
	int needSilverNumber = 0;
	TextHttpResponseHandler phoneFareHandler = new PhoneFareHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.silver_to_phone_fare,
				container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View v) {
		tvFifty = (TextView) v.findViewById(R.id.tv_fifty);
		tvFifty.setOnClickListener(this);
		tvThirty = (TextView) v.findViewById(R.id.tv_thirty);
		tvThirty.setOnClickListener(this);
		tvTwenty = (TextView) v.findViewById(R.id.tv_twenty);
		tvTwenty.setOnClickListener(this);
		tvSilverCost = (TextView) v.findViewById(R.id.tv_silver_cost);
		changeBtn = (Button) v.findViewById(R.id.change_btn);
		changeBtn.setOnClickListener(this);
		tvCellPhoneNum = (TextView) v.findViewById(R.id.tv_cell_num);
		// StringUtils.hideCellNum masks the account's cellphone number before it is formatted into
		// the label.
		tvCellPhoneNum.setText(String.format(
				getActivity().getResources().getString(R.string.cell_num),
				StringUtils.hideCellNum(AppContext.instance().getLoginUser()
						.getCellphone())));
		// Selecting the 20 tier here means goodsId, fee and needSilverNumber hold a real tier
		// before the button can be pressed.
		changeUiState(1);
	}

	final void judgeCode(int code) {
		// Maps the reply code to feedback: 200 opens the success screen, 400 and 404 show an error
		// toast, 416 a not-enough-silver toast, 401 the dialog from CommonUtil and 415 a toast.
		// Any other code shows nothing.
		if (200 == code) {
			UIHelper.showFareChangeSuccess(getActivity());
		} else if (400 == code || 404 == code) {
			AppContext.showToast(R.string.tips_change_fare_error);
		} else if (416 == code) {
			AppContext.showToast(R.string.tips_silver_not_enough);
		} else if (401 == code) {
			CommonUtil.getEffectLessCommonDialog(getActivity()).show();
		} else if (415 == code) {
			//非投资用户不能兑换话费
			AppContext.showToast(getActivity().getResources().getString(
					R.string.tips_not_invester));
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_twenty:
			changeUiState(1);
			break;
		case R.id.tv_thirty:
			changeUiState(2);
			break;
		case R.id.tv_fifty:
			changeUiState(3);
			break;
		case R.id.change_btn:
			final CommonDialog pinterestDialogCancelable = DialogHelper
					.getPinterestDialogCancelable(getActivity());
			pinterestDialogCancelable.setTitle(getActivity().getResources()
					.getString(R.string.warm_tip));
			// The message takes needSilverNumber and then fee, so the string resource's format
			// arguments must follow that order; for the 30 tier it receives 3000 and 30.0.
			pinterestDialogCancelable
					.setMessage(String.format(
							getActivity().getResources().getString(
									R.string.sure_change_phone_fare),
							needSilverNumber, fee));
			pinterestDialogCancelable.setPositiveButton(
					R.string.chang_anyway, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// goodsId, fee and needSilverNumber are read when the button is
							// pressed, so they match the tier selected at that moment.
							AssertRemote.silverToPhoneFare(AppContext
									.instance().getLoginUser().getAccount(),
									goodsId, fee, needSilverNumber,
									getActivity().getResources().getString(
											R.string.action_silver_for_tel_fare),
									phoneFareHandler);
							pinterestDialogCancelable.dismiss();
						}
					});
			pinterestDialogCancelable.setNegativeButton(
					R.string.think_moment, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							pinterestDialogCancelable.dismiss();
						}
					});
			pinterestDialogCancelable.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 切换兑换档位，更新话费金额、所需银子数和选中状态
	 * 
	 * @param type
	 */
	private void changeUiState(int type) {
		// goodsId is set before the switch, so a type outside 1 to 3 changes it but leaves fee,
		// needSilverNumber and the selection from the previous tier.
		goodsId=type;
		switch (type) {
		case 1:
			tvTwenty.setSelected(true);
			tvThirty.setSelected(false);
			tvFifty.setSelected(false);
			fee = 20.0;
			needSilverNumber = 2000;
			tvSilverCost.setText(String.format(
					getActivity().getResources().getString(
							R.string.cost_silver_amount),
					twenty_silver_amount));
			break;
		case 2:
			tvTwenty.setSelected(false);
			tvThirty.setSelected(true);
			tvFifty.setSelected(false);
			fee = 30.0;
			needSilverNumber = 3000;
			tvSilverCost.setText(String.format(
					getActivity().getResources().getString(
							R.string.cost_silver_amount),
					thirty_silver_amount));
			break;
		case 3:
			fee = 50.0;
			needSilverNumber = 5000;
			tvTwenty.setSelected(false);
			tvThirty.setSelected(false);
			tvFifty.setSelected(true);
			tvSilverCost.setText(String.format(
					getActivity().getResources().getString(
							R.string.cost_silver_amount),
					fifty_silver_amount));
			break;
		default:
			break;
		}
	}

}
