/*
 * Lets the logged-in user change their login password by entering the old password and the new one
 * twice. After each text change and on resume, checkIsReady runs isPrepare and switches the
 * confirm button between a clickable red style and an unclickable grey one. A press logs an
 * analytics event and plays a click animation. The ClickAnimation callback then checks isPrepare
 * again before sending the account, old and new passwords. handleResult maps the server code to a
 * toast, going back on 200 and opening the cellphone login on 401.
 */
package com.cn.syrinix.silverfoxwealth.function.user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class UpdateLoginPwdFragment extends BaseFragment {
	static String TAG = UpdateLoginPwdFragment.class.getSimpleName();
	ClearEditText cetNewLoginPwd;
	ClearEditText cetOldLoginPwd;
	private ClearEditText cetRepeatNewLoginPwd;
	private Button sureUpdateBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.update_login_password, container,
				false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		cetNewLoginPwd = (ClearEditText) view.findViewById(R.id.new_login_pwd);
		// All three fields share mTextWatcher, so an edit in any of them re-evaluates readiness.
		cetNewLoginPwd.addTextChangedListener(mTextWatcher);
		
		cetRepeatNewLoginPwd = (ClearEditText) view.findViewById(R.id.repeat_new_pwd);
		cetRepeatNewLoginPwd.addTextChangedListener(mTextWatcher);
		
		cetOldLoginPwd = (ClearEditText) view.findViewById(R.id.old_login_pwd);
		cetOldLoginPwd.addTextChangedListener(mTextWatcher);
		sureUpdateBtn = (Button) view.findViewById(R.id.sureUpdate);
		sureUpdateBtn.setOnClickListener(this);
		
		cetNewLoginPwd.setFocusable(true);
	}

	@Override
	protected void onAfterTextChanged(Editable s) {
		super.onAfterTextChanged(s);
		checkIsReady();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sureUpdate:
			MobclickAgent.onEvent(getActivity(), "ensure_update_login_pwd");
			// The request is sent from the ClickAnimation callback, which runs isPrepare again
			// there instead of relying on the button state.
			CommonUtil.animateClickView(v, new ClickAnimation() {
				@Override
				public void onClick(View v) {
					if (isPrepare()) {
						showWaitDialog();
						UserRemote.updateLoginPwd(AppContext.instance().getLoginUser().getAccount(), cetOldLoginPwd.getText().toString(), cetNewLoginPwd.getText().toString(), getActivity().getResources().getString(R.string.action_update_login_password), mHandler);
					}

				}
			});
			break;
		}
	}

	/**
	 * On failure it only hides the dialog and logs. On success it parses into Result<Object>
	 * through a TypeToken and passes it to handleResult.
	 */
	TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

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
			handleResult(result);
		}

	};

	/**
	 * 200 shows success and leaves through onBackPressed. 405, 404 and 416 show the matching error
	 * toast, and 401 opens the cellphone login screen. Other codes and a null result do nothing.
	 */
	final void handleResult(Result<Object> result) {
		if (result != null) {
			int code = result.getCode();
			if (200 == code) {
				AppContext.showToast(R.string.tips_update_success);
				getActivity().onBackPressed();
			} else if (405 == code) {
				AppContext.showToast(R.string.tips_old_pwd_error);
			} else if (404 == code) {
				AppContext.showToast(R.string.tips_account_not_exit);
			} else if (416 == code) {
				AppContext.showToast(R.string.tips_newPwd_samewith_oldpwd);
			} else if (401 == code) {
				UIHelper.showLoginCellPhone(getActivity());
			}
		}
	}


	
	@Override
	public void onResume() {
		super.onResume();
		// Sets the button state on return to the screen. With empty fields this gives the grey,
		// unclickable button.
		checkIsReady();

	}
	
	/**
	 * isPrepare shows a no-internet toast when offline, so while offline each edit and each resume
	 * shows that toast.
	 */
	private void checkIsReady(){
		if(isPrepare()){
			sureUpdateBtn.setBackgroundResource(R.drawable.red_btn_selector);
			sureUpdateBtn.setClickable(true);
		}else{
			sureUpdateBtn.setBackgroundResource(R.drawable.grey_btn);
			sureUpdateBtn.setClickable(false);
		}
	}
	

	/**
	 * Returns true only when the network is up, the old password has at least 6 characters, the
	 * new and repeated passwords have at least 6, and those two match. Example: old "abc123", new
	 * "qwerty1" and repeat "qwerty1" gives true, while repeat "qwerty2" gives false. Only the
	 * network check shows a toast. Whether the new password differs from the old one is left to
	 * the server, which answers 416.
	 */
	final boolean isPrepare() {
		boolean prepared = false;
		if (!TDevice.hasInternet()) {
			AppContext.showToast(R.string.tips_no_internet);
		} else if (cetOldLoginPwd.getText().toString().length()>=6) {
			String newPw = cetNewLoginPwd.getText().toString();
			if(newPw.length()<6){
				return false;
			}
			String repeatPwd = cetRepeatNewLoginPwd.getText().toString();
			if(repeatPwd.length()<6){
				return false;
			}
			if(newPw.equals(repeatPwd)){
				prepared = true;
			}			
		}
		return prepared;
	}
}
