package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.GestureAction;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;

/**
 * 设置手势密码前的提示页：点击开始后进入设置手势密码，设置完成后关闭本页
 */
public class BeforeSetGesturePwdFragment extends BaseFragment {
	private static final int SET_GESTURE_PWD_REQUEST_CODE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.before_set_gesture_pwd, container, false);
		view.findViewById(R.id.btn_complete).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle = new Bundle();
		bundle.putInt(CommonConstant.SET_GESTURE_PWD_TAG_KEY, GestureAction.GESTURE_SET.getIntValue());
		UIHelper.showSetGesturePwd(this, SET_GESTURE_PWD_REQUEST_CODE, bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SET_GESTURE_PWD_REQUEST_CODE && resultCode == android.app.Activity.RESULT_OK) {
			getActivity().finish();
		}
	}
}
