/*
 * Shows the logged-in user's asset summary on a cache-backed fragment. Hooks overridden from
 * BaseCacheFragment give the layout, the cache key, JSON parsing into PropertyFirstPage and the
 * reading of a cached Serializable. sendRequestData asks AssertRemote for the summary, passing the
 * inherited mHandler. executeOnLoadDataSuccess then animates four RiseNumberTextView counters, or
 * on code 401 clears the login and opens the login screen. changeState switches between the
 * property content and a not-logged-in panel, and data reloads on resume, on becoming visible and
 * on either pull-to-refresh.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseCacheFragment;
import com.cn.syrinix.silverfoxwealth.function.property.adapter.LayoutPagerAdapter;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.model.PropertyFirstPage;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.AutoScrollViewPager;
import com.cn.syrinix.silverfoxwealth.widget.indicator.CirclePageIndicator;
import com.cn.syrinix.silverfoxwealth.widget.pullrefresh.PullToRefreshBase;
import com.cn.syrinix.silverfoxwealth.widget.risenumberview.RiseNumberTextView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PropertyFragment extends BaseCacheFragment implements SwipeRefreshLayout.OnRefreshListener,
		PullToRefreshBase.OnRefreshListener, RiseNumberTextView.EndListener {

	private SwipeRefreshLayout swip;
	private CirclePageIndicator indicator;
	private AutoScrollViewPager viewPager;

	private TextView myBankCard;
	private TextView boughtSfProductTv;
	private TextView mySilverTv;
	private TextView boughtFundTv;

	private RiseNumberTextView totalPropertyTv;
	private RiseNumberTextView yesterdayIncomeTv;
	private RiseNumberTextView totalIncomeTv;
	private RiseNumberTextView totalInvestTv;

	private TextView myRedBagTv;
	private TextView myInviteTv;

	private ImageButton shareImb;

	/**
	 * Two-decimal text of the total asset, such as "1234.50". onEndFinish writes it back into
	 * totalPropertyTv when a counter animation ends.
	 */
	private String totalStr;

	private static final Long DURATION = 1200l;
	private LinearLayout rlNotLogin;
	private LinearLayout lyProperty;

	private String TAG = PropertyFragment.class.getSimpleName();

	private String PROPERTY_CATCHE_KEY = "main_property_cache";

	@Override
	protected int getLayoutRes() {
		return R.layout.main_my_property;
	}

	@Override
	protected boolean isNeedCache() {

		return true;
	}

	private Button clickLoginBtn;

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// A logged-out user sends no request, so nothing on screen updates.
		if (AppContext.instance().getLoginUser() != null) {
			AssertRemote.getMyAssertInfo(AppContext.instance().getLoginUser().getAccount(), getActivity()
					.getResources().getString(R.string.action_assert_first_page), mHandler);
		}
	}

	@Override
	protected String getCacheKey() {

		return PROPERTY_CATCHE_KEY;
	}

	@Override
	protected String getLogTag() {

		return PropertyFragment.class.getSimpleName();
	}

	@Override
	protected BaseEntity parseBaseEntity(String result) {

		// The cast in executeOnLoadDataSuccess relies on this parse producing a PropertyFirstPage.
		return JsonUtil.jsonToBean(result, new TypeToken<PropertyFirstPage>() {
		}.getType());
	}

	@Override
	protected BaseEntity readEntity(Serializable seri) {

		// A cached object of any other type makes this cast throw ClassCastException.
		return (PropertyFirstPage) seri;
	}

	@Override
	protected void execuseOnLoadDataError() {
		super.execuseOnLoadDataError();
	}

	@Override
	protected void executeOnLoadDataSuccess(BaseEntity entity) {
		super.executeOnLoadDataSuccess(entity);
		// Stops the spinner shown by a swipe refresh.
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}

		if (entity != null) {
			PropertyFirstPage p = (PropertyFirstPage) entity;
			// Code 200 carries data and 401 means the login is no longer valid. Any other code
			// leaves the screen unchanged.
			if (200 == p.getCode()) {

				// Keeps two decimals, so "1234.5" becomes "1234.50", with a point whatever the
				// locale, as BigDecimal reads it below. This parse sits outside the try below, so a
				// non-numeric total throws out of this method.
				totalStr = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(p.getTotalAsset()));

				try {
					// All four counters share one try, so a failed parse stops the counters after
					// it. For example, a non-numeric yesterday profit leaves total income and
					// total invest unanimated.
					startRise(totalPropertyTv, DURATION,
							new BigDecimal(totalStr).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
					startRise(yesterdayIncomeTv, DURATION, Float.parseFloat(p.getYestodayProfit()));
					startRise(totalIncomeTv, DURATION, Float.parseFloat(p.getAccumulationProfit()));
					// The principal is parsed as an int, which selects the int overload of
					// startRise. A value like "100.00" makes Integer.parseInt throw into the
					// catch.
					startRise(totalInvestTv, DURATION, Integer.parseInt(p.getCommonPrincipal()));
				} catch (Exception e) {
				}

			} else if (401 == p.getCode()) {
				AppContext.showToast(R.string.account_is_effectless);
				// The stored login is cleared under the key "login_user_obj" before the login
				// screen opens.
				AppContext.instance().clearLoginUser(getActivity(), "login_user_obj");
				UIHelper.showLoginCellPhone(getActivity());
			}
		}

	}

	@Override
	protected String getShareContent() {
		// Uses the total-income counter's current text at tap time, which may still be
		// mid-animation.
		return String.format(getActivity().getResources().getString(R.string.assert_share_content),
				totalIncomeTv.getText().toString());
	}

	@Override
	protected String getShareUrl() {
		// Needs a logged-in user. The cellphone is Base64-encoded without a line break before it is
		// formatted into the register link.
		return getActivity().getResources().getString(R.string.html5_url_register)
				+ String.format(
						getActivity().getResources().getString(R.string.hf_register),
						new String(Base64.encode(AppContext.instance().getLoginUser().getCellphone().getBytes(),
								Base64.NO_WRAP)));
	}
	

	@Override
	protected void initView(View fragment) {
		super.initView(fragment);

		swip = (SwipeRefreshLayout) fragment.findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		totalPropertyTv = (RiseNumberTextView) fragment.findViewById(R.id.total_property_num);

		myRedBagTv = (TextView) fragment.findViewById(R.id.my_red_bag_tv);
		myRedBagTv.setOnClickListener(this);

		boughtSfProductTv = (TextView) fragment.findViewById(R.id.tvBoughtSfProduct);
		boughtSfProductTv.setOnClickListener(this);

		mySilverTv = (TextView) fragment.findViewById(R.id.my_silver_tv);
		mySilverTv.setOnClickListener(this);

		myBankCard = (TextView) fragment.findViewById(R.id.my_bank_card);
		myBankCard.setOnClickListener(this);

		rlNotLogin = (LinearLayout) fragment.findViewById(R.id.rl_not_login);
		rlNotLogin.setOnClickListener(this);
		lyProperty = (LinearLayout) fragment.findViewById(R.id.ly_property);

		clickLoginBtn = (Button) fragment.findViewById(R.id.click_login_btn);
		clickLoginBtn.setOnClickListener(this);

		boughtFundTv = (TextView) fragment.findViewById(R.id.tvBoughtFund);
		boughtFundTv.setOnClickListener(this);

		myInviteTv = (TextView) fragment.findViewById(R.id.my_invite_tv);
		myInviteTv.setOnClickListener(this);

		viewPager = (AutoScrollViewPager) fragment.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) fragment.findViewById(R.id.indicator);

		// Both pages are inflated with no parent and handed to the pager. That is why the income
		// counters and the share button are looked up in view1, and the invest counter in view2,
		// not in fragment.
		List<View> views = new ArrayList<View>();
		View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.my_property_income_page, null);
		View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.my_property_invet_page, null);
		yesterdayIncomeTv = (RiseNumberTextView) view1.findViewById(R.id.yesterday_income_num);
		totalIncomeTv = (RiseNumberTextView) view1.findViewById(R.id.total_income_num);
		totalInvestTv = (RiseNumberTextView) view2.findViewById(R.id.total_invest);

		shareImb = (ImageButton) view1.findViewById(R.id.share_btn);
		shareImb.setOnClickListener(this);

		views.add(view1);
		views.add(view2);

		LayoutPagerAdapter adapter = new LayoutPagerAdapter(getActivity(), views);

		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		indicator.setRadius(10f);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setSnap(true);

		viewPager.setInterval(3000l);
		viewPager.setSlideBorderMode(0);
		viewPager.setCycle(true);
		viewPager.setBorderAnimation(true);
		viewPager.startAutoScroll();

		// Sets the first visibility from the current login state.
		changeState();
	}

	/**
	 * Toggles only swip and rlNotLogin; lyProperty is left as the layout sets it.
	 */
	private void changeState() {

		if (AppContext.instance().isLogin()) {
			swip.setVisibility(View.VISIBLE);
			rlNotLogin.setVisibility(View.GONE);

		} else {
			swip.setVisibility(View.GONE);
			rlNotLogin.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Both overloads set the duration, set the number, register this fragment for the end
	 * callback, and start. This one takes decimal amounts; the int one takes the principal.
	 */
	private void startRise(RiseNumberTextView riseNumberTextView, Long duration, Float number) {
		riseNumberTextView.setDuration(duration);
		riseNumberTextView.withNumber(number);
		riseNumberTextView.setOnEnd(this);
		riseNumberTextView.start();
	}

	private void startRise(RiseNumberTextView riseNumberTextView, Long duration, int number) {
		riseNumberTextView.setDuration(duration);
		riseNumberTextView.withNumber(number);
		riseNumberTextView.setOnEnd(this);
		riseNumberTextView.start();
	}

	@Override
	public void onClick(View v) {
		// While logged out, every click, including share, opens login and skips super.onClick.
		if (!AppContext.instance().isLogin()) {
			UIHelper.showLoginCellPhone(getActivity());
			return;
		} else {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.tvBoughtSfProduct:
				MobclickAgent.onEvent(getActivity(), "my_assert_bought_product");
				if (AppContext.instance().isLogin())
					UIHelper.showBoughtSfProduct(getActivity());

				break;
			case R.id.my_red_bag_tv:
				MobclickAgent.onEvent(getActivity(), "my_assert_red_bag");
				if (AppContext.instance().isLogin())
					UIHelper.showLookRedBag(getActivity());
				break;
			case R.id.my_invite_tv:
				// The invite URL is html5_url followed by hf_my_invite formatted with the account.
				UIHelper.showSingleWebView(
						getActivity(),
						getActivity().getResources().getString(R.string.html5_url)
								+ String.format(getActivity().getResources().getString(R.string.hf_my_invite),
										AppContext.instance().getLoginUser().getAccount()),
						getActivity().getResources().getString(R.string.my_invite));
				break;

			case R.id.my_silver_tv:
				MobclickAgent.onEvent(getActivity(), "my_assert_silver");
				if (AppContext.instance().isLogin())
					UIHelper.showMySilver(getActivity());
				break;

			case R.id.tvBoughtFund:
				if (AppContext.instance().isLogin()) {
				}

				break;

			case R.id.my_bank_card:
				MobclickAgent.onEvent(getActivity(), "my_assert_my_bank_card");
				if (AppContext.instance().isLogin()) {
					UIHelper.showChooseBankCard(this, 0, "");
				}

				break;
			case R.id.rl_not_login:
				UIHelper.showLoginCellPhone(getActivity());
				break;

			case R.id.click_login_btn:
				UIHelper.showLoginCellPhone(getActivity());
				break;

			case R.id.share_btn:
				MobclickAgent.onEvent(getActivity(), "share_btn_click_assert");
				handleShare(getActivity());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// This pull-to-refresh callback reloads through sendRequestData, the same path resume
		// uses.
		sendRequestData();
	}

	@Override
	public void onResume() {
		super.onResume();

			// Reloads on every resume, then syncs visibility with the login state.
			sendRequestData();
			changeState();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Called when the fragment is shown or hidden through a fragment transaction, which is not
		// a resume. Data and visibility refresh each time it becomes visible again.
		if (!hidden) {
			changeState();
			sendRequestData();
		}
	}

	@Override
	public void onEndFinish() {

		totalPropertyTv.setText(totalStr);
	}

	@Override
	public void onRefresh() {
		viewPager.startAutoScroll();
		if (AppContext.instance().getLoginUser() != null) {
			AssertRemote.getMyAssertInfo(AppContext.instance().getLoginUser().getAccount(), getActivity()
					.getResources().getString(R.string.action_assert_first_page), mHandler);
		}
	}

}
