/*
 * Collects an 11-digit cellphone number for login and asks the server whether it is already
 * registered. Every text change and every resume runs prepareForLogin through checkIsReady, which
 * makes the next button red and clickable or grey and unclickable. Tapping next rechecks the
 * number after the click animation, shows a wait dialog and sends the number through
 * UserRemote.loginCheckCellphone to mHandler. judgeCode then routes on the reply code to the
 * password screen, a toast or the registration screen, and onActivityResult closes the host
 * activity when either screen returns RESULT_OK.
 */
package com.cn.syrinix.silverfoxwealth.function.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.SoftKeyboardManager;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * Description: 登录时输入手机号的界面
 */
public class LoginCellPhoneInputFragment extends BaseFragment
{
	String TAG = LoginCellPhoneInputFragment.class.getSimpleName();
	private Button nextBtn; // 下一步按钮
	ClearEditText loginCellPhone; // 输入手机号
	/**
	 * Stays -1 when there are no arguments, but becomes 0 when arguments exist without a "tag"
	 * key, because getInt defaults to 0; only the value 1 wires the action bar back button.
	 */
	private int tag = -1;
	public static int LOGIN_CELLPHONE_REQUEST_CODE = 1;
	/**
	 * Static, so the value outlives this fragment; judgeCode sets it from the Boolean msg of a 200
	 * reply.
	 */
	public static boolean isCustomer = false;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Bundle args = getArguments();
		if (args != null)
		{
			tag = args.getInt("tag");
		}
		// A host that is not an ActionBarActivity, or one with no custom action bar view, throws
		// here; the exception is swallowed so attaching still succeeds, just without the back
		// listener.
		try
		{
			View view = ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView();
			if (tag == 1)
			{
				TextView backBtn = (TextView) view.findViewById(R.id.btn_back);
				backBtn.setOnClickListener(this);
			}
		}
		catch (Exception e)
		{

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.login_cellphone_input, container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View view)
	{
		loginCellPhone = (ClearEditText) view.findViewById(R.id.login_cellphone_num_et);
		SoftKeyboardManager.getStance().hidenSoftKeyboard(getActivity(), loginCellPhone.getWindowToken());
		loginCellPhone.addTextChangedListener(mTextWatcher);
		nextBtn = (Button) view.findViewById(R.id.next);
		nextBtn.setOnClickListener(this);
	}

	/**
	 * 编辑框的监听实现方法
	 */
	@Override
	protected void onAfterTextChanged(Editable editable)
	{
		super.onAfterTextChanged(editable);
		checkIsReady();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.next:
				// 统计
				MobclickAgent.onEvent(getActivity(), "cellphone_input_next_btn");
				CommonUtil.animateClickView(v, new ClickAnimation()
				{

					@Override
					public void onClick(View v)
					{
						// Checked again at tap time so the request goes out only if the number is
						// still valid and a network is present right then.
						if (prepareForLogin())
						{
							showWaitDialog(R.string.waiting);
							UserRemote.loginCheckCellphone(loginCellPhone.getText().toString(), getActivity().getResources().getString(R.string.action_check_cellphone_has_register),
									mHandler);
						}
					}
				});

				break;
		}
	}

	/**
	 * 监听返回键的实现
	 */
	@Override
	public boolean onBackPressed()
	{
		getActivity().finish();
		return super.onBackPressed();
	}

	TextHttpResponseHandler mHandler = new TextHttpResponseHandler()
	{
		@Override
		public void onFailure(int code, Header[] headers, String content, Throwable error)
		{
			TLog.error(TAG, content);
			AppContext.showToast(R.string.load_error);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int code, Header[] headers, String content)
		{
			TLog.error(TAG, content);
			Result result = JsonUtil.jsonToBean(content, Result.class);
			// A body that does not parse is handled as a failed request.
			if (result == null)
			{
				onFailure(code, headers, content, null);
				return;
			}
			/** 根据返回码做相应的操作 ,注意这里只对返回码 为200时做处理，其他判断交给判断方法，在那里能更加准确的知道哪里表示类型，注意判断时加等号*/
			int resultCode = result.getCode();
			// For 200 the whole body is passed so judgeCode can parse its Boolean msg; other codes
			// pass only the msg text, which judgeCode may show.
			if (200 == resultCode)
				judgeCode(resultCode, content);
			else
			{
				String msg = (String) result.getMsg();
				judgeCode(resultCode, msg);
			}

		}
	};

	/**
	 * 根据返回码做相应的判断操作
	 */
	final void judgeCode(int resultCode, String content)
	{
		hideWaitDialog();
		// Example: a 200 reply stores its msg in isCustomer and opens the password screen, a 406
		// reply toasts its msg, and any other code such as 404 opens registration.
		if (200 == resultCode)
		{
			//已注册
			isCustomer = (Boolean) JsonUtil.jsonToBean(content, Result.class).getMsg();
			UIHelper.showLoginPassword(this,LOGIN_CELLPHONE_REQUEST_CODE, loginCellPhone.getText().toString());//已注册跳转到密码界面
		}
		else if (406 == resultCode)
		{
			AppContext.showToast(content);
		}
		else
		{
			//未注册
			UIHelper.showSetRegistPassword(this,LOGIN_CELLPHONE_REQUEST_CODE, loginCellPhone.getText().toString());//未注册跳转到注册界面
		}
	}

	/**
	 * 响应子界面返回的结果，成功时关闭当前界面
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens are started with this request code, so RESULT_OK from either one
		// closes this screen and passes RESULT_OK up.
		if(requestCode == LOGIN_CELLPHONE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rechecked on resume because the network state may have changed while another screen was
		// in front.
		checkIsReady();
	}

	private void checkIsReady()
	{
		if (prepareForLogin())
		{
			nextBtn.setBackgroundResource(R.drawable.red_btn_selector);
			nextBtn.setClickable(true);
		}
		else
		{
			nextBtn.setBackgroundResource(R.drawable.grey_btn);
			nextBtn.setClickable(false);
		}
	}

	/**
	 * 点击登录时所做的准备
	 */
	final boolean prepareForLogin()
	{
		// True only with a network and a text of exactly 11 characters accepted by matchCellNum;
		// for example, 10 digits returns false silently, while a wrong 11-character entry also
		// toasts.
		boolean canLogin = false;
		if (!TDevice.hasInternet())
		{
			AppContext.showToast(R.string.tips_no_internet);
			return canLogin;
		}
		String cellNumStr = loginCellPhone.getText().toString();
		// 手机号是11位
		if (cellNumStr.length() == 11)
		{
			// 格式不满足
			if (!StringUtils.matchCellNum(cellNumStr))
			{
				AppContext.showToast(R.string.tips_illegal_cellphone);
			}
			else
			// 可以直接登录
			{
				canLogin = true;
			}
		}
		return canLogin;
	}
}
