/*
 * Second step of recovering the trade password: it shows the masked cellphone a verification code
 * went to, checks the code the user types with the server, and offers a resend that is locked
 * while a countdown runs. The countdown starts when the view is built and restarts on each resend,
 * and its callbacks write to tvReSend. When the server accepts the code, the set-password screen
 * opens for a result. When that screen returns RESULT_OK, onActivityResult finishes the host
 * activity with RESULT_OK, so success passes up to the screen that opened this one.
 */
package com.cn.syrinix.silverfoxwealth.function.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.TradePwdType;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class FindTradePwdCodeFragment extends BaseFragment {

	String TAG = FindTradePwdCodeFragment.class.getSimpleName();

	private Context mContex;
	private TextView targetCellTv;
	private ClearEditText cetIdentifyCode;
	TextView tvReSend;
	private Button nextBtn;
	
	/**
	 * Passed when opening the set-password screen; onActivityResult matches on it to catch that
	 * screen's reply.
	 */
	public final static int FIND_TRADE_PWD_CODE_REQUEST_CODE = 0x01;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContex = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.find_trade_pwd_check_identify_code, container, false);
		initView(view);
		// Fills the identify_code_has_send format string with the login user's cellphone after
		// StringUtils.hideCellNum, so the number appears masked.
		targetCellTv.setText(String.format(
				getActivity().getResources().getString(
						R.string.identify_code_has_send), StringUtils
						.hideCellNum(AppContext.instance().getLoginUser()
								.getCellphone())));
		// Starts the countdown as soon as the view exists. This must come after initView, because
		// the timer callbacks write to tvReSend.
		timer.start();
		return view;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks from writing to the views of a destroyed fragment.
		timer.cancel();
		super.onDestroy();
	}

	private void initView(View view) {
		targetCellTv = (TextView) view.findViewById(R.id.target_cell);
		cetIdentifyCode = (ClearEditText) view
				.findViewById(R.id.et_identify_code);
		tvReSend = (TextView) view.findViewById(R.id.reSendTv);
		// The resend label and the next button share onClick, which branches on the view id.
		tvReSend.setOnClickListener(this);
		nextBtn = (Button) view.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the set-password screen opened from checkFindTradePwdIdentifyCodeHandler uses this
		// request code. Its success is forwarded by setting RESULT_OK on the host activity and
		// finishing it.
		if(requestCode == FindTradePwdCodeFragment.FIND_TRADE_PWD_CODE_REQUEST_CODE &&
				resultCode == Activity.RESULT_OK){
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	
	// timer handler
	private final String RE_SEND = "重发(%s)";
	/**
	 * Counts down 60 seconds in 1 second ticks, with resend disabled. onFinish enables it and turns
	 * the resend text blue again. It is cancelled when the screen is destroyed.
	 */
	private CountDownTimer timer = new CountDownTimer(CommonConstant.COUNT_DOWN_TIME_TOTAL, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			tvReSend.setEnabled(false);
			tvReSend.setTextColor(Color.parseColor("#cecece"));
			// Integer division truncates, so 59800 ms left shows 重发(59).
			tvReSend.setText(String.format(RE_SEND,
					millisUntilFinished / 1000 + ""));

		}

		@Override
		public void onFinish() {
			tvReSend.setEnabled(true);
			tvReSend.setTextColor(Color.parseColor("#0087E2"));
			tvReSend.setText("重发");
		}
	};

	/**
	 * Handles the resend reply. A failure only hides the wait dialog. A success parses the body
	 * into a Result and passes its code and message to judgeCode.
	 */
	private TextHttpResponseHandler mIdentifyResedHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			TLog.error(TAG, responseString);
			Result<String> result = JsonUtil.jsonToBean(responseString,
					Result.class);
			int code = result.getCode();
			String msg = result.getMsg();
			judgeCode(code, msg);
		}

	};

	/**
	 * Hides the wait dialog, then picks a toast by server code. Codes 200 and 404 both show the
	 * send-success string, 406 shows the server's own message, and any other code shows nothing.
	 */
	final void judgeCode(int code, String msg) {
		hideWaitDialog();
		if (200 == code || 404 == code) {
			AppContext.showToast(getActivity().getResources().getString(
					R.string.identify_code_send_success));
		} else if (406 == code) {
			AppContext.showToast(msg);
		}
	}

	/**
	 * Checks in order: network, then a non-empty code field. Only the first failing check shows a
	 * toast. The code's length and format are not checked here.
	 */
	private boolean isPrepare() {
		boolean prepared = false;
		if (!TDevice.hasInternet()) {
			AppContext.showToast(R.string.tips_no_internet);
		} else if (StringUtils.isEmpty(cetIdentifyCode.getText().toString())) {
			AppContext.showToast(R.string.tips_please_input_identify_code);

		} else {

			prepared = true;
		}
		return prepared;
	}

	// find trade password identify code check
	private TextHttpResponseHandler checkFindTradePwdIdentifyCodeHandler = new TextHttpResponseHandler() {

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
			if (result != null) {
				int code = result.getCode();
				// 201 means the code was accepted. It opens the set-password screen with
				// TRADE_PWD_TYPE set to TRADE_PWD_FIND, targeting this fragment, so the reply
				// arrives in onActivityResult.
				if (201 == code) {
					Bundle bundle = new Bundle();
					bundle.putInt("TRADE_PWD_TYPE",
							TradePwdType.TRADE_PWD_FIND.getIntVlue());
					UIHelper.showSetTradePasswordFind(
							FindTradePwdCodeFragment.this,
							FIND_TRADE_PWD_CODE_REQUEST_CODE, bundle);
				} else if (400 == code) {
					AppContext.showToast(R.string.tips_identify_code_error);
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			if (isPrepare()) {
				showWaitDialog();
				// Sends the login account, the typed code and the action name string, with the
				// reply going to checkFindTradePwdIdentifyCodeHandler.
				UserRemote.checkFindTradePwdIdentifyCode(AppContext.instance()
						.getLoginUser().getAccount(), cetIdentifyCode.getText()
						.toString(), getActivity().getResources().getString(
						R.string.action_find_trade_password_identify_code),
						checkFindTradePwdIdentifyCodeHandler);

			}
			break;

		case R.id.reSendTv:
			// When offline, the method returns before restarting the timer, so resend stays
			// available.
			if (!TDevice.hasInternet()) {
				AppContext.showToast(R.string.tips_no_internet);
				return;
			}
			// The countdown restarts before the request is sent, so resend is locked for the whole
			// period whether or not the request succeeds.
			timer.start();
			showWaitDialog();
			String resendActionName = getActivity().getResources().getString(
					R.string.action_identify_code_resend);
			UserRemote.identifyCodeReSend(AppContext.instance().getLoginUser()
					.getCellphone(), "trade", resendActionName, mIdentifyResedHandler);
			break;
		}
	}
}
