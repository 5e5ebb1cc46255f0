package com.cn.syrinix.silverfoxwealth.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.UmengEventId;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.PaySuccessFragment;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.RecommendRemote;
import com.cn.syrinix.silverfoxwealth.share.OpenRebateDialog;
import com.cn.syrinix.silverfoxwealth.share.ShareDialog;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.WaitDialog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.apache.http.Header;

/**
 * Fragment 基类：等待框、输入监听、返回键和分享。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	private WaitDialog waitDialog;

	/**
	 * 输入框的监听，输入变化后回调 onAfterTextChanged
	 */
	protected TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			onAfterTextChanged(s);
		}
	};

	protected void onAfterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * @return true 表示返回键已处理
	 */
	public boolean onBackPressed() {
		return false;
	}

	protected String getUITag() {
		return getClass().getSimpleName();
	}

	public WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	public WaitDialog showWaitDialog(int resId) {
		if (getActivity() == null)
			return null;
		if (waitDialog == null)
			waitDialog = new WaitDialog(getActivity());
		waitDialog.setMessage(getString(resId));
		waitDialog.show();
		return waitDialog;
	}

	public void hideWaitDialog() {
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
			} catch (Exception e) {
				// 页面已关闭
			}
		}
	}

	protected String getShareContent() {
		return "";
	}

	protected String getShareUrl() {
		return "";
	}

	/**
	 * 弹出分享面板，分享 getShareContent() 与 getShareUrl()；分享邀请红包成功后领取随机红包。
	 */
	protected void handleShare(final Activity activity) {
		final UMSocialService controller = AppContext.mController;
		controller.setShareContent(getShareContent() + getShareUrl());
		final ShareDialog dialog = new ShareDialog(activity);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				MobclickAgent.onEvent(activity, UmengEventId.CANCEL_SHARE);
			}
		});
		dialog.setOnPlatformClickListener(new ShareDialog.OnSharePlatformClick() {
			@Override
			public void onPlatformClick(SHARE_MEDIA platform) {
				dialog.dismiss();
				MobclickAgent.onEvent(activity, shareEventId(platform));
				controller.postShare(activity, platform, new UMSocialService.SnsPostListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, boolean success) {
						if (success && PaySuccessFragment.isShareRebate) {
							PaySuccessFragment.isShareRebate = false;
							getShareRebate(activity);
						}
					}
				});
			}
		});
		dialog.show();
	}

	private static String shareEventId(SHARE_MEDIA platform) {
		switch (platform) {
			case QQ:
				return UmengEventId.SHARE_TO_QQ;
			case QZONE:
				return UmengEventId.SHARE_TO_QQ_ZONE;
			case TENCENT:
				return UmengEventId.SHARE_TO_TENCENT_WB;
			case SINA:
				return UmengEventId.SHARE_TO_SINA_WB;
			case WEIXIN:
				return UmengEventId.SHARE_TO_WEIXIN;
			default:
				return UmengEventId.SHARE_TO_WEIXIN_CIRCLE;
		}
	}

	/**
	 * 分享奖励：向服务器领取随机红包金额，并用开红包对话框展示
	 */
	private void getShareRebate(final Activity activity) {
		if (AppContext.instance().getLoginUser() == null)
			return;
		RecommendRemote.getShareRandomRebateAmount(AppContext.instance().getLoginUser().getAccount(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Result<String> result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<String>>() {
				}.getType());
				if (result != null && result.getCode() == 200) {
					new OpenRebateDialog(activity, result.getMsg()).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				TLog.error("share rebate", responseString);
			}
		}, activity.getString(R.string.action_share_random_rebate));
	}
}
