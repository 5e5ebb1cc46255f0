/*
 * Maps each page shown in a simple back-navigation screen to a numeric id, a title string resource
 * and the fragment class to display. A caller can pass the numeric value along, turn it back into
 * a page with getPageByValue, then read getTitle and getClz to set the screen title and choose the
 * fragment. The values 0 to 32 each appear once, so the lookup is unambiguous as long as they stay
 * unique.
 */
package com.cn.syrinix.silverfoxwealth.model;

import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.common.SingleWebViewFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.BeforeSetGesturePwdFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.GesturePwdEditFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.IncomeRankFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.InviteFriendFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.MyMessageFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.PasswordManagerFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.SettingsFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.UserCenterFragment;
import com.cn.syrinix.silverfoxwealth.function.more.fragment.UserFeedBackFragment;
import com.cn.syrinix.silverfoxwealth.function.product.fragment.SyriNixProductDetailFragment;
import com.cn.syrinix.silverfoxwealth.function.property.fragment.AccumulateRedBagInfoFragment;
import com.cn.syrinix.silverfoxwealth.function.property.fragment.BoughtSfProductDetailFragment;
import com.cn.syrinix.silverfoxwealth.function.property.fragment.BoughtSfProductFragment;
import com.cn.syrinix.silverfoxwealth.function.property.fragment.ChangePhoneFareFragment;
import com.cn.syrinix.silverfoxwealth.function.property.fragment.FareChangeSuccessFragment;
import com.cn.syrinix.silverfoxwealth.function.property.fragment.MySilverFragment;
import com.cn.syrinix.silverfoxwealth.function.property.fragment.SilverDetailFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.AddBankCardFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.ChooseBankCardFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.ChooseRedBagFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.CommitPayInfoFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.PaySuccessFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.SetTradePasswordFragment;
import com.cn.syrinix.silverfoxwealth.function.recommend.fragment.SupportBanksFragment;
import com.cn.syrinix.silverfoxwealth.function.user.activity.FindPasswordFragment;
import com.cn.syrinix.silverfoxwealth.function.user.activity.IdcardInputFragment;
import com.cn.syrinix.silverfoxwealth.function.user.activity.LoginCellPhoneInputFragment;
import com.cn.syrinix.silverfoxwealth.function.user.activity.LoginPasswordInputFragment;
import com.cn.syrinix.silverfoxwealth.function.user.activity.RegistSetPasswordFragment;
import com.cn.syrinix.silverfoxwealth.function.user.fragment.FindTradePwdCodeFragment;
import com.cn.syrinix.silverfoxwealth.function.user.fragment.FindTradePwdFragment;
import com.cn.syrinix.silverfoxwealth.function.user.fragment.UpdateLoginPwdFragment;

