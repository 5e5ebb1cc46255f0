package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.app.Activity;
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
import com.cn.syrinix.silverfoxwealth.widget.GestureLockView;

/**
 * 设置或校验手势密码。
 * 设置（GESTURE_SET）：画两次相同的手势后保存，结果 RESULT_OK；
 * 校验（GESTURE_CHECK）：画对已保存的手势后清除手势密码，结果码 2。
 */
public class GesturePwdEditFragment extends BaseFragment implements GestureLockView.OnGestureFinishListener {
	private int action;
	private String gesturePwd;
	private String firstPattern;
	private TextView tvTitle;
	private GestureLockView gestureView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gesture_pwd, container, false);
		action = getArguments().getInt(CommonConstant.SET_GESTURE_PWD_TAG_KEY);
		gesturePwd = getArguments().getString(CommonConstant.GESTURE_PWD_KEY);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.gesture_pwd_draw);
		gestureView = (GestureLockView) view.findViewById(R.id.gesture_view);
		gestureView.setOnGestureFinishListener(this);
		return view;
	}

	@Override
	public void onGestureFinish(String pattern) {
		if (action == GestureAction.GESTURE_CHECK.getIntValue()) {
			if (pattern.equals(gesturePwd)) {
				AppContext.clearGesturePwd();
				getActivity().setResult(2);
				getActivity().finish();
			} else {
				gestureView.showWrong();
				tvTitle.setText(R.string.tips_gesture_pwd_wrong);
			}
		} else if (firstPattern == null) {
			firstPattern = pattern;
			tvTitle.setText(R.string.gesture_pwd_draw_again);
		} else if (firstPattern.equals(pattern)) {
			AppContext.setGesturePwd(pattern);
			AppContext.showToast(R.string.tips_set_success);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else {
			firstPattern = null;
			gestureView.showWrong();
			tvTitle.setText(R.string.tips_twith_not_same);
		}
	}
}
