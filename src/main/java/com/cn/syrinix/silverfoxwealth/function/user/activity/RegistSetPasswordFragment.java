/*
 * Lets the user enter the SMS verification code and a new password, then either registers a new
 * account or resets an existing password. The mode comes from the arguments read in onAttach: no
 * "idcard" value means registration, otherwise reset. Registration chains several requests:
 * userRegister, then login with the entered password, then authorize, then authorizeAccess; each
 * handler's success starts the next, and the final handler stores the access token and finishes
 * the activity. The user field is filled by the register and login steps and read by the last two.
 * A CountDownTimer keeps the resend link disabled between sends.
 */
package com.cn.syrinix.silverfoxwealth.function.user.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.AccessModel;
import com.cn.syrinix.silverfoxwealth.model.AuthorizeCode;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

import java.lang.reflect.Type;

public class RegistSetPasswordFragment extends BaseFragment implements
		View.OnFocusChangeListener, View.OnTouchListener {
	final String TAG = RegistSetPasswordFragment.class.getSimpleName();
	/**
	 * Format for the resend label; %s receives the whole seconds left, from onTick.
	 */
	private final String RE_SEND = "重发(%s)";
	private TextView targetCellphone;
	TextView tvReSend;
	private ClearEditText etIdentifyCode,etSetPassword;
	/**
	 * Sent with every resend request: "reg" when no idcard argument was given, "login" otherwise.
	 */
	private String smsType = "";
	private String cellphone, idCardNum;
	Button sureBtn;
	/**
	 * Set from the register response, then replaced by the login response; the authorize and
	 * access handlers read its account and save it.
	 */
	User user;
	ScrollView sl_center;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments must be set before attach; a null bundle would throw here.
		Bundle bundle = getArguments();
		cellphone = bundle.getString("cellphone");
		idCardNum = bundle.getString("idcard");
		// Example: arguments holding only "cellphone" give smsType "reg"; adding any "idcard"
		// value, even an empty one, gives "login".
		if (idCardNum == null) {
			smsType = "reg";
		} else {
			smsType = "login";
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.login_set_password,
				container, false);
		initView(view);
		// The number is masked by hideCellNum before it goes into the string resource's format
		// slot.
		if (!StringUtils.isEmpty(cellphone)) {
			String retCellNum = StringUtils.hideCellNum(cellphone);
			targetCellphone.setText(String.format(getString(R.string.identify_code_has_send), retCellNum));
		}
		// Once per code sent, not again when the screen comes back into view.
		timer.start();
		return view;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops later ticks from writing to tvReSend once the fragment is gone.
		timer.cancel();
		super.onDestroy();
	}

	private void initView(View view) {
		targetCellphone = (TextView) view.findViewById(R.id.target_cell);

		etIdentifyCode = (ClearEditText) view.findViewById(R.id.et_identify_code);
		etIdentifyCode.setOnFocusChangeListener(this);
		etIdentifyCode.setOnTouchListener(this);
		etIdentifyCode.addTextChangedListener(mTextWatcher);

		tvReSend = (TextView) view.findViewById(R.id.reSendTv);
		// Clicks on the resend link and the confirm button both go to onClick below, which
		// switches on the view id.
		tvReSend.setOnClickListener(this);

		etSetPassword = (ClearEditText) view.findViewById(R.id.setPassword);
		etSetPassword.setOnFocusChangeListener(this);
		etSetPassword.setOnTouchListener(this);
		etSetPassword.addTextChangedListener(mTextWatcher);

		sureBtn = (Button) view.findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(this);
		sl_center=(ScrollView)view.findViewById(R.id.sl_center);
	}

	@Override
	protected void onAfterTextChanged(Editable s) {
		super.onAfterTextChanged(s);
		// Re-checks readiness after each edit so the confirm button's look and clickability follow
		// the current input.
		checkIsReady();
	}

	/**
	 * Counts down COUNT_DOWN_TIME_TOTAL in 1-second ticks; the link stays disabled and grey until
	 * onFinish enables it and turns it blue.
	 */
	private CountDownTimer timer = new CountDownTimer(CommonConstant.COUNT_DOWN_TIME_TOTAL, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tvReSend.setTextColor(Color.parseColor("#cecece"));
			tvReSend.setEnabled(false);
			tvReSend.setClickable(false);
			// Integer division truncates: 59,400 ms left shows 59.
			tvReSend.setText(String.format(RE_SEND, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			tvReSend.setEnabled(true);
			tvReSend.setClickable(true);
			tvReSend.setTextColor(Color.parseColor("#0087E2"));
			tvReSend.setText("重发");
		}
	};

	private TextHttpResponseHandler mIdentifyResedHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final String responseString) {
			TLog.error(TAG, responseString);
			// Parsed with the raw Result class because only the code and message are read.
			Result<String> result = JsonUtil.jsonToBean(responseString,
					Result.class);
			int code = result.getCode();
			String msg = result.getMsg();
			judgeCode(code, msg);
		}
	};
	private TextHttpResponseHandler userRegisterHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hideWaitDialog();
			TLog.error(TAG, responseString);
			// Re-enables the button that complete() disabled before sending the register request.
			sureBtn.setEnabled(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final String responseString) {
			sureBtn.setEnabled(true);
			TLog.error(TAG, responseString);
			Type objectType = new TypeToken<Result<Object>>() {
			}.getType();
			Result<Object> result = JsonUtil.jsonToBean(
					responseString, objectType);
			// The raw text is passed on so a 200 response can be parsed again with User as the
			// message type.
			judgeRegisterCode(result, responseString);
		}
	};

	/**
	 * Handles the reset response. On 200 it opens the phone login screen, returns RESULT_OK and
	 * finishes. Codes 400, 415 and 416 each show their own toast; any other code, or a null
	 * result, only dismisses the dialog.
	 */
	final void judgeSetRestPwdCode(Result<String> result) {
		hideWaitDialog();
		if (result != null) {
			int code = result.getCode();
			if (200 == code) {
				AppContext.showToast(R.string.tips_password_reset_success);
				UIHelper.showLoginCellPhone(getActivity());
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else if (400 == code) {
				AppContext.showToast(R.string.tips_connection_time_out);
			} else if (415 == code) {
				AppContext.showToast(R.string.tips_account_not_exit);
			} else if (416 == code) {
				AppContext.showToast(R.string.tips_identify_code_error);
			}
		}
	}

	private TextHttpResponseHandler restPasswordHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final String responseString) {
			TLog.error(TAG, responseString);
			Type objectType = new TypeToken<Result<String>>() {
			}.getType();
			Result<String> result = JsonUtil.jsonToBean(
					responseString, objectType);
			judgeSetRestPwdCode(result);
		}
	};

	final void judgeCode(int code, String func) {
		hideWaitDialog();
		// 404 is treated like 200 and shows the "code sent" toast; 406 shows the server's own
		// message text.
		if (200 == code || 404 == code) {
			AppContext.showToast(getString(R.string.identify_code_send_success));
		} else if (406 == code) {
			AppContext.showToast(func);
		}
	}

	/**
	 * On 200 the wait dialog stays open because login is the next request; every other code closes
	 * it and shows a toast, and unlisted codes fall to the code-error toast. A null result leaves
	 * the dialog showing.
	 */
	final void judgeRegisterCode(Result<Object> result, String responseString) {
		if (result != null) {
			int code = result.getCode();
			if (202 == code) {
				hideWaitDialog();
				AppContext.showToast(R.string.tips_no_internet);
			} else if (400 == code) {
				hideWaitDialog();
				AppContext.showToast(R.string.tips_connection_time_out);
			} else if (416 == code) {
				hideWaitDialog();
				AppContext.showToast(R.string.tips_identify_code_error);
			} else if (200 == code) {
				// The message of a successful register response carries the new User, so the text
				// is parsed again with that type.
				Type objectType = new TypeToken<Result<User>>() {
				}.getType();
				Result<User> resultUser = JsonUtil.jsonToBean(
						responseString, objectType);
				User user = resultUser.getMsg();
				this.user = user;
				// Logs in with the returned cellphone and the password just typed; mHandler
				// continues the chain.
				UserRemote.login(user.getCellphone(), etSetPassword.getText()
						.toString(), getString(R.string.action_user_login), mHandler);
				// Login info is saved here, before login finishes, and again in accessHandler
				// after a token arrives.
				AppContext.instance().saveLoginInfo(getActivity(), user,"login_user_obj");
			} else if (413 == code) {
				hideWaitDialog();
				AppContext.showToast(R.string.tips_register_time_out);
			} else {
				hideWaitDialog();
				AppContext.showToast(R.string.tips_identify_code_error);
			}
		}
	}

	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
			AppContext.showToast(R.string.tips_login_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final String responseString) {
			TLog.error(TAG, responseString);
			Type objectType = new TypeToken<Result<Object>>() {
			}.getType();
			Result<Object> result = JsonUtil.jsonToBean(
					responseString, objectType);
			judgeResult(result, responseString);
		}
	};

	/**
	 * Handles the login response. On 200 it parses the User and asks for an authorization code for
	 * its account. 404 and 415 close the dialog with a toast; other codes leave it open.
	 */
	final void judgeResult(Result<Object> result, String responseString) {
		int code = result.getCode();
		if (200 == code) {
			Type objectType = new TypeToken<Result<User>>() {
			}.getType();
			Result<User> resultUser = JsonUtil.jsonToBean(
					responseString, objectType);
			user = resultUser.getMsg();
			UserRemote.authorize(user.getAccount(), getString(R.string.action_authorize),
					authorizeHandler);
		} else if (404 == code) {
			hideWaitDialog();
			AppContext.showToast(R.string.tips_password_error);
		} else if (415 == code) {
			hideWaitDialog();
			AppContext.showToast(R.string.tips_password_limit);
		}
	}

	private TextHttpResponseHandler authorizeHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			TLog.error(TAG + "---------->authorize", responseString);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final String responseString) {
			TLog.error(TAG + "---------->authorize", responseString);
			Type objectType = new TypeToken<Result<AuthorizeCode>>() {
			}.getType();
			Result<AuthorizeCode> result = (Result<AuthorizeCode>) JsonUtil
					.jsonToBean(responseString, objectType);
			int code = result.getCode();
			if (code == 200) {
				AuthorizeCode model = result.getMsg();
				String codeStr = model.getCode();
				// Exchanges the authorization code for a token, sending the account and the MD5 of
				// the account string.
				UserRemote.authorizeAccess(user.getAccount(), StringUtils.md5Str(user.getAccount()),
						codeStr, getString(R.string.action_access_token), accessHandler);
			} else {
				hideWaitDialog();
				AppContext.showToast(R.string.tips_login_authorize_error);
			}
		}
	};

	TextHttpResponseHandler accessHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			TLog.error(TAG + "---------->authorize:access", responseString);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final String responseString) {
			hideWaitDialog();
			Type objectType = new TypeToken<Result<Object>>() {
			}.getType();
			Result<Object> result = JsonUtil.jsonToBean(
					responseString, objectType);
			int code = result.getCode();
			// The success toast shows on any 200, but the token is stored, the user saved and the
			// activity finished only when the parsed AccessModel holds a non-empty token.
			if (200 == code) {
				AppContext.showToast(R.string.tips_register_success);
				Type objectType1 = new TypeToken<Result<AccessModel>>() {
				}.getType();
				Result<AccessModel> result1 = (Result<AccessModel>) JsonUtil
						.jsonToBean(responseString, objectType1);
				if (result1 != null) {
					AccessModel model = result1.getMsg();
					String accessToken = model.getAccess_token();
					if (!StringUtils.isEmpty(accessToken)) {
						AppContext.setAccessToken(accessToken);
						AppContext.instance().saveLoginInfo(getActivity(),user,"login_user_obj");
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}
			} else {
				hideWaitDialog();
			}
		}
	};

	/**
	 * Runs the same checks as the button state because the button can still be tapped. An empty or
	 * null idcard means registration; only that path disables the button, and its handler enables
	 * it again on either outcome.
	 */
	public void complete() {
		if (registerPrepare()) {
			showWaitDialog();
			boolean isRegister;
			if (TextUtils.isEmpty(idCardNum)) {
				isRegister = true;
			} else {
				isRegister = false;
			}
			if (isRegister) {
				showWaitDialog();
				sureBtn.setEnabled(false);
				UserRemote.userRegister(cellphone, etIdentifyCode.getText()
						.toString(), etSetPassword.getText().toString(),
						AppContext.instance().DeviceId(), TDevice.getAppMetaData(
						getActivity(), "UMENG_CHANNEL"), getString(R.string.action_user_register), userRegisterHandler);
			} else {
				UserRemote.resetPassword(cellphone, etIdentifyCode.getText()
						.toString(), etSetPassword.getText().toString(),
						getString(R.string.action_reset_password), restPasswordHandler);
			}
		}
	}

	/**
	 * Grey and unclickable until registerPrepare passes. Because registerPrepare also toasts or
	 * shakes, every call here can show that feedback, including on resume.
	 */
	private void checkIsReady() {
		if (registerPrepare()) {
			sureBtn.setBackgroundResource(R.drawable.red_btn_selector);
			sureBtn.setClickable(true);
		} else {
			sureBtn.setBackgroundResource(R.drawable.grey_btn);
			sureBtn.setClickable(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkIsReady();
	}

	/**
	 * Checks in order and stops at the first failure: connectivity (toast), non-empty code
	 * (shake), password of at least 6 characters. Example: code "1234" with password "abc12"
	 * returns false; with "abc123" it returns true.
	 */
	private boolean registerPrepare() {
		boolean result = false;
		if (!TDevice.hasInternet()) {
			AppContext.showToast(R.string.tips_no_internet);
		} else if (StringUtils.isEmpty(etIdentifyCode.getText().toString())) {
			etIdentifyCode.setShakeAnimation();
		}else if(etSetPassword.getText().toString().length()<6){
			// password shorter than 6 characters: not ready
		}else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureBtn:
			// Records an analytics event before submitting.
			MobclickAgent.onEvent(getActivity(), "sure_set_pwd");
			complete();
			break;
		case R.id.reSendTv:
			MobclickAgent.onEvent(getActivity(), "code_resend");
			if (!TDevice.hasInternet()) {
				AppContext.showToast(R.string.tips_no_internet);
			} else {
				// The timer restarts before the request is sent, so the link is disabled at once.
				timer.start();
				String action = getString(R.string.action_identify_code_resend);
				UserRemote.identifyCodeReSend(cellphone, smsType, action, mIdentifyResedHandler);
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the field still handle the touch normally.
		changeScrollView();
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
		changeScrollView();
		}
	}

	/**
	 * Its handleMessage does nothing; it is used only to post delayed Runnables.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private void changeScrollView() {
		// After 300 ms, scrolls to y equal to the ScrollView's height; ScrollView clamps that to
		// its range, so it scrolls as far down as the content allows.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				sl_center.scrollTo(0,sl_center.getHeight());
			}
		}, 300);

	}
}
