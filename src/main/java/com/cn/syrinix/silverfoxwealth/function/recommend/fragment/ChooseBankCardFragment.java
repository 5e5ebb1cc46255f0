/*
 * Lets the user pick one of their bound bank cards, or add a new one, and returns the choice to
 * the host activity as a result. When the view is created, and only if the device is online and a
 * user is logged in, it requests the account's bound cards; the response handler fills the list or
 * shows the "not bound" panel. A list tap, or a successful return from the add-card screen, puts a
 * CustomerBank under SELECTED_BANDED_BANK_RESULT, sets RESULT_OK and finishes the activity. The
 * selectedBandBank argument read in onAttach decides whether the add-card button shows and whether
 * list taps are handled.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.adapter.BandedBanksAdapter;
import com.cn.syrinix.silverfoxwealth.model.Customer;
import com.cn.syrinix.silverfoxwealth.model.CustomerBank;
import com.cn.syrinix.silverfoxwealth.model.LianlianBank;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.RecommendRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择银行卡
 */
public class ChooseBankCardFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	String TAG = ChooseBankCardFragment.class.getSimpleName();

	ListView bandedBanksLv;

	String selectedBandBank;

	/**
	 * Starts empty and is replaced by the server's list on a 200 reply, so onItemClick indexes
	 * into the same list the adapter was built from.
	 */
	List<CustomerBank> bandedBanks = new ArrayList<CustomerBank>();

	// 添加新的银行卡的request code
	public static int CHOOSE_BANK_CARD_REQUEST_CODE = 1;

	// 选中的银行卡的返回值
	public static String SELECTED_BANDED_BANK_RESULT = "selectedCustomerBank";

	private TextView tvAddBankCard;

	LinearLayout llNotBand;

	/**
	 * get all banded banks
	 */
	private TextHttpResponseHandler bandedBankHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
							  String responseString, Throwable throwable) {
			TLog.error(TAG, responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String responseString) {
			TLog.error(TAG, responseString);
			// Nothing to show or open once the user has left the screen.
			if (getActivity() == null) {
				return;
			}
			// The first parse only reads the status code with an untyped payload; the body is
			// parsed again with the card-list type only on 200.
			Result result = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<Object>>() {
					}.getType());
			if (result.getCode() == 200) {
				result = JsonUtil.jsonToBean(responseString,
						new TypeToken<Result<List<CustomerBank>>>() {
						}.getType());
				// The msg payload may be null or empty, which falls through to the else branch
				// below.
				bandedBanks = (List<CustomerBank>) result.getMsg();
				if (null != bandedBanks && bandedBanks.size() > 0) {
					bandedBanksLv.setVisibility(View.VISIBLE);
					bandedBanksLv.setAdapter(new BandedBanksAdapter(
							getActivity(), bandedBanks, selectedBandBank));
				} else {
					bandedBanksLv.setVisibility(View.GONE);
					// The "not bound" panel appears only when no card was passed in; otherwise
					// only the empty list is hidden.
					if (StringUtils.isEmpty(selectedBandBank)) {
						llNotBand.setVisibility(View.VISIBLE);
					}
				}
			} else if (result.getCode() == 401) {
				// 401 means the account can no longer be used, so the user is sent to the phone
				// login screen.
				AppContext.showToast(getActivity().getResources().getString(
						R.string.tps_account_is_useless));
				UIHelper.showLoginCellPhone(getActivity());
			} else if (result.getCode() == 404) {
				// 404 is handled like an empty card list, again only when no card was passed in.
				if (StringUtils.isEmpty(selectedBandBank)) {
					bandedBanksLv.setVisibility(View.GONE);
					llNotBand.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected String getUITag() {
		return TAG;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		if (null != b) {
			// The key is defined by CommitPayInfoFragment, which supplies the currently chosen
			// card when it opens this screen.
			selectedBandBank = b
					.getString(CommitPayInfoFragment.BANDED_BANK_BUNDLE_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.choose_bank_card, container, false);
		initView(v);
		// With no network or no login user, a toast is shown, no request is sent and the list
		// stays as inflated.
		if (isPrepare()) {
			RecommendRemote.getBandedBanks(AppContext.instance().getLoginUser()
					.getAccount(), getActivity().getResources().getString(
					R.string.action_get_banded_banks), bandedBankHandler);
		}
		return v;
	}

	private void initView(View v) {
		tvAddBankCard = (TextView) v.findViewById(R.id.tv_add_bank_card);
		tvAddBankCard.setOnClickListener(this);
		// With an empty selectedBandBank, the add-card button is hidden and, below, list taps get
		// no listener.
		if (StringUtils.isEmpty(selectedBandBank)) {
			tvAddBankCard.setVisibility(View.GONE);
		}
		bandedBanksLv = (ListView) v.findViewById(R.id.bandedBanks);
		if (!StringUtils.isEmpty(selectedBandBank)) {
			bandedBanksLv.setOnItemClickListener(this);
		}
		llNotBand = (LinearLayout) v.findViewById(R.id.ll_not_band);
	}

	/**
	 * 按钮点击监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add_bank_card:
				MobclickAgent.onEvent(getActivity(), "add_bank_card");
				UIHelper.showAddBankCard(this, CHOOSE_BANK_CARD_REQUEST_CODE);
				break;
		}
	}

	/**
	 * 判断网络连接是否可用及用户是否已登录
	 */
	private boolean isPrepare() {
		// The network check comes first, so only one toast is shown even when both conditions
		// fail.
		if (!TDevice.hasInternet()) {
			AppContext.showToast(R.string.tips_no_internet);
		} else if (AppContext.instance().getLoginUser() == null) {
			AppContext.showToast(R.string.tips_please_login_first);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the add-card request with RESULT_OK is handled; any other result leaves this screen
		// open.
		if (requestCode == CHOOSE_BANK_CARD_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			// The returned extras are reused, so the card is sent back next to whatever the
			// add-card screen already put in them.
			Bundle bundle = data.getExtras();
			LianlianBank lianlianBank = (LianlianBank) bundle
					.get(AddBankCardFragment.ADD_BANK_RESULT);
			// With no LianlianBank in the result, nothing is set and the activity is not finished.
			if (null != lianlianBank) {
				Customer customer = new Customer();
				customer.setName(lianlianBank.getUserName());
				customer.setIdcard(lianlianBank.getUserIdcardNum());
				// The new card is built only from the add-card result, with a Customer holding the
				// name and ID number entered there.
				CustomerBank bank = new CustomerBank(
						lianlianBank.getBank_code(),
						lianlianBank.getBank_name(),
						lianlianBank.getBankNumber(), 0, customer);
				bundle.putSerializable(SELECTED_BANDED_BANK_RESULT, bank);
				intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(getActivity(), "bank_choosed");
		// The position maps straight into bandedBanks, since the adapter holds that same list in
		// the same order.
		CustomerBank b = bandedBanks.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(SELECTED_BANDED_BANK_RESULT, b);
		intent.putExtras(bundle);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

}
