/*
 * Navigation helpers that open pages hosted by SimpleBackActivity and send the app's notice
 * broadcasts. Each show method picks a SimpleBackPage, optionally builds an argument Bundle, and
 * delegates to a showSimpleBack or showSimpleBackForResult overload at the bottom. Those overloads
 * put the page's value under BUNDLE_KEY_PAGE, the arguments under BUNDLE_KEY_ARGS and any custom
 * view id under BUNDLE_KEY_CUSTOM_VIEW. The plain variants call startActivity on the given
 * Context. The for-result variants start from an Activity or Fragment, so the request code comes
 * back to that caller's onActivityResult.
 */
package com.cn.syrinix.silverfoxwealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cn.syrinix.silverfoxwealth.common.SimpleBackActivity;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.AddBankCardFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.CommitPayInfoFragment;
import com.cn.syrinix.silverfoxwealth.model.Message;
import com.cn.syrinix.silverfoxwealth.model.SimpleBackPage;
import com.cn.syrinix.silverfoxwealth.model.UserRebate;

import java.util.List;

/**
 * 通过Intent跳转
 * 
 */
public class UIHelper {

	/**
	 * Keys under which showSingleWebView stores the URL and title, which the web page must read
	 * with the same strings; being public and non-final, reassigning them changes the keys for
	 * later calls.
	 */
	public static String HF_URL_KEY = "url";
	public static String HF_TITLE_KEY = "title";
	/**
	 * 设置交易密码
	 */
	public static void showSetTradePassword(Context context, Bundle bundle){
		// Opens SETTRADEPWD with the caller's bundle as its arguments and expects no result.
		UIHelper.showSimpleBack(context, SimpleBackPage.SETTRADEPWD,bundle);
	}
	/**
	 * 设置交易密码通过找回
	 */
	public static void showSetTradePasswordFind(Fragment context,int requestCode, Bundle bundle){
		// Same SETTRADEPWD page as showSetTradePassword, but started for a result so the calling
		// fragment learns the outcome.
		UIHelper.showSimpleBackForResult(context,requestCode,SimpleBackPage.SETTRADEPWD,bundle);
	}
	
	public static void showPayPageFragment(Context context, Bundle bundle){
		UIHelper.showSimpleBack(context, SimpleBackPage.PAYCOMMIT, bundle);
	}
	
	/**
	 * 选择银行卡
	 * @param hostFragment 调用选择银行卡传入调用页面的fragment
	 * @param requestCode
	 * @param selectedBankId  默认选择的银行卡号
	 */
	public static void showChooseBankCard(Fragment hostFragment, int requestCode, String selectedBankId){
		Bundle args = new Bundle();
		// The key comes from CommitPayInfoFragment, so the chooser and the payment page share it.
		args.putString(CommitPayInfoFragment.BANDED_BANK_BUNDLE_KEY, selectedBankId);
		UIHelper.showSimpleBackForResult(hostFragment, requestCode, SimpleBackPage.CHOOSEBANKCARD, args);
	}
	
	/**
	 * 选择红包
	 * @param hostFragment 调用页面的fragment
	 * @param requestCode
	 * @param selectedRedBag 当前选择的红包
	 * @param amount 用户想要购买的金额
	 * @param financialPeriods 理财期限
	 */
	public static void showChooseRedBag(Fragment hostFragment, int requestCode, UserRebate selectedRedBag, int amount, int financialPeriods){
		Bundle args = new Bundle();
		// The red-bag chooser gets the current selection plus the purchase amount and period; the
		// UserRebate is carried through the Intent as a Serializable.
		args.putSerializable(CommitPayInfoFragment.CHOOSED_RED_BAG_BUNDLE_KEY, selectedRedBag);
		args.putInt(CommitPayInfoFragment.WANT_TO_BUY_AMOUNT, amount);
		args.putInt(CommitPayInfoFragment.PRODUCT_FINANCIAL_PERIOD, financialPeriods);
		UIHelper.showSimpleBackForResult(hostFragment, requestCode, SimpleBackPage.CHOOSEREDBAG, args);
	}
	
	public static void showLookRedBag(Context context){
		// Opens the same CHOOSEREDBAG page as showChooseRedBag, but with no selection, amount or
		// period and no result returned.
		UIHelper.showSimpleBack(context, SimpleBackPage.CHOOSEREDBAG);
	}
	