public enum SimpleBackPage {
	/**
	 * Constants are listed in ascending value order, so a new page should take the next free
	 * number, 33. Several pages share one title resource: FINDTRADEPWD and FINDTRADEPWDCODE both
	 * use find_trade_password, and SETGESTUREPWDBEFORE and SETGESTUREPWD both use gesture_pwd_set.
	 * A title therefore does not identify a page.
	 */
	SETTINGS(0, R.string.set, SettingsFragment.class), USERCENTER(1, R.string.self_center, UserCenterFragment.class),
	SETTRADEPWD(2, R.string.set_trade_password, SetTradePasswordFragment.class), PASSWORDMANAGER(3,R.string.password_manager,PasswordManagerFragment.class),
	UPDATELOGINPWD(4, R.string.update_login_password, UpdateLoginPwdFragment.class), FINDTRADEPWD(5, R.string.find_trade_password, FindTradePwdFragment.class),
	FINDTRADEPWDCODE(6, R.string.find_trade_password, FindTradePwdCodeFragment.class),MYMESSAGE(7, R.string.my_message, MyMessageFragment.class),
	PAYCOMMIT(8, R.string.pay, CommitPayInfoFragment.class), CHOOSEBANKCARD(9, R.string.my_bank_card, ChooseBankCardFragment.class), 
	ADDBANKCARD(10, R.string.add_bank_card, AddBankCardFragment.class), SUPPORTBANKS(11, R.string.select_bank, SupportBanksFragment.class),
	CHOOSEREDBAG(12, R.string.my_red_package, ChooseRedBagFragment.class), CUMULATEREDBAGINFO(13, R.string.red_bag_info, AccumulateRedBagInfoFragment.class),
	SILVERFOXPRODUCTDETAIL(14, R.string.silver_fox_product_detail, SyriNixProductDetailFragment.class), BOUGHTSFPRODUCT(15,R.string.bought_normal_product, BoughtSfProductFragment.class),
	BOUGHTPRODUCTDETAIL(16,R.string.bought_normal_product, BoughtSfProductDetailFragment.class), MYSILVER(17, R.string.my_silver, MySilverFragment.class), SILVERDETAIL(18,
	R.string.silver_detail,SilverDetailFragment.class),SETGESTUREPWDBEFORE(19, R.string.gesture_pwd_set,BeforeSetGesturePwdFragment.class),
	SETGESTUREPWD(20, R.string.gesture_pwd_set, GesturePwdEditFragment.class),USERFEEDBACK(21, R.string.commit_feed_back, UserFeedBackFragment.class),
	INCOMERANK(22, R.string.income_rank, IncomeRankFragment.class),LOGINCELLPHONEINPUT(23, R.string.cellphone_num, LoginCellPhoneInputFragment.class),
	LOGINPWDINPUT(24, R.string.login_password, LoginPasswordInputFragment.class),SETREGISTERPWD(25, R.string.set_password, RegistSetPasswordFragment.class),
	FINDLOGINPWD(26, R.string.find_password, FindPasswordFragment.class),IDCARDINPUT(27, R.string.input_idcard, IdcardInputFragment.class),
	SINGLEWEBVIEW(28, R.string.common_question, SingleWebViewFragment.class),CODEBAR(29, R.string.invite_friend, InviteFriendFragment.class),
	CHANGEPHONEFARE(30, R.string.change_telephone_fare, ChangePhoneFareFragment.class),FARECHANGESUCCESS(31, R.string.change_success, FareChangeSuccessFragment.class),
	BOUGHTSUCCESS(32, R.string.buy_success, PaySuccessFragment.class);
	/**
	 * Numeric id used for lookup, separate from the ordinal. The two happen to match here because
	 * values start at 0 and rise by one in declaration order, but reordering the constants would
	 * change only the ordinal.
	 */
	private int value;
	//标題
	private int title;
	//帶入fragment類名
	private Class<?> clz;
	
	/**
	 * Enum constructors are implicitly private, so the constants above are the only instances that
	 * can ever exist.
	 */
	SimpleBackPage(int value, int title, Class<?> clz) {
		this.value = value;
		this.title = title;
		this.clz = clz;
	}
	
	public int getTitle() {
		return title;
	}

	/**
	 * Each enum constant is a single instance shared across the whole process, so changing its
	 * title here changes it for every later user of that page.
	 */
	public void setTitle(int title) {
		this.title = title;
	}

	public Class<?> getClz() {
		return clz;
	}

	/**
	 * Like the other setters, this replaces the fragment class on the shared constant for every
	 * later caller of getClz.
	 */
	public void setClz(Class<?> clz) {
		this.clz = clz;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Changing a value can make two pages share a number. getPageByValue then returns the one
	 * declared first, and the other can no longer be reached by value.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose value matches. For
	 * example, 17 gives MYSILVER, while an unknown value such as 40 or -1 gives null, so callers
	 * must check the result before calling getTitle or getClz. values() builds a fresh array on
	 * every call, and the search is linear.
	 */
	public static SimpleBackPage getPageByValue(int value) {
		for (SimpleBackPage page : SimpleBackPage.values()) {
			if (page.getValue() == value) {
				return page;
			}
		}
		
		return null;
	}

}
