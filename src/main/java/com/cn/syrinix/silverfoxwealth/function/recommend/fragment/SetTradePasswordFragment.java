/*
 * Drives a trading-password screen in three modes chosen by the TRADE_PWD_TYPE argument:
 * first-time set, find (handled the same as set) and update. Input arrives through the grid view's
 * onMaxLength callback, which runs a small state machine. Set and find take a new password twice
 * and send it with setTradePassword. Update first checks the old password remotely, then takes the
 * new one twice and sends updateTradePassword. Each remote call has its own
 * TextHttpResponseHandler whose judge method turns the response code into toasts, dialogs,
 * stage-flag changes or finishing the activity. Between steps the grid is wiped through
 * clearGridPwdViewHandler, which also refocuses the input.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.TradePwdType;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.DialogHelper;
import com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.GridPasswordView;
import com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

import java.lang.reflect.Type;

/**
 * Setting trading password and reset the trading password page
 */
public class SetTradePasswordFragment extends BaseFragment implements
		GridPasswordView.OnPasswordChangedListener {

	static final String TAG = SetTradePasswordFragment.class.getSimpleName();
	/**
	 * One of the TradePwdType int values, read once from the arguments; it selects which branches
	 * of onMaxLength and tvTileShow run.
	 */
	private int tradePwdType;
	GridPasswordView mGridPwdView;
	private TextView tvTradePwdTitle;
	private Button btnComplete;
	/**
	 * Update flow only: the first and second entries of the new password.
	 */
	private String firstTradePwd;
	private String secondTradePwd;
	// Old trading password, kept after it was verified
	private String oldTradePwd;

	/**
	 * The only message code that clearGridPwdViewHandler acts on.
	 */
	private static final int CLEAR_GRID_PWD = 0X01;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.set_trade_psd, container, false);
		// Arguments must be set; a missing TRADE_PWD_TYPE reads as 0 and a missing flag reads as
		// false.
		Bundle args = getArguments();
		tradePwdType = args.getInt("TRADE_PWD_TYPE");
		// initView must run first, because it binds tvTradePwdTitle, which the lines below and
		// tvTileShow write to.
		initView(rootView);

		// Non-investors finding their trading password get a special title
		isNoneInvestFindTradePwd = args
				.getBoolean("none_invest_find_trade_pwd");
		if (isNoneInvestFindTradePwd) {
			tvTradePwdTitle.setText(R.string.no_invester_find_trade_pwd);
		}

		// Runs after isNoneInvestFindTradePwd is read, so tvTileShow can pick the in-page title
		// from it; for set and find it rewrites the title set just above.
		setActionBarTitle();
		return rootView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setActionBarTitle() {
		// Assumes the host is an ActionBarActivity whose action bar has a custom view containing
		// tv_actionbar_title.
		final ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		View actionBarCustom = actionBar.getCustomView();
		TextView actionBarTitle = (TextView) actionBarCustom
				.findViewById(R.id.tv_actionbar_title);
		tvTileShow(actionBarTitle);
	}

	private void initView(View rootView) {
		mGridPwdView = (GridPasswordView) rootView
				.findViewById(R.id.setTradePwdView);
		mGridPwdView.setOnPasswordChangedListener(this);
		mGridPwdView.requestFocus();

		tvTradePwdTitle = (TextView) rootView.findViewById(R.id.tv_title);
		btnComplete = (Button) rootView.findViewById(R.id.btn_complete);
		btnComplete.setOnClickListener(this);
	}

	/**
	 * Sets both the in-page prompt and the action bar title by mode; set and find share their
	 * titles, while update asks for the old password first. Any other type value leaves both
	 * titles as they are.
	 */
	private void tvTileShow(TextView actionBarTitle) {
		if ((TradePwdType.TRADE_PWD_NOT_SET.getIntVlue() == tradePwdType)
				|| (TradePwdType.TRADE_PWD_FIND.getIntVlue() == tradePwdType)) {
			if (!isNoneInvestFindTradePwd)
				tvTradePwdTitle.setText(R.string.please_set_trade_password);
			else
				tvTradePwdTitle.setText(R.string.no_invester_find_trade_pwd);
			actionBarTitle.setText(R.string.set_trade_password);
		}
		if (TradePwdType.TRADE_PWD_UPDATE.getIntVlue() == tradePwdType) {
			tvTradePwdTitle
					.setText(R.string.please_input_old_trade_pwd_check_identity);
			actionBarTitle.setText(R.string.update_trade_password);
		}
	}

	/**
	 * Partial input is ignored; all work happens once the grid is full, in onMaxLength.
	 */
	@Override
	public void onChanged(String psw) {
	}

	/**
	 * Response handler for setTradePassword in the set and find flows.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int code, Header[] headers, String res) {
			hideWaitDialog();
			TLog.error(TAG, res);
			Type type = new TypeToken<Result<Object>>() {
			}.getType();
			// Parsed as Result<Object> only to read the code; judgeCode parses the raw text again
			// when it needs the user.
			Result<Object> result = JsonUtil.jsonToBean(res, type);
			judgeCode(result, res);
		}

		@Override
		public void onFailure(int code, Header[] headers, String res,
				Throwable e) {
			// Failure only hides the dialog and logs; the grid keeps its entry, and since
			// onMaxLength has already flipped stResetTradePwd back, the next full entry counts as
			// a first entry.
			hideWaitDialog();
			TLog.error(TAG, res);
		}
	};

	/**
	 * A null result does nothing.
	 */
	final void judgeCode(Result<Object> result, String json) {
		if (result != null) {
			int code = result.getCode();
			if (200 == code) {
				AppContext.showToast(R.string.tips_set_success);
				Type type = new TypeToken<Result<User>>() {
				}.getType();
				// On 200 the same text is read again as Result<User>, whose msg holds the updated
				// user.
				User data = ((Result<User>) JsonUtil.jsonToBean(json, type))
						.getMsg();
				// Store the refreshed login user, also when the screen was left meanwhile
				AppContext.instance().saveLoginInfo(AppContext.instance(), data,
						"login_user_obj");
				if (getActivity() != null) {
					// RESULT_OK tells the activity that started this one that the password is now
					// set.
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			} else if (404 == code) {
				AppContext.showToast(R.string.tips_account_not_exit);
			} else if (401 == code) {
				AppContext.showToast(R.string.account_is_effectless);
				// 401 sends the user to the cell-phone login screen.
				UIHelper.showLoginCellPhone(getActivity());
			} else {
				AppContext.showToast(R.string.tips_set_error);
			}
		}
	}

	/**
	 * Set and find flow: false while the first entry is expected and true while its repeat is
	 * expected; onMaxLength flips it after each accepted entry.
	 */
	private boolean stResetTradePwd = false;
	private String stFirstTradePwd;
	private String stSecondTradePwd;

	/**
	 * True only with a network connection and a non-empty grid; each failing check shows its own
	 * toast.
	 */
	private boolean prepareSetTradePwd() {
		boolean canSet = false;
		if (!TDevice.hasInternet()) {
			AppContext.showToast(R.string.tips_no_internet);
		} else if (TextUtils.isEmpty(mGridPwdView.getPassWord())) {
			AppContext.showToast(R.string.please_set_trade_password);
		} else {
			canSet = true;
		}
		return canSet;
	}

	/**
	 * Update flow stages: both false means the old password is still to be checked,
	 * beginSetTradePwd means the first new entry is expected, and beginResetTradePwd means its
	 * repeat is expected. No path sets both to true.
	 */
	private boolean beginSetTradePwd = false;
	private boolean beginResetTradePwd = false;

	/**
	 * Response handler for checkOldTradePassword, the first step of the update flow.
	 */
	private TextHttpResponseHandler mCheckOldTradePwdHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int code, Header[] headers, String res) {
			hideWaitDialog();
			TLog.error(TAG, res);
			Type type = new TypeToken<Result<Object>>() {
			}.getType();
			Result<Object> result = JsonUtil.jsonToBean(res, type);
			judgeCheckOldTradePwdCode(result, res);
		}

		@Override
		public void onFailure(int code, Header[] headers, String res,
				Throwable e) {
			hideWaitDialog();
			TLog.error(TAG, res);
			AppContext.showToast(R.string.check_error);
			// Both stage flags stay false, so the next full entry in the cleared grid is checked
			// as the old password again.
			clearGridPwdViewHandler.sendEmptyMessage(CLEAR_GRID_PWD);
		}
	};

	private TextHttpResponseHandler updateTradePwdHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int code, Header[] headers, String res) {
			hideWaitDialog();
			TLog.error(TAG, res);
			Type type = new TypeToken<Result<Object>>() {
			}.getType();
			Result<Object> result = JsonUtil.jsonToBean(res, type);
			judgeUpdateTradePwdCode(result);
		}

		@Override
		public void onFailure(int code, Header[] headers, String res,
				Throwable e) {
			hideWaitDialog();
			TLog.error(TAG, res);
			AppContext.showToast(R.string.set_error);
		}
	};

	/**
	 * A null result does nothing; on 200 the activity finishes without setting a result code.
	 */
	final void judgeUpdateTradePwdCode(Result<Object> result) {
		if (result != null) {
			int code = result.getCode();
			if (200 == code) {
				AppContext.showToast(R.string.tips_trade_pwd_update_success);
				getActivity().finish();
			} else if (415 == code) {
				AppContext.showToast(R.string.tips_newPwd_samewith_oldpwd);
				tvTradePwdTitle.setText(R.string.please_reset_new_trade_pwd);
				beginSetTradePwd = true;
				beginResetTradePwd = false;
				clearGridPwdViewHandler.sendEmptyMessage(CLEAR_GRID_PWD);
			} else {
				AppContext.showToast(R.string.tips_set_error);
				clearGridPwdViewHandler.sendEmptyMessage(CLEAR_GRID_PWD);
			}
		}
	}

	final void judgeCheckOldTradePwdCode(Result<Object> result, String json) {
		if (result != null) {
			int code = result.getCode();
			if (200 == code) {
				// The verified old password is read from the grid now; the clear below is only
				// posted and runs after this method returns, so the entry is still there.
				oldTradePwd = mGridPwdView.getPassWord();
				clearGridPwdViewHandler.sendEmptyMessage(CLEAR_GRID_PWD);

				tvTradePwdTitle.setText(R.string.please_reset_new_trade_pwd);
				beginSetTradePwd = true;
				forceInputViewGetFocus(mGridPwdView.getInputView());
			} else if (400 == code) {
				clearGridPwdViewHandler.sendEmptyMessage(CLEAR_GRID_PWD);
				Type type = new TypeToken<Result<String>>() {
				}.getType();
				Result<String> result1 = (Result<String>) JsonUtil
						.jsonToBean(json, type);
				Dialog ad = DialogHelper.getPinterestDialog(getActivity());
				if ("0".equals(result1.getMsg())) {
					// No attempts left
					((CommonDialog) ad)
							.setMessage(getActivity().getResources().getString(
									R.string.tips_trade_pwd_out_time));
				} else {
					((CommonDialog) ad).setMessage(String.format(getActivity()
							.getResources().getString(
									R.string.tips_trade_pwd_error),
							result1.getMsg()));
				}

				ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Let the soft keyboard pop-up;
						forceInputViewGetFocus(mGridPwdView.getInputView());
					}
				});
				((CommonDialog) ad).setPositiveButton(R.string.sure,
						null);
				ad.show();
			} else if (404 == code) {
				// No attempts left
				clearGridPwdViewHandler.sendEmptyMessage(CLEAR_GRID_PWD);
				// Unlike the 400 dialog, this one has no dismiss listener; the posted clear still
				// refocuses the input.
				Dialog ad = DialogHelper.getPinterestDialog(getActivity());
				((CommonDialog) ad).setMessage(getActivity().getResources()
						.getString(R.string.tips_trade_pwd_out_time));
				((CommonDialog) ad).setPositiveButton(R.string.sure,
						null);
				ad.show();
			} else {
				clearGridPwdViewHandler.sendEmptyMessage(CLEAR_GRID_PWD);
				AppContext.showToast(R.string.check_error);
			}
		}
	}

	/**
	 * Relies on getActivity() being non-null to reach the input method service.
	 */
	final void forceInputViewGetFocus(ImeDelBugFixedEditText inputView) {
		// Focus the input view and show the soft keyboard for it
		inputView.setFocusable(true);
		inputView.setFocusableInTouchMode(true);
		inputView.requestFocus();
		((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)).showSoftInput(inputView,
				InputMethodManager.SHOW_IMPLICIT);
	}

	private boolean isNoneInvestFindTradePwd = false;

	@SuppressLint("HandlerLeak")
	private Handler clearGridPwdViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CLEAR_GRID_PWD) {
				mGridPwdView.clearPassword();
				forceInputViewGetFocus(mGridPwdView.getInputView());
			}
		}
	};

	/**
	 * Called when the grid is full; the entry is read back from the grid rather than taken from
	 * pwd. Set/find example: with stResetTradePwd false, entry A is stored, the prompt asks for a
	 * repeat and the flag becomes true. A repeated A is then sent, while a repeat B resets the
	 * prompt and the stored values; either way the flag returns to false.
	 */
	@Override
	public void onMaxLength(String pwd) {
		String pwd2 = mGridPwdView.getPassWord();

		if (prepareSetTradePwd()) {
			if ((tradePwdType == TradePwdType.TRADE_PWD_NOT_SET
					.getIntVlue())
					|| (tradePwdType == TradePwdType.TRADE_PWD_FIND
							.getIntVlue())) {
				if (!stResetTradePwd) {
					stFirstTradePwd = pwd2;
					tvTradePwdTitle
							.setText(R.string.please_repeat_new_trade_pwd);
					clearGridPwdViewHandler
							.sendEmptyMessage(CLEAR_GRID_PWD);
				} else {
					stSecondTradePwd = pwd2;
					if (stFirstTradePwd.equals(stSecondTradePwd)) {
						showWaitDialog();
						MobclickAgent.onEvent(getActivity(), "ensure_find_trade_pwd");
						UserRemote
								.setTradePassword(
										AppContext.instance().getLoginUser()
												.getAccount(), pwd2, getActivity()
												.getResources()
												.getString(
														R.string.action_set_trade_password),
										mHandler);
					} else {
						AppContext.showToast(R.string.tips_twith_not_same);
						tvTradePwdTitle
								.setText(R.string.please_set_trade_password);
						clearGridPwdViewHandler
								.sendEmptyMessage(CLEAR_GRID_PWD);
						stFirstTradePwd = "";
						stSecondTradePwd = "";
					}
				}
				// Toggled after every accepted entry, a mismatch included, which returns the flow
				// to the first entry.
				stResetTradePwd = !stResetTradePwd;
			}

			// Update with no stage flag set: the entry is the old password and goes to the server.
			// The block below then sees both flags false and does nothing in this call.
			if ((tradePwdType == TradePwdType.TRADE_PWD_UPDATE
					.getIntVlue())
					&& (!beginSetTradePwd && !beginResetTradePwd)) {
				showWaitDialog();
				UserRemote.checkOldTradePassword(AppContext.instance()
						.getLoginUser().getAccount(), pwd2, getActivity()
						.getResources().getString(
								R.string.action_check_trade_password),
						mCheckOldTradePwdHandler);
			}

			if (tradePwdType == TradePwdType.TRADE_PWD_UPDATE
					.getIntVlue()) {
				// First new entry: store it and move to the confirm stage.
				if (beginSetTradePwd && !beginResetTradePwd) {
					firstTradePwd = mGridPwdView.getPassWord();
					beginResetTradePwd = true;
					beginSetTradePwd = false;
					tvTradePwdTitle
							.setText(R.string.please_repeat_new_trade_pwd);
					clearGridPwdViewHandler
							.sendEmptyMessage(CLEAR_GRID_PWD);
				} else if (beginResetTradePwd && !beginSetTradePwd) {
					secondTradePwd = pwd2;
					// firstTradePwd was assigned in the step that set beginResetTradePwd, so it is
					// non-null here.
					if (!firstTradePwd.equals(secondTradePwd)) {
						AppContext.showToast(R.string.tips_twith_not_same);
						clearGridPwdViewHandler
								.sendEmptyMessage(CLEAR_GRID_PWD);
						tvTradePwdTitle
								.setText(R.string.please_reset_new_trade_pwd);
						beginSetTradePwd = true;
						beginResetTradePwd = false;
						firstTradePwd = "";
						secondTradePwd = "";
					} else {
						MobclickAgent.onEvent(getActivity(), "ensure_update_trade_pwd");
						showWaitDialog();
						// oldTradePwd is the value accepted earlier by checkOldTradePassword.
						UserRemote.updateTradePassword(AppContext.instance()
								.getLoginUser().getAccount(), oldTradePwd,
								secondTradePwd, getActivity().getResources()
										.getString(
												R.string.action_update_trade_password),
								updateTradePwdHandler);
					}
				}
			}
		} else {
			// Reached when offline or when the grid is empty, after prepareSetTradePwd has already
			// shown its own toast.
			AppContext.showToast(R.string.please_set_trade_password);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Submits the update flow's old and confirmed passwords; before both are there, or in the
		// set and find flows, there is nothing to submit.
		case R.id.btn_complete:
			if (TextUtils.isEmpty(oldTradePwd) || TextUtils.isEmpty(secondTradePwd)) {
				break;
			}
			MobclickAgent.onEvent(getActivity(), "ensure_update_trade_pwd");
			showWaitDialog();
			UserRemote
					.updateTradePassword(
							AppContext.instance().getLoginUser()
									.getAccount(),
							oldTradePwd,
							secondTradePwd,
							getActivity().getResources().getString(
									R.string.action_update_trade_password),
							updateTradePwdHandler);
			break;
		}
	}

}
