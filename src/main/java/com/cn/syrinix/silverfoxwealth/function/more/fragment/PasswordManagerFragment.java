/*
 * Shows the password settings screen, with entries for changing the login password, changing or
 * recovering the trade password, and a switch for the gesture password. A click on any of the
 * three text entries goes to onClick, which records an analytics event and opens the matching
 * screen through UIHelper. The gesture switch follows the flag stored in AppContext: with the flag
 * off it starts gesture setup, and with the flag on it starts a gesture check that returns a
 * result. When that check comes back with result code 2, the hosting activity reports RESULT_OK
 * and closes. onResume re-reads the flag each time the fragment comes back to the front.
 */
package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.GestureAction;
import com.cn.syrinix.silverfoxwealth.model.TradePwdType;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.tooglebutton.ToggleButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 密码管理
 */
public class PasswordManagerFragment extends BaseFragment implements ToggleButton.OnToggleChanged {

    /**
     * 更新登录密码
     */
    private TextView loginPwdUpdate;

    /**
     * 更新交易密码
     */
    private TextView tradePwdUpdate;

    /**
     * 找回交易密码
     */
    private TextView tradePwdFind;

    /**
     * 手势密码开关按钮
     */
    private ToggleButton gestureTogBtn;

    /**
     * 用来标示请求手势密码的请求码
     */
    public static int GESTURE_PWD_REQUEST_CODE = 1;
    
    /**
     * 用来标示请求检查手势密码的请求码
     */
    public static int GESTURE_PWD_CHECK_REQUEST_CODE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_manager, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        loginPwdUpdate = (TextView) view.findViewById(R.id.update_login_pwd);
        loginPwdUpdate.setOnClickListener(this);

        tradePwdUpdate = (TextView) view.findViewById(R.id.update_trade_pwd);
        tradePwdUpdate.setOnClickListener(this);

        tradePwdFind = (TextView) view.findViewById(R.id.find_trade_pwd);
        // Both trade-password entries are hidden when the logged-in user has no trade password
        // stored; the find entry still gets its listener, but a GONE view cannot be tapped.
        if(StringUtils.isEmpty(AppContext.instance().getLoginUser().getTradePassword())){
        	tradePwdUpdate.setVisibility(View.GONE);
        	tradePwdFind.setVisibility(View.GONE);
        }
        tradePwdFind.setOnClickListener(this);
        
        gestureTogBtn = (ToggleButton) view.findViewById(R.id.gesturePwdTogBtn);
        // The toggle listener is attached only after this, so setting the starting position here
        // cannot reach onToggle.
        if(AppContext.isGestureTogOn()){
        	gestureTogBtn.setToggleOn();
        }else{
        	gestureTogBtn.setToggleOff();
        }
        
        gestureTogBtn.setOnToggleChanged(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.update_login_pwd:
                MobclickAgent.onEvent(getActivity(), "update_login_pwd");
                UIHelper.showUpdateLoginPwd(getActivity());
                break;
            case R.id.update_trade_pwd:
                MobclickAgent.onEvent(getActivity(), "update_trade_pwd");

                Bundle bundle = new Bundle();
                // The TRADE_PWD_TYPE extra makes the shared set-trade-password screen run in
                // update mode; the find case below opens the same screen with the not-set type
                // instead.
                bundle.putInt("TRADE_PWD_TYPE", TradePwdType.TRADE_PWD_UPDATE.getIntVlue());
                UIHelper.showSetTradePassword(getActivity(), bundle);
                break;

            case R.id.find_trade_pwd:
                MobclickAgent.onEvent(getActivity(), "find_trade_pwd");

                //未填写姓名时, 进入设置交易密码页面
                if (StringUtils.isEmpty(AppContext.instance().getLoginUser().getName())) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("TRADE_PWD_TYPE", TradePwdType.TRADE_PWD_NOT_SET.getIntVlue());
                    // Marks that this not-set flow was reached from the find entry by a user with
                    // no name on file.
                    bundle1.putBoolean("none_invest_find_trade_pwd", true);
                    UIHelper.showSetTradePassword(getActivity(), bundle1);
                } else {
                    UIHelper.showFindTradePwd(getActivity());
                }

                break;
        }

    }

	@Override
	public void onToggle(boolean on) {
		// The branch comes from the stored flag, not from the on argument; switching off needs a
		// passed gesture check first, so the flag is not cleared here directly.
		if(!AppContext.isGestureTogOn()){
			//请求设置手势密码
			UIHelper.showBeforeSetGesturePwd(this, GESTURE_PWD_REQUEST_CODE);
			MobclickAgent.onEvent(getActivity(), "gesture_pwd_open");
		}else{
			//请求检查手势密码
			MobclickAgent.onEvent(getActivity(), "gesture_pwd_close");
			// The saved gesture string, or an empty string when none is stored, goes to the check
			// screen along with the GESTURE_CHECK action.
			String gestureStr=AppContext.getPreferences().getString("KEY_GESTURE_STRING", "");
			Bundle bundle = new Bundle();
			bundle.putInt(CommonConstant.SET_GESTURE_PWD_TAG_KEY, GestureAction.GESTURE_CHECK.getIntValue());  
			bundle.putString(CommonConstant.GESTURE_PWD_KEY, gestureStr); 
			UIHelper.showSetGesturePwd(this, GESTURE_PWD_CHECK_REQUEST_CODE, bundle);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// 手势密码校验通过(结果码 2)后关闭页面
		if(requestCode == GESTURE_PWD_CHECK_REQUEST_CODE && resultCode == 2)
		{
			// Only the check request is handled; UserCenterFragment finishes as well when its
			// password-manager request returns RESULT_OK.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	
	//在此方法中动态更新开关按钮的状态
	@Override
	public void onResume() {
		super.onResume();
		// This runs after returning from either gesture screen, so the switch shows what the
		// stored flag now says, even when setup was abandoned.
		if(AppContext.isGestureTogOn()){
        	gestureTogBtn.setToggleOn();
        }else{
			gestureTogBtn.setToggleOff();
        }
	}

}
