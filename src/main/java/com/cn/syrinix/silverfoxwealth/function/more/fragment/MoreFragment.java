/*
 * Builds the "more" tab: a user header, entry rows for invite, user centre, messages, income
 * ranking, common questions and settings, and a logout button. changeState redraws the header and
 * logout button from the login state in AppContext each time the fragment resumes and after
 * logout. A broadcast receiver keeps the new-message dot in step with a message count; it is
 * registered in initView and unregistered in onDestroy. The dot's first state comes from the
 * static MainActivity.messageCount. The income ranking entry first fetches user info and then
 * shows a consent dialog built from the response.
 */
package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseCacheFragment;
import com.cn.syrinix.silverfoxwealth.function.MainActivity;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.ImageUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.AvatarView;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.DialogHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * Deprecation warnings are suppressed for calls such as Resources.getColor(int) used to style the
 * dialog button.
 */
@SuppressWarnings("deprecation")
public class MoreFragment extends BaseCacheFragment {

	ImageView msgTipsImg;
	private TextView tvSet;
	private LinearLayout lyUserInfoEnter;
	private TextView tvMyMessage;
	private TextView tvIncomeRank,tvCommonQuestion,tvInviteFriend;
	private RelativeLayout lyUserInfo;
	private TextView tvName;
	private TextView tvCellPhone;
	private TextView tvInvestStyle;
	private Button logoutBtn;
	private RelativeLayout rlClickLogin;
	private AvatarView userHead;