	public static void showBoughtSuccess(Fragment hostFragment, int requestCode, Bundle bundle){
		UIHelper.showSimpleBackForResult(hostFragment, requestCode,SimpleBackPage.BOUGHTSUCCESS,bundle);
	}
	
	
	public static void showBoughtSfProduct(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.BOUGHTSFPRODUCT);
	}
	
	/**
	 * 我的银优
	 * @param context
	 */
	public static void showMySilver(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.MYSILVER);
	}
	
	public static void showSilverDetail(Context context, Bundle bundle){
		UIHelper.showSimpleBack(context, SimpleBackPage.SILVERDETAIL,bundle);
	}
	/**
	 * 充话费
	 * @param context
	 */
	public static void showChangePhoneFare(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.CHANGEPHONEFARE);
	}
	
	/**
	 * 累计红包获得情况
	 * @param context
	 */
	public static void showCumulateRedBagInfo(Context context){
		UIHelper.showSimpleBack(context,SimpleBackPage.CUMULATEREDBAGINFO);
	}
	/**
	 * 添加银行卡
	 * @param context
	 */
	public static void showAddBankCard(Fragment context, int requestCode){
		// Uses the Bundle-less for-result overload, so the page receives no BUNDLE_KEY_ARGS extra.
		UIHelper.showSimpleBackForResult(context, requestCode, SimpleBackPage.ADDBANKCARD);
	}

	/**
	 * support banks
	 * @param hostFragment
	 * @param requestCode
	 * @param selectBank , the default selected bank
	 */
	public static void showSupportBanks(Fragment hostFragment, int requestCode, String selectBank) {
		Bundle args = new Bundle();
		// The preselected bank goes under the key defined by AddBankCardFragment.
		args.putString(AddBankCardFragment.BUNDLE_KEY_SELECT_BANK, selectBank);
		UIHelper.showSimpleBackForResult(hostFragment, requestCode, SimpleBackPage.SUPPORTBANKS, args);
	}
	
	/**
	 * 手机号码登陆
	 * @param context
	 */
	public static void showLoginCellPhone(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.LOGINCELLPHONEINPUT);
	}
	
	/**
	 * 手机号码登陆带参
	 * @param context
	 */
	public static void showLoginCellPhoneExtra(Context context,Bundle bundle){
		UIHelper.showSimpleBack(context, SimpleBackPage.LOGINCELLPHONEINPUT, bundle);
	}
	
	/**
	 * 登陆密码
	 * @param context
	 */
	public static void showLoginPassword(Fragment context,int requestCode,String cellPhone){
		Bundle mbundle = new Bundle();
		// The login, registration and recovery pages all receive the phone number under the
		// literal key "cellphone", so the target pages must read that exact spelling.
		mbundle.putString("cellphone", cellPhone);
		UIHelper.showSimpleBackForResult(context, requestCode, SimpleBackPage.LOGINPWDINPUT, mbundle);
	}
	
	/**
	 * 设置登陆密码
	 * @param fragment
	 * @param requestCode
	 * @param cellPhone
	 */
	public static void showSetRegistPassword(Fragment fragment,int requestCode,String cellPhone){
		Bundle mBundle = new Bundle();
		mBundle.putString("cellphone", cellPhone);
		UIHelper.showSimpleBackForResult(fragment, requestCode, SimpleBackPage.SETREGISTERPWD, mBundle);
	}
	
	/**
	 * 找回登陆密码
	 * @param fragment
	 * @param requestCode
	 */
	public static void showFindPassword(String cellPhone,Fragment fragment, int requestCode){
		Bundle mbundle = new Bundle();
		mbundle.putString("cellphone", cellPhone);
		UIHelper.showSimpleBackForResult(fragment, requestCode,SimpleBackPage.FINDLOGINPWD,mbundle);
	}
	
	
	/**
	 * 找回登陆密码，填写身份证信息
	 * @param fragment
	 * @param requestCode
	 * @param cellPhone
	 */
	public static void showIdcardNumInput(Fragment fragment,int requestCode,String cellPhone){
		Bundle mbundle = new Bundle();
		mbundle.putString("cellphone", cellPhone);
		UIHelper.showSimpleBackForResult(fragment, requestCode,SimpleBackPage.IDCARDINPUT,mbundle);
	}
	
	/**
	 * 找回登陆密码，输入新密码
	 * @param fragment
	 */
	public static void showRetrievePassword(Fragment fragment,int requestCode,String cellPhone,String idCard){
		Bundle mbundle = new Bundle();
		mbundle.putString("cellphone", cellPhone);
		mbundle.putString("idcard", idCard);
		// Reuses the SETREGISTERPWD page from showSetRegistPassword; the extra "idcard" entry next
		// to "cellphone" is what sets this call apart.
		UIHelper.showSimpleBackForResult(fragment, requestCode,SimpleBackPage.SETREGISTERPWD,mbundle);
	}
	
	/**
	 * 设置手势密码的提示页面
	 * @param fragment
	 * @param requestCode
	 */
	public static void showBeforeSetGesturePwd(Fragment fragment,int requestCode){
		UIHelper.showSimpleBackForResult(fragment, requestCode, SimpleBackPage.SETGESTUREPWDBEFORE);
	}

	/**
	 * 设置手势密码页面
	 * @param fragment
	 * @param requestCode
	 */
	public static void showSetGesturePwd(Fragment fragment,int requestCode,Bundle bundle){
		// The Fragment and Activity overloads open the same page; this one routes the result to
		// the fragment, the other to the activity.
		UIHelper.showSimpleBackForResult(fragment, requestCode, SimpleBackPage.SETGESTUREPWD,bundle);
	}

	/**
	 * 设置手势密码页面
	 * @param activity
	 * @param requestCode
	 */
	public static void showSetGesturePwd(Activity activity,int requestCode,Bundle bundle){
		UIHelper.showSimpleBackForResult(activity, requestCode, SimpleBackPage.SETGESTUREPWD,bundle);
	}
	
	/**
	 * 设置页面
	 * @param context
	 */
	public static void showSetting(Context context){
		UIHelper.showSimpleBack(context,SimpleBackPage.SETTINGS);
	}
	
	/**
	 * 用户反馈
	 * @param context
	 */
	public static void showUserFeedBack(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.USERFEEDBACK);
	}
	
	/**
	 * 用户信息
	 * @param context
	 */
	public static void showUserInfo(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.USERCENTER);
	}
	
	/**
	 * 我的消息
	 * @param context
	 */
	public static void showMyMessage(Context context,int customerView){
		// customerView travels as BUNDLE_KEY_CUSTOM_VIEW with no argument Bundle.
		UIHelper.showSimpleBack(context, SimpleBackPage.MYMESSAGE,customerView);
	}
	
	/**
	 * 收益排行版
	 * @param context
	 * @param customerView
	 */
	public static void showIncomeRank(Context context,int customerView) {
		UIHelper.showSimpleBack(context, SimpleBackPage.INCOMERANK,customerView);
	}
	
	/**
	 * 供单个网页使用
	 * @param context
	 * @param url
	 */
	public static void showSingleWebView(Context context,String url,String title){
		Bundle bundle = new Bundle();
		bundle.putString(HF_URL_KEY, url);
		bundle.putString(HF_TITLE_KEY, title);
		UIHelper.showSimpleBack(context, SimpleBackPage.SINGLEWEBVIEW,bundle);
	}
	
	/**二维码显示**/
	public static void showCodeBar(Context context,int customerView){
		UIHelper.showSimpleBack(context, SimpleBackPage.CODEBAR,customerView);
	}
	
	/**
	 * 话费充值成功
	 * @param context
	 */
	public static void showFareChangeSuccess(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.FARECHANGESUCCESS);
	}
	
	/**
	 * 修改密码页面
	 * @param context
	 */
	public static void showPasswordManager(Fragment context,int requestCode){
		UIHelper.showSimpleBackForResult(context,requestCode,SimpleBackPage.PASSWORDMANAGER);
	}
	
	/**
	 * 修改登陆密码
	 * @param context
	 */
	public static void showUpdateLoginPwd(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.UPDATELOGINPWD);
	}
	
	/**
	 * 找回交易密码
	 * @param context
	 */
	public static void showFindTradePwd(Context context){
		UIHelper.showSimpleBack(context, SimpleBackPage.FINDTRADEPWD);
	}
	
	/**
	 * 找回交易密码输入验证码
	 * @param context
	 * @param requestCode
	 */
	public static void showFindTradePwdCode(Fragment context, int requestCode){
		UIHelper.showSimpleBackForResult(context, requestCode, SimpleBackPage.FINDTRADEPWDCODE);
	}
	
	/**
	 * 购买茶园产品
	 * @param context
	 * @param bundle
	 */
	public static void showSyriNixProductDetail(Context context,Bundle bundle,int customerView){
		// Passes both arguments and a custom view id; this is the only use here of the
		// four-argument showSimpleBack.
		UIHelper.showSimpleBack(context, SimpleBackPage.SILVERFOXPRODUCTDETAIL,bundle,customerView);
	}
	/**
	 * @param context
	 * @param bundle 已经买的产品详情
	 */
	public static void showBoughtSfProductDetail(Context context,Bundle bundle){
		UIHelper.showSimpleBack(context, SimpleBackPage.BOUGHTPRODUCTDETAIL, bundle);
	}
	
	/**
	 * 发送消息广播
	 * 
	 * @param cxt
	 */
	public static void sendBroadcastForNotice(Context cxt) {

		// The action string is the contract with the receiver; this broadcast carries no extras.
		Intent intent = new Intent("com.cn.syrinix.android.service.BROADCAST");
		cxt.sendBroadcast(intent);
	}

	/**
	 * 发送消息广播
	 * @param context
	 * @param messageList
	 */
	public static void sendNoticeBroadcast(Context context, List<Message>messageList)
	{
		TLog.log("sendMessage------->", "发送消息广播");
		// Only the list's size is sent under "messageCount", not the messages, and the list must
		// not be null. Both sendNoticeBroadcast overloads send the same action and extra, so a
		// receiver cannot tell them apart.
		Intent intent = new Intent("com.cn.syrinix.android.service.UPDATE");
		intent.putExtra("messageCount", (int)messageList.size());
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送消息广播
	 * @param context
	 * @param messageCount
	 */
	public static void sendNoticeBroadcast(Context context, int messageCount)
	{
		TLog.log("sendMessage------->", "发送消息广播");
		Intent intent = new Intent("com.cn.syrinix.android.service.UPDATE");
		intent.putExtra("messageCount", messageCount);
		context.sendBroadcast(intent);
	}
	
	public static void showSimpleBack(Context context, SimpleBackPage page) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		// The page travels as its getValue() under BUNDLE_KEY_PAGE; SimpleBackActivity must use
		// these same literal keys to choose the page.
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivity(intent);
	}
	public static void showSimpleBack(Context context,SimpleBackPage page ,int customView){
		// The custom view id is an int extra; this overload carries no argument Bundle.
		Intent mIntent = new Intent(context, SimpleBackActivity.class);
		mIntent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		mIntent.putExtra("BUNDLE_KEY_CUSTOM_VIEW", customView);
		context.startActivity(mIntent);	
	}
	
	public static void showSimpleBack(Context context, SimpleBackPage page,Bundle mBundle) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		// Arguments are nested as a Bundle extra; a null bundle still leaves BUNDLE_KEY_ARGS
		// present, with a null value.
		intent.putExtra("BUNDLE_KEY_ARGS", mBundle);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivity(intent);
	}
	
	public static void showSimpleBack(Context context,SimpleBackPage page,
			Bundle mBundle,int customView) {
		Intent mIntent=new Intent(context, SimpleBackActivity.class);
		mIntent.putExtra("BUNDLE_KEY_ARGS", mBundle);
		mIntent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		mIntent.putExtra("BUNDLE_KEY_CUSTOM_VIEW", customView);
		context.startActivity(mIntent);
	}

	public static void showSimpleBackForResult(Activity hostActivity,
			int requestCode, SimpleBackPage page) {
		Intent intent = new Intent(hostActivity, SimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		// The result returns to hostActivity's onActivityResult with this requestCode.
		hostActivity.startActivityForResult(intent, requestCode);
	}
	
	public static void showSimpleBackForResult(Activity hostActivity,
			int requestCode, SimpleBackPage page,Bundle bundle) {
		Intent intent = new Intent(hostActivity, SimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		intent.putExtra("BUNDLE_KEY_ARGS", bundle);
		hostActivity.startActivityForResult(intent, requestCode);
	}
	
	public static void showSimpleBackForResult(Fragment hostFragment,
			int requestCode, SimpleBackPage page,Bundle bundle) {
		// getActivity() supplies the Context, so the fragment must be attached when this runs.
		Intent intent = new Intent(hostFragment.getActivity(),
				SimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		intent.putExtra("BUNDLE_KEY_ARGS", bundle);
		// Starting through the fragment rather than its activity routes the result to the
		// fragment's own onActivityResult.
		hostFragment.startActivityForResult(intent, requestCode);
	}
	
	public static void showSimpleBackForResult(Fragment hostFragment,
			int requestCode, SimpleBackPage page) {
		// Same as the Bundle overload above, minus BUNDLE_KEY_ARGS; the fragment must also be
		// attached here.
		Intent intent = new Intent(hostFragment.getActivity(),
				SimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		hostFragment.startActivityForResult(intent, requestCode);
	}
}
