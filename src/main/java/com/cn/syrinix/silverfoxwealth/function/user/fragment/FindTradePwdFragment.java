/*
 * First step of recovering the trade password: collects the real name and ID card number, checks
 * that the network is up and both fields are filled, then sends them with the login account. On
 * reply, 400 shows an input-error toast, and 401 shows a toast and opens the cellphone login
 * screen. Any other parsed code opens the verification-code screen for a result. When that screen
 * reports RESULT_OK, onActivityResult calls the host activity's onBackPressed to leave this step.
 */
package com.cn.syrinix.silverfoxwealth.function.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/** 找回交易密码第一步填写信息 */
public class FindTradePwdFragment extends BaseFragment {

	String TAG = FindTradePwdFragment.class.getCanonicalName();
	private ClearEditText cetRealName;
	private ClearEditText cetIdcard;
	private Button btnNext;
	/**
	 * Request code for the verification-code screen. It is compared only in this fragment's
	 * onActivityResult.
	 */
	public final static int FIND_TRADE_PWD_REQUEST_CODE = 0x01;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_trade_pwd, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		cetRealName = (ClearEditText) view.findViewById(R.id.cet_real_name);
		cetIdcard = (ClearEditText) view.findViewById(R.id.cet_idcard);
		btnNext = (Button) view.findViewById(R.id.nextBtn);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.nextBtn:
			if (isPrepare()) {
				showWaitDialog();
				UserRemote.findTradePassword(AppContext.instance()
						.getLoginUser().getAccount(), cetRealName.getText()
						.toString(), cetIdcard.getText().toString(),
						getActivity().getResources().getString(
								R.string.action_find_trade_password),
						mHandler);
			}
			break;
		}
	}

	/**
	 * On failure it only hides the dialog, so the typed values stay for a retry. On success it
	 * parses with a TypeToken so the generic Result<Object> type is kept, then hands the result to
	 * judgeCode, which tolerates null.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hideWaitDialog();
			TLog.error(TAG, responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			hideWaitDialog();
			TLog.error(TAG, responseString);
			Result<Object> result = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<Object>>() {
					}.getType());
			judgeCode(result);
		}
	};

	/**
	 * A null result, from a body that did not parse, does nothing. Every code other than 400 and
	 * 401 advances, so 200 opens the code screen through showFindTradePwdCode.
	 */
	final void judgeCode(Result<Object> result) {
		if (result != null) {
			int code = result.getCode();
			if (400 == code) {
				AppContext
						.showToast(R.string.tips_name_or_idcard_input_error);
			} else if (401 == code) {
				AppContext.showToast(R.string.account_is_effectless);
				UIHelper.showLoginCellPhone(getActivity());
			}else {

				UIHelper.showFindTradePwdCode(FindTradePwdFragment.this,
						FIND_TRADE_PWD_REQUEST_CODE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == FindTradePwdFragment.FIND_TRADE_PWD_REQUEST_CODE && 
				resultCode == Activity.RESULT_OK){
			// Only a RESULT_OK reply to FIND_TRADE_PWD_REQUEST_CODE closes this step; a cancelled
			// code screen leaves the form as it was.
			getActivity().onBackPressed();
		}
	}
	
	/**
	 * Checks in order: network, real name, then ID card. Only the first failing check shows a
	 * toast. Emptiness is the only test on the two fields.
	 */
	private boolean isPrepare() {
		boolean prepared = false;
		if (!TDevice.hasInternet()) {
			AppContext.showToast(R.string.tips_no_internet);
		} else if (TextUtils.isEmpty(cetRealName.getText().toString())) {
			AppContext.showToast(R.string.tips_please_input_real_name);
		} else if (TextUtils.isEmpty(cetIdcard.getText().toString())) {
			AppContext.showToast(R.string.tips_please_input_idcard);
		} else {
			prepared = true;
		}
		return prepared;
	}

}