	// 消息接受者
	private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as 0, which hides the dot; the null check covers broadcasts
			// that arrive before initView has found the view.
			int count = intent.getIntExtra("messageCount", 0);
			if (msgTipsImg != null) {
				if (count > 0) {
					msgTipsImg.setVisibility(View.VISIBLE);
				} else {
					msgTipsImg.setVisibility(View.GONE);
				}
			}
		}
	};
	@SuppressWarnings("serial")
	private TextHttpResponseHandler userInfoHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// 请求返回失败强制让其关闭圈圈
			TLog.error("用户信息获取",responseString);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			hideWaitDialog();
			TLog.error("用户信息获取",responseString);
			// The body is first parsed loosely only to read the status code; only a 200 response
			// is parsed again with User as the payload type.
			Result<Object> obj = JsonUtil.jsonToBean(responseString, new TypeToken<Result<Object>>(){}.getType());
			if (obj.getCode() == 200) {
				Result<User> result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<User>>(){}.getType());
				final User user = result.getMsg();
				final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(getActivity());
				// A user with no name gets a one-button notice with no route to the ranking, while
				// a named user chooses between opening the ranking and opting out.
				if (StringUtils.isEmpty(user.getName())) {
					dialog.setMessage(R.string.rank_forbiden);
					dialog.getPositiveBt().setBackgroundColor(getActivity().getResources().getColor(R.color.white));
					dialog.getPositiveBt().setTextColor(getActivity().getResources().getColor(R.color.black));
					dialog.setPositiveButton(R.string.sure, null);
				} else {
					dialog.setTitle(R.string.warm_tip);
					dialog.setMessage(R.string.is_allow_rank);
					dialog.setPositiveButton(R.string.continue_anyway, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							UIHelper.showIncomeRank(getActivity(), R.layout.actionbar_custom_back_share);
							dialogInterface.dismiss();
						}
					});
					dialog.setNegativeButton(R.string.not_public, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Opting out sends a ranking request with an empty first argument, the
							// current user's cellphone and 0; mRankHandler only logs the result.
							UserRemote.getIncomeRank("",AppContext.instance().getLoginUser().getCellphone(), 0, getActivity().getResources().getString(R.string.action_income_ranking), mRankHandler);
							dialogInterface.dismiss();
						}
					});
				}
				dialog.show();
				// The fresh user object is stored under the key login_user_obj whichever dialog
				// branch was taken.
				AppContext.instance().saveLoginInfo(getActivity(), user, "login_user_obj");
			} else if (obj.getCode() == 401) {
				AppContext.showToast(R.string.tps_account_is_useless);
				UIHelper.showLoginCellPhone(getActivity());
			}
		}
	};
	/**
	 * The ranking and logout handlers only log the response and leave the UI unchanged.
	 */
	TextHttpResponseHandler mRankHandler = new TextHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			TLog.error("不公开排行榜失败------>", responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.error("不公开排行榜成功------>", responseString);
		}
	};
	TextHttpResponseHandler logoutHandler = new TextHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			TLog.error("注销登入------>", responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.error("注销登入------>", responseString);
		}
	};

	@Override
	protected int getLayoutRes() {
		return R.layout.main_more;
	}

	protected void initView(View view) {
		super.initView(view);

		// 动态注册接收器
		IntentFilter newMsgFilter = new IntentFilter("com.cn.syrinix.android.service.UPDATE");
		// Registration happens on each initView call and is undone only in onDestroy, so the two
		// calls must stay paired.
		getActivity().registerReceiver(mNoticeReceiver, newMsgFilter);

		tvSet = (TextView) view.findViewById(R.id.more_set);
		tvSet.setOnClickListener(this);

		lyUserInfoEnter = (LinearLayout) view.findViewById(R.id.selfInfoEnter);
		lyUserInfoEnter.setOnClickListener(this);

		tvMyMessage = (TextView) view.findViewById(R.id.myMessage);
		tvMyMessage.setOnClickListener(this);

		msgTipsImg = (ImageView) view.findViewById(R.id.newMsgTips);

		// The starting dot state comes from the static count, because the receiver reacts only to
		// broadcasts that arrive later.
		if (MainActivity.messageCount > 0) {
			msgTipsImg.setVisibility(View.VISIBLE);
		} else {
			msgTipsImg.setVisibility(View.GONE);
		}

		//点击去登入
		rlClickLogin = (RelativeLayout) view.findViewById(R.id.rl_click_login);
		userHead = (AvatarView) view.findViewById(R.id.userHeadImage);
		//个人信息
		lyUserInfo = (RelativeLayout) view.findViewById(R.id.useInfo);
		//收入排行
		tvIncomeRank = (TextView) view.findViewById(R.id.incomeRank);
		tvIncomeRank.setOnClickListener(this);
		//常见问题
		tvCommonQuestion = (TextView) view.findViewById(R.id.tv_common_question);
		tvCommonQuestion.setOnClickListener(this);
		//邀请朋友
		tvInviteFriend = (TextView) view.findViewById(R.id.tv_invite_friend);
		tvInviteFriend.setOnClickListener(this);

		tvName = (TextView) view.findViewById(R.id.userName);
		tvCellPhone = (TextView) view.findViewById(R.id.userTel);
		tvInvestStyle = (TextView) view.findViewById(R.id.investStyle);
		logoutBtn = (Button) view.findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(this);
	}

	/**
	 * Chooses one of three layouts. Logged out shows the login prompt with its default texts and
	 * hides logout. Logged in without a name shows the prompt area with the masked cellphone.
	 * Logged in with a name shows the avatar and profile. The views found in initView must exist
	 * before this runs.
	 */
	final void changeState() {
		if (MainActivity.messageCount > 0) { 
			msgTipsImg.setVisibility(View.VISIBLE);
		} else {
			msgTipsImg.setVisibility(View.GONE);
		}

		if (!AppContext.instance().isLogin()) {
			rlClickLogin.setVisibility(View.VISIBLE);
			userHead.setVisibility(View.GONE);
			lyUserInfo.setVisibility(View.GONE);

			rlClickLogin.setVisibility(View.VISIBLE);
			TextView textLogin = (TextView) rlClickLogin.findViewById(R.id.tv_user_center);
			textLogin.setText(getActivity().getResources().getString(R.string.self_center));
			textLogin = (TextView) rlClickLogin.findViewById(R.id.tv_click_login);
			textLogin.setText(getActivity().getResources().getString(R.string.click_login));
			logoutBtn.setVisibility(View.GONE);
		} else {
			logoutBtn.setVisibility(View.VISIBLE);
			logoutBtn.setBackgroundResource(R.drawable.red_btn_selector);
			logoutBtn.setClickable(true);
			User user = AppContext.instance().getLoginUser();
			// 用name判断登入完整性
			if(StringUtils.isEmpty(user.getName())) {
				rlClickLogin.setVisibility(View.VISIBLE);
				userHead.setVisibility(View.GONE);
				lyUserInfo.setVisibility(View.GONE);
				TextView textLogin = (TextView) rlClickLogin.findViewById(R.id.tv_user_center);
				textLogin.setText(StringUtils.hideCellNum(user.getCellphone()));
				textLogin = (TextView) rlClickLogin.findViewById(R.id.tv_click_login);
				textLogin.setText("");
 			}else{
				rlClickLogin.setVisibility(View.GONE);
				userHead.setVisibility(View.VISIBLE);
				lyUserInfo.setVisibility(View.VISIBLE);
				userHead.setImageBitmap(ImageUtil.getRoundedCornerBitmapBig(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
				// The first character is replaced by an asterisk, so "Wang" shows as "*ang" and a
				// one-character name shows as just "*".
				tvName.setText("*" + user.getName().substring(1));
				tvCellPhone.setText(StringUtils.hideCellNum(user.getCellphone()));
				// A missing investment style falls back to the none_now string inside the
				// invest_style_more format.
				tvInvestStyle.setText(String.format(getActivity().getResources().getString(R.string.invest_style_more),
						StringUtils.isEmpty(user.getInvestmentStyle()) ? getActivity().getResources().getString(R.string.none_now) : user.getInvestmentStyle()));
			}

		}
	}

	/**
	 * Every entry logs an analytics event first. Invite, user centre, messages and ranking need a
	 * login and otherwise open the cellphone login screen. Logout shows a toast when no one is
	 * logged in, and common questions and settings open without a login check.
	 */
	public void onClick(View v) {
		//根据登入状态判断进入方式
		switch (v.getId()) {
			case R.id.tv_invite_friend:
				MobclickAgent.onEvent(getActivity(), "more_invite_friend");
				if (AppContext.instance().isLogin()) {
					UIHelper.showCodeBar(getActivity(), R.layout.actionbar_custom_back_share);
				} else {
					UIHelper.showLoginCellPhone(getActivity());
				}

				break;
			case R.id.selfInfoEnter:
				MobclickAgent.onEvent(getActivity(), "more_user_centre");
				if (AppContext.instance().isLogin()) {
					UIHelper.showUserInfo(getActivity());
				} else {
					UIHelper.showLoginCellPhone(getActivity());
				}
				break;
			case R.id.myMessage:
				MobclickAgent.onEvent(getActivity(), "more_my_message");
				if (AppContext.instance().isLogin()) {
					UIHelper.showMyMessage(getActivity(), R.layout.my_message_custom_view);
				} else {
					UIHelper.showLoginCellPhone(getActivity());
				}
				break;
			case R.id.incomeRank:
				MobclickAgent.onEvent(getActivity(), "more_income_rank");
				if (AppContext.instance().isLogin()) {
					// The wait dialog stays up until the success or failure callback of
					// userInfoHandler hides it.
					showWaitDialog();
					UserRemote.getUserInfo(AppContext.instance().getLoginUser().getAccount(), getActivity().getResources().getString(R.string.action_get_user_info), userInfoHandler);
				} else {
					UIHelper.showLoginCellPhone(getActivity());
				}
				break;
			case R.id.tv_common_question:
				MobclickAgent.onEvent(getActivity(), "more_common_question");
				UIHelper.showSingleWebView(getActivity(), getActivity().getResources().getString(R.string.html5_url) + getActivity().getResources().getString(R.string.hf_common_question), getActivity().getResources().getString(R.string.common_question));
				break;
			case R.id.more_set:
				MobclickAgent.onEvent(getActivity(), "more_set");
				UIHelper.showSetting(getActivity());
				break;
			case R.id.logout_btn:
				MobclickAgent.onEvent(getActivity(), "more_exit");
				// The confirmation dialog is built only when the click animation callback runs,
				// and the login state is checked again at that point.
				CommonUtil.animateClickView(v,new ClickAnimation() {
					@Override
					public void onClick(View view) {
						if (AppContext.instance().isLogin()) {
							final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(getActivity());
							dialog.setMessage(R.string.sure_logo_out);
							dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The account is read for the logout request before clearCache
									// runs, and changeState runs last so the header reflects
									// whatever login state remains after the cache is cleared.
									if (AppContext.instance().getLoginUser() != null) {
										// Resetting the static count to 0 before broadcasting it
										// means views later built from MainActivity.messageCount
										// start with no dot.
										MainActivity.messageCount = 0;
										UIHelper.sendNoticeBroadcast(getActivity(), MainActivity.messageCount);
										UserRemote.userLogout(AppContext.instance().getLoginUser().getAccount(), getActivity().getResources().getString(R.string.action_logout), logoutHandler);
										AppContext.instance().clearCache();
										changeState();
									}
									dialog.dismiss();
								}
							});
							dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							AppContext.showToast(R.string.tips_not_login);
						}
					}
				});

				break;

			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume picks up login or profile changes made in screens opened from this
		// fragment.
		changeState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNoticeReceiver != null) {
			// Undoes the registration made in initView; the field is set once when the fragment is
			// constructed and is not reassigned here, so the check passes.
			getActivity().unregisterReceiver(mNoticeReceiver);
		}
	}
}
