/*
 * Takes the login password for the number passed in the "cellphone" argument and runs a
 * three-request login chain. checkIsPrepare enables the complete button only when a network is
 * present and the password has at least 6 characters. Tapping complete sends UserRemote.login to
 * mHandler; on code 200, judgeResult stores the returned User and requests an authorize code
 * through authorizeHandler, which exchanges it for an access token through accessHandler. A
 * non-empty token is stored in AppContext with the user, and the host activity finishes with
 * RESULT_OK, which is also how a successful forgot-password screen ends it.
 */
package com.cn.syrinix.silverfoxwealth.function.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.AccessModel;
import com.cn.syrinix.silverfoxwealth.model.AuthorizeCode;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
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

/**
 * Description: 输入登录密码的界面
 */
public class LoginPasswordInputFragment extends BaseFragment
{

	static final String TAG = LoginPasswordInputFragment.class.getSimpleName();
	ClearEditText cetLoginPassword; // 输入登录密码
	private TextView tvForgetPassword; // 忘记密码
	private Button complete; // 完成按钮
	/**
	 * Read in onAttach, so this fragment must be created with arguments holding a "cellphone"
	 * string; it is the account sent to login and to the find-password screen.
	 */
	String loginAccount;
	/**
	 * Set by judgeResult on a 200 login reply; authorizeHandler and accessHandler read its
	 * account, and they only run after that point in the chain.
	 */
	User user;
	/**
	 * Only tags the find-password request, so onActivityResult can match the result to it.
	 */
	public static int LOGIN_PWD_INPUT_REQUEST_CODE = 1;
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		loginAccount = getArguments().getString("cellphone");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.login_password_input, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View view)
	{
		cetLoginPassword = (ClearEditText) view.findViewById(R.id.et_login_password);
		cetLoginPassword.addTextChangedListener(mTextWatcher);
		tvForgetPassword = (TextView) view.findViewById(R.id.tv_forget_psd);
		tvForgetPassword.setOnClickListener(this);
		complete = (Button) view.findViewById(R.id.complete);
		complete.setOnClickListener(this);
	}

	/**
	 * 编辑框的监听实现方法
	 */
	@Override
	protected void onAfterTextChanged(Editable editable)
	{
		super.onAfterTextChanged(editable);
		checkIsPrepare();
	}

	/**
	 * 点击登录时所做的准备
	 */
	final boolean isPrepare()
	{
		// Length is counted in characters, so 5 stays false and 6 becomes true; no upper limit or
		// content rule is checked. Without a network it toasts and returns false, and since it
		// runs on each edit, that toast can repeat while typing offline.
		boolean isR = false;
		// 没有网络就提示用户设置网络
		if (!TDevice.hasInternet())
		{
			AppContext.showToast(R.string.tips_no_internet);
		}
		else if (cetLoginPassword.getText().toString().length() >= 6)
		{
			isR = true;
		}
		return isR;
	}

	private void checkIsPrepare()
	{
		if (isPrepare())
		{
			complete.setBackgroundResource(R.drawable.red_btn_selector);
			complete.setClickable(true);
		}
		else
		{
			complete.setBackgroundResource(R.drawable.grey_btn);
			complete.setClickable(false);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		checkIsPrepare();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_forget_psd://忘记密码
				MobclickAgent.onEvent(getActivity(), "forget_pwd_btn_click");
				// 跳转到找回密码
				UIHelper.showFindPassword(loginAccount, this,LOGIN_PWD_INPUT_REQUEST_CODE);
				break;
			case R.id.complete://登录按钮
				// 统计
				MobclickAgent.onEvent(getActivity(), "login_pwd_ensure_btn");
				CommonUtil.animateClickView(v, new ClickAnimation()
				{
					@Override
					public void onClick(View v)
					{
						// Rechecked after the animation so the login request is sent only if the
						// password is long enough and a network is present at that moment.
						if (isPrepare())
						{
							showWaitDialog(R.string.logining);
							// 完成登录
							UserRemote.login(loginAccount, cetLoginPassword.getText().toString(),
									getActivity().getResources().getString(R.string.action_user_login),
									mHandler);
						}
					}
				});
				break;
		}
	}

	TextHttpResponseHandler mHandler = new TextHttpResponseHandler()
	{

		@Override
		public void onFailure(int code, Header[] headers,
							  String content, Throwable error)
		{
			TLog.error(TAG, content);
			hideWaitDialog();
			AppContext.showToast(R.string.tips_login_error);
		}

		@Override
		public void onSuccess(int code, Header[] headers, String content)
		{
			TLog.error(TAG, content);
			// 通过mgson的这种方式进行解析时，注意自己的javabean的格式是否完全
			// 一样
			Result<Object> result = JsonUtil.jsonToBean(content,
					new TypeToken<Result<Object>>()
					{
					}.getType());
			// A body that does not parse is handled as a failed request.
			if (result == null)
			{
				onFailure(code, headers, content, null);
				return;
			}
			// The body is first read as Result<Object> so the code can be checked before the type
			// of msg is known.
			judgeResult(result, content);
		}
	};
	/**
	 * 判断登录结果
	 */
	final void judgeResult(Result<Object> result, String content)
	{
		int code = result.getCode();
		// On 200 the wait dialog stays open because the authorize and access requests still
		// follow; every other branch hides it and picks a toast: 404 the wrong-password text, 415
		// the password-limit text, anything else the generic login error.
		if (200 == code)
		{
			// Parsed a second time with a User type token, because the first pass left msg as a
			// generic Object that cannot be cast to User.
			result = JsonUtil.jsonToBean(content,
					new TypeToken<Result<User>>()
					{
					}.getType());
			user = (User) result.getMsg();
			// 此时进入授权
			UserRemote.authorize(user.getAccount(), getActivity()
					.getResources().getString(R.string.action_authorize),
					authorizeHandler);
		}
		else if (404 == code)
		{// 此时用户名或密码错误
			hideWaitDialog();
			AppContext.showToast(R.string.tips_password_error);
		}
		else if (415 == code)
		{
			hideWaitDialog();
			AppContext.showToast(R.string.tips_password_limit);
		}
		else
		{
			hideWaitDialog();
			AppContext.showToast(R.string.tips_login_error);
		}
	}

	private TextHttpResponseHandler authorizeHandler = new TextHttpResponseHandler()
	{

		@Override
		public void onFailure(int code, Header[] headers,
							  String content, Throwable error)
		{
			// A failed authorize request only logs and closes the dialog, so the user stays on
			// this screen and can tap complete again.
			TLog.error(TAG + "---------->authorize", content);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int code, Header[] headers, String content)
		{
			// 响应中含授权码，不写入日志
			TLog.error(TAG + "---------->authorize", "status: " + code);
			Result<AuthorizeCode> result = JsonUtil.jsonToBean(content,
					new TypeToken<Result<AuthorizeCode>>()
					{
					}.getType());
			if (result.getCode() == 200)
			{
				// The code taken from msg goes to authorizeAccess with the account; the wait
				// dialog stays open until accessHandler responds.
				String authorize = ((AuthorizeCode) result.getMsg()).getCode();
				UserRemote.authorizeAccess(user.getAccount(),
						StringUtils.md5Str(user.getAccount()), // 这里的password为账号的MD5加密
						authorize, getActivity().getResources().getString(
								R.string.action_access_token), accessHandler);
			}
			else
			{
				hideWaitDialog();
				AppContext.showToast(R.string.tips_login_authorize_error);
			}

		}
	};

	TextHttpResponseHandler accessHandler = new TextHttpResponseHandler()
	{

		@Override
		public void onFailure(int code, Header[] headers,
							  String content, Throwable error)
		{
			TLog.error(TAG + "---------->authorize:access", content);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int code, Header[] headers, String content)
		{
			// 响应中含access_token，不写入日志
			TLog.error(TAG + "---------->authorize:access", "status: " + code);
			Result<Object> result = JsonUtil.jsonToBean(content,
					new TypeToken<Result<Object>>()
					{
					}.getType());
			// Same two-pass parse as the login reply: the code is read from Result<Object>, then
			// the body is reparsed as Result<AccessModel> to reach the token.
			if (200 == result.getCode())
			{
				result = JsonUtil.jsonToBean(content,
						new TypeToken<Result<AccessModel>>()
						{
						}.getType());
				if (result == null)
				{
					return;
				}
				String access_token = ((AccessModel) result.getMsg())
						.getAccess_token();
				// Only a non-empty token completes login: the token is stored first, then the user
				// is saved under "login_user_obj", and only then does the activity finish with
				// RESULT_OK.
				if (!StringUtils.isEmpty(access_token))
				{
					AppContext.setAccessToken(access_token);
					AppContext.instance().saveLoginInfo(getActivity(), user,"login_user_obj");
					//触发回调
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}
			else
			{
				hideWaitDialog();
			}

		}
	};

	/**
	 * 响应子界面返回的结果，成功时关闭当前界面
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the find-password screen counts as a finished login, so this screen
		// closes and passes RESULT_OK up.
		if(requestCode == LOGIN_PWD_INPUT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}
