package com.cn.syrinix.silverfoxwealth.function.more.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseActivity;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.GestureLockView;

/**
 * 启动时校验手势密码：画对后关闭本页；连续画错 GESTURE_PWD_ERROR_TIME 次，清除登录信息与手势密码，重新登录。
 */
public class AppCheckGesturePwdActivity extends BaseActivity implements GestureLockView.OnGestureFinishListener {
	private String gesturePwd;
	private int errorTimes;
	private TextView tvTitle;
	private GestureLockView gestureView;

	@Override
	protected int getLayoutId() {
		return R.layout.gesture_pwd;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.gesture_pwd_set;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		gesturePwd = getIntent().getStringExtra(CommonConstant.GESTURE_PWD_KEY);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.gesture_pwd_draw);
		gestureView = (GestureLockView) findViewById(R.id.gesture_view);
		gestureView.setOnGestureFinishListener(this);
	}

	@Override
	public void onGestureFinish(String pattern) {
		if (pattern.equals(gesturePwd)) {
			finish();
			return;
		}
		errorTimes++;
		gestureView.showWrong();
		if (errorTimes >= CommonConstant.GESTURE_PWD_ERROR_TIME) {
			AppContext.showToast(R.string.tips_gesture_pwd_too_many_errors);
			AppContext.instance().clearCache();
			Bundle bundle = new Bundle();
			bundle.putInt("tag", 1);
			UIHelper.showLoginCellPhoneExtra(this, bundle);
			finish();
		} else {
			tvTitle.setText(getString(R.string.tips_gesture_pwd_error, CommonConstant.GESTURE_PWD_ERROR_TIME - errorTimes));
		}
	}

	/**
	 * 不校验就不能回到应用
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
