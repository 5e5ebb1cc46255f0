package com.cn.syrinix.silverfoxwealth;

/**
 * Event id strings. The string value, not the constant name, identifies an event. Renaming a
 * constant changes nothing, but editing a value makes a different id. Values must stay distinct,
 * or two events share one id.
 */
public class UmengEventId {

	/**
	 * 绑定银行卡相关
	 */
	public static final String ADD_BANK_CLICKED = "add_bank_card";//添加银行卡
	public static final String SURE_ADD_BANK_CARD = "sure_add_bank_card";//点击添加银行卡按钮
	public static final String BANK_CHOOSED = "bank_choosed";//选择银行卡

	/**
	 * 购买时的相关流程统计
	 */
	public static final String PURCHASE_BTN = "purchase_btn";//购买按钮的点击

	public static final String BUY_COMMIT_BTN = "buy_commit_btn";//点击认购按钮
	public static final String BUY_SERVICE_AGREEMENT = "buy_service_agreement";//点击服务协议
	/**
	 * The value says "trade_pwd" although the name does not. Several names and values differ in
	 * this class, so search by value.
	 */
	public static final String BUY_CHECK_PWD_CANCEL = "buy_check_trade_pwd_cancel";//输入密码框点击取消
	public static final String BUY_CHECK_PWD_SURE = "buy_check_trade_pwd_sure";//输入密码框点击确定
	public static final String BUY_SUCCESS_SURE_BTN = "buy_success_sure_btn";//购买成功确定按钮

	/**
	 * 分享相关
	 */
	public static final String SHARE_TO_WEIXIN = "share_to_weixin";
	public static final String SHARE_TO_WEIXIN_CIRCLE = "share_to_weixin_circle";
	public static final String SHARE_TO_QQ_ZONE = "share_to_QQ_zone";
	/**
	 * Values are case-sensitive, so "share_to_QQ" and "share_to_qq" would be different ids.
	 */
	public static final String SHARE_TO_QQ = "share_to_QQ";
	public static final String SHARE_TO_SINA_WB = "share_to_sina_wb";
	public static final String SHARE_TO_TENCENT_WB = "share_to_tencent_wb";
	/**
	 * The value reverses the name's word order: "share_cancel".
	 */
	public static final String CANCEL_SHARE = "share_cancel";

	/**
	 * 登录注册
	 */
	public static final String FORGET_PWD_CLICKED = "forget_pwd_btn_click";
	public static final String CELLPHONE_INPUT_NEXT_BTN = "cellphone_input_next_btn";
	public static final String CODE_RESEND = "code_resend";
	/**
	 * The value uses "ensure" where the constant says SURE.
	 */
	public static final String LOGIN_PWD_INPUT_SURE_BTN = "login_pwd_ensure_btn";
	public static final String ENSURE_SET_PWD = "sure_set_pwd";

	/**
	 * 设置相关
	 */
	public static final String UPDATE_LOGIN_PWD = "update_login_pwd";
	public static final String ENSURE_UPDATE_LOGIN_PWD = "ensure_update_login_pwd";
	public static final String UPDATE_TRADE_PWD = "update_trade_pwd";
	public static final String ENSURE_UPDATE_TRADE_PWD = "ensure_update_trade_pwd";
	public static final String GESTURE_PWD_OPEN = "gesture_pwd_open";
	public static final String GESTURE_PWD_CLOSE = "gesture_pwd_close";
	public static final String FIND_TRADE_PWD = "find_trade_pwd";
	public static final String ENSURE_FIND_TRADE_PWD = "ensure_find_trade_pwd";

	/**
	 * 更多
	 */
	public static final String MORE_COMMON_QUESTION = "more_common_question";
	/**
	 * The value is spelled "more_user_centre", unlike the constant.
	 */
	public static final String MORE_USER_CENTER = "more_user_centre";
	public static final String MORE_MY_MESSAGE = "more_my_message";
	public static final String MORE_INCOME_RANK = "more_income_rank";
	public static final String MORE_INVITE_FRIEND = "more_invite_friend";
	public static final String MORE_SET = "more_set";
	public static final String MORE_EXIT = "more_exit";
	public static final String MAX_MONEY_BTN_CLICK = "max_money_tip_btn";//最高可买弹出框下方按钮
	public static final String INVEST_STYLE_TEST = "invest_style_test";//投资风格测试

	/**
	 * 收益排行
	 */
	public static final String INCOME_RANK_SHARE_BTN = "share_btn_click_income_rank";//分享
	/**
	 * The value is "silver_use_instruct", not the constant's spelling.
	 */
	public static final String SILVER_USE_INSTRUCTMENT = "silver_use_instruct";//银币使用说明
	public static final String INCOME_RANK_INVITE_FRIEND = "invite_friend_rank";

	/**
	 * 邀请好友
	 */
	public static final String INVITE_FRIEND_SHARE_BTN = "share_btn_click_invite_friend";//分享
	public static final String LOOK_RED_BAG_INFO = "look_red_bag_info";//查看我的红包
	public static final String RED_BAG_USE_INSTRUCT = "red_bag_use_instruct";//红包使用说明

	/**
	 * 主界面
	 */
	public static final String AD_CLICK = "ad_click";//点击广告
	public static final String AD_FLING = "ad_fling";//滑动广告
	public static final String MAIN_TAB_CLICK = "main_tab";
	public static final String SIGN_BTN_CLICK = "sign_btn_click";//签到
	public static final String CALCULATOR_BTN_CLICK = "calculator_btn_click";//计算器
	public static final String SAFE_BTN_CLICK = "safe_btn_click";//安全


	/**
	 * 银币相关
	 */
	public static final String SILVER_DETAIL = "silver_detail";//银币明细
	public static final String SET_ALL_MSG_READED = "set_all_msg_readed";//全部标示为已读
	/**
	 * 资产
	 */
	public static final String MY_ASSERT_SILVER = "my_assert_silver";//银币
	public static final String MY_ASSERT_BANK_CARD = "my_assert_my_bank_card";//银行卡
	public static final String MY_ASSERT_BOUGHT_PRODUCT = "my_assert_bought_product";//购买产品
	public static final String MY_ASSERT_RED_BAG = "my_assert_red_bag";//红包
	/**
	 * Share buttons follow the pattern "share_btn_click_" plus the screen, as here and in
	 * INCOME_RANK_SHARE_BTN and INVITE_FRIEND_SHARE_BTN.
	 */
	public static final String MY_ASSERT_SHARE_BTN = "share_btn_click_assert";//分享

	/**
	 * 已购买产品
	 */
	public static final String BOUGHT_PRODUCT_INCOMING = "bought_product_incoming";//收益
	public static final String BOUGHT_PRODUCT_RETURNED = "bought_product_returned";//回款
	public static final String PRODUCT_DETAIL = "product_detail";//详情
	/**
	 * 绑定、购买银行卡
	 */
	public static final String BUY_BANK_CARD = "buy_bank_card";//购买银行卡

}
