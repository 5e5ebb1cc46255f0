/*
 * Shows one product's detail screen and runs its purchase flow. The product id arrives in the
 * fragment arguments and is read in onAttach, before initView uses it to build the HTML5 detail
 * URL and sendRequestData uses it to fetch the product. The loaded Product is kept in the shared
 * product field, which initDetail, runProgress, the calculator, the buy handlers and onResume all
 * read. A buy tap disables the button and starts a chain: click animation, then a user-info
 * request, then, for experience, activity or novice products, a bought-count request, and finally
 * goBuy. The button is re-enabled when that chain ends, whichever branch it takes.
 */
package com.cn.syrinix.silverfoxwealth.function.product.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseWebViewFragment;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.ProductCategoryPropertyEnum;
import com.cn.syrinix.silverfoxwealth.model.Rebate;
import com.cn.syrinix.silverfoxwealth.model.RebateStrategy;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.TradePwdType;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.ProductRemote;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.CalculateDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SyriNixProductDetailFragment extends BaseWebViewFragment {

	String TAG = SyriNixProductDetailFragment.class.getSimpleName();
	private WebView wbProductDetail;
	TextView rebateStrategyContent;
	private TextView tvIncreaseInterest;
	LinearLayout llBuy;
	// for title
	private TextView tvTitle;

	// productId
	private int productId;

	// bottom view
	private TextView yearIncomeTv, deadLineTv, thirtyBoughtTv;
	private ImageButton caculatorImb;

	// strategy
	private RelativeLayout rlRebateStrategy;
	/**
	 * Flipped on each tap of the rebate-strategy row; true means the strategy text has been opened
	 * to its full line count.
	 */
	private boolean isExpand;
	private TextView tvActiveType;

	private LinearLayout llExpand, llPtProduct;
	private TextView tvExpand, tvRemain, tvPurchase;
	private ImageView imageExpand;
	/**
	 * Collapsed height of the strategy text, counted in lines; used by rebateStrategyClickAnima
	 * and by the collapse branch of onClick.
	 */
	private int maxDescripLine = 1;

	/**
	 * Stays null until executeOnLoadDataSuccess runs, which is why the calculator, the buy tap and
	 * onResume check it before use.
	 */
	Product product;

	// loading progress condition
	ProgressBar pbProgress;

	/**
	 * The detail request is sent only when a connection is present; without one the screen keeps
	 * its layout defaults and shows a toast. The response goes to mHandler from the base class.
	 */
	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		if (TDevice.hasInternet()) {
			ProductRemote.getProductDetail(getActivity().getResources()
					.getString(R.string.action_product_detail), productId,
					mHandler);
		} else {
			AppContext.showToast(R.string.tips_no_internet);
		}
	}

	/**
	 * The cast relies on the entity being a Product, which is what parseBaseEntity returns.
	 */
	@Override
	protected void executeOnLoadDataSuccess(BaseEntity entity) {
		super.executeOnLoadDataSuccess(entity);
		product = (Product) entity;
		// Any exception thrown part way through initDetail is caught here, so views already filled
		// keep their values and the rest keep their layout defaults.
		try {
			initDetail(product);
		} catch (Exception e) {
		}

	}

	/**
	 * The anonymous TypeToken subclass carries the full generic type to Gson at runtime.
	 */
	@Override
	protected BaseEntity parseBaseEntity(String json) {
		Product pt = JsonUtil.jsonToBean(json, new TypeToken<Product>() {
		}.getType());
		return pt;
	}

	@Override
	protected String getLogTag() {
		return TAG.toString();
	}

	/**
	 * Runs before initView, so productId is already set when the detail URL is built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Needs the host to be an ActionBarActivity with a custom action bar view. If any lookup
		// fails, the exception is caught and productId stays 0.
		try {
			View actionbar = ((ActionBarActivity) getActivity())
					.getSupportActionBar().getCustomView();
			// the right button opens the max money tip page
			TextView btnSelect = (TextView) actionbar
					.findViewById(R.id.tv_actionbar_right);
			tvTitle = (TextView) actionbar.findViewById(R.id.tv_actionbar_title);
			btnSelect.setOnClickListener(this);
			productId = getArguments().getInt(
					ProductFragment.SILVERFOXPRODUCTKEY);
		} catch (Exception e) {
		}

	}

	@Override
	protected int getLayoutRes() {
		return R.layout.syrinix_product_detail;
	}

	@Override
	protected void initView(View view) {
		yearIncomeTv = (TextView) view.findViewById(R.id.yearIncome_return);
		deadLineTv = (TextView) view.findViewById(R.id.deadLine);
		thirtyBoughtTv = (TextView) view.findViewById(R.id.thirty_bought);
		caculatorImb = (ImageButton) view.findViewById(R.id.caculatorImb);
		caculatorImb.setOnClickListener(this);
		wbProductDetail = (WebView) view
				.findViewById(R.id.webView_product_detail);
		tvIncreaseInterest = (TextView) view
				.findViewById(R.id.increase_interest);

		rlRebateStrategy = (RelativeLayout) view
				.findViewById(R.id.rebate_strategy);
		rlRebateStrategy.setOnClickListener(this);
		tvActiveType = (TextView) view.findViewById(R.id.active_type);
		rebateStrategyContent = (TextView) view
				.findViewById(R.id.strategy_content);
		llExpand = (LinearLayout) view.findViewById(R.id.llExpand);
		tvExpand = (TextView) view.findViewById(R.id.tvExpand);
		imageExpand = (ImageView) view.findViewById(R.id.imagExpand);
		// init webView
		initWebView(wbProductDetail);
		// The page URL is the html5_url base followed by hf_product_detail, which is a format
		// string taking productId.
		wbProductDetail
				.loadUrl(getActivity().getResources().getString(
						R.string.html5_url)
						+ String.format(
								getActivity().getResources().getString(
										R.string.hf_product_detail), productId));

		llBuy = (LinearLayout) view.findViewById(R.id.ll_buy);
		llBuy.setOnClickListener(this);

		tvRemain = (TextView) view.findViewById(R.id.tv_remain);
		tvPurchase = (TextView) view.findViewById(R.id.tvPurchase);
		pbProgress = (ProgressBar) view.findViewById(R.id.pdProgressbar);
		llPtProduct = (LinearLayout) view.findViewById(R.id.llPtProgress);
	}

	/**
	 * A null product puts the buy button into the same grey, unclickable sold-out state as a
	 * product whose actual amount has reached its total.
	 */
	private void initDetail(final Product mProduct) {
		if (mProduct != null) {
			// set increase interest
			if (mProduct.getIncreaseInterest() != 0) {
				// A nonzero extra rate is shown with a sign and a percent mark, so 1.5 becomes
				// "+1.5%". A zero rate hides the view.
				tvIncreaseInterest.setVisibility(View.VISIBLE);
				tvIncreaseInterest.setText("+" + mProduct.getIncreaseInterest()
						+ "%");
			} else {
				tvIncreaseInterest.setVisibility(View.GONE);
			}
			// deal with activity strategy
			Rebate rebate = mProduct.getRebate();
			// The strategy row is shown only when the rebate has at least one strategy. With
			// exactly one strategy the expand control is hidden, since one line needs no
			// expanding.
			if (rebate != null) {
				final List<RebateStrategy> strategyList = mProduct.getRebate()
						.getRebateStrategy();
				if (strategyList == null || 0 == strategyList.size()) {
					rlRebateStrategy.setVisibility(View.GONE);
				} else {
					rlRebateStrategy.setVisibility(View.VISIBLE);
					if (strategyList.size() == 1) {
						llExpand.setVisibility(View.GONE);
					} else {
						llExpand.setVerticalGravity(Gravity.NO_GRAVITY);
						tvExpand.setText(getActivity().getResources().getString(
								R.string.expand));
					}
					String rebateStrategyStr = "";
					rebateStrategyStr = contructRebateStrategy(strategyList,
							rebate);
					tvActiveType.setVisibility(View.VISIBLE);
					// The give type picks both the label and its background colour. For any other
					// type the label is still made visible, but its text and colour are left
					// unchanged.
					if (rebate.getGiveType() == Rebate.GIVE_TYPE_PROFIT) {
						tvActiveType.setText(getActivity().getResources()
								.getString(R.string.return_profit));
						tvActiveType.setBackgroundColor(getActivity()
								.getResources().getColor(
										R.color.product_return_profit_bg));
					} else if (rebate.getGiveType() == Rebate.GIVE_TYPE_REBATE) {
						tvActiveType.setText(getActivity().getResources()
								.getString(R.string.return_rebate));
						tvActiveType.setBackgroundColor(getActivity()
								.getResources().getColor(
										R.color.product_return_rebate_bg));
					} else if (rebate.getGiveType() == Rebate.GIVE_TYPE_SILVER) {
						tvActiveType.setText(getActivity().getResources()
								.getString(R.string.return_silver));
						tvActiveType.setBackgroundColor(getActivity()
								.getResources().getColor(
										R.color.product_return_silver_bg));
					}
					rebateStrategyContent.setText(rebateStrategyStr);
					// Starts the strategy text collapsed at maxDescripLine lines, which matches
					// isExpand being false.
					rebateStrategyClickAnima();
				}
			}

			// set yearIncome
			yearIncomeTv.setText(StringUtils.formatDoubleValue(mProduct
					.getYearIncome()) + "%");
			// set deadLine
			deadLineTv
					.setText(String.valueOf(String.format(getActivity()
							.getResources().getString(R.string.deadline_period),
							mProduct.getFinancePeriod())));
			// set has bought
			String thirtyBoughtText = String.format(getActivity()
					.getResources().getString(
							R.string.has_bought_amount_format), String
					.valueOf(mProduct.getSortNumber()));
			// The style covers the characters from index 5 up to, but not including, the last one.
			// For a 12-character string that is indices 5 to 10, so the formatted count is styled
			// and the first five characters and the final character are not.
			SpannableString boughtSpan = new SpannableString(thirtyBoughtText);
			boughtSpan.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.style2), 5, thirtyBoughtText.length() - 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			thirtyBoughtTv.setText(boughtSpan, TextView.BufferType.SPANNABLE);

			// action bar title
			tvTitle.setText(mProduct.getName());
			// progress
			runProgress();

			// Sold out when the amount already bought is greater than or equal to the total.
			// Otherwise the remainder is total minus actual: a total of 100000 with 40000 bought
			// passes "60000" to formatMoneyAmount.
			if (mProduct.getActualAmount() >= mProduct.getTotalAmount()) {
				tvPurchase.setText(getActivity().getResources().getString(
						R.string.sold_out));
				tvRemain.setVisibility(View.GONE);
				llBuy.setBackgroundResource(R.drawable.grey_btn);
				llBuy.setClickable(false);
			} else {
				// Novice and experience products hide the remaining-amount text, and runProgress
				// also hides the progress row for them.
				if (mProduct.getCategory().getProperty()
						.equals(ProductCategoryPropertyEnum.NOVICE.toString())
						|| mProduct.getCategory()
								.getProperty()
								.equals(ProductCategoryPropertyEnum.EXPERIENCE
										.toString())) {
					tvRemain.setVisibility(View.GONE);
				} else {
					tvRemain.setVisibility(View.VISIBLE);
				}
				tvPurchase.setText(getActivity().getResources().getString(
						R.string.purchase));
				tvRemain.setText(String
						.format(getActivity().getResources().getString(
								R.string.remain_amount), StringUtils
								.formatMoneyAmount(""
										+ (mProduct.getTotalAmount() - mProduct
												.getActualAmount()))));

				llBuy.setBackgroundResource(R.drawable.red_btn_selector);
				llBuy.setClickable(true);
			}
		} else {
			tvPurchase.setText(getActivity().getResources().getString(
					R.string.sold_out));
			tvRemain.setVisibility(View.GONE);
			llBuy.setBackgroundResource(R.drawable.grey_btn);
			llBuy.setClickable(false);
		}

	}

	/**
	 * Called from initDetail and again from each onResume after the product has loaded. Every call
	 * starts a new thread that counts up from 0.
	 */
	private void runProgress() {
		if (product.getCategory().getProperty()
				.equals(ProductCategoryPropertyEnum.NOVICE.toString())
				|| product.getCategory()
						.getProperty()
						.equals(ProductCategoryPropertyEnum.EXPERIENCE
								.toString())) {
			llPtProduct.setVisibility(View.INVISIBLE);
		} else {
			llPtProduct.setVisibility(View.VISIBLE);
			// A background thread adds 0.8 and sleeps 20 ms per step, posting each value to the UI
			// thread, until it reaches the target percentage. A 50% target takes about 63 steps,
			// roughly 1.26 s.
			new Thread(new Runnable() {
				float progress = 0;

				@Override
				public void run() {
					while (progress < getProgress(product.getActualAmount(),
							product.getTotalAmount())) {
						progress += 0.8;
						try {
							Thread.sleep(20);
							// The posted runnable reads progress when it runs, not when it was
							// posted, and the cast to int drops the fraction. If the fragment is
							// detached, getActivity() returns null and the resulting exception is
							// caught by the general catch, so the loop still runs to its end.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									pbProgress.setProgress((int) progress);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Gives actual divided by total as a percentage rounded to two decimals by formatting and then
	 * re-parsing. For example, 1 and 3 give 33.333…, formatted as "33.33", which returns 33.33f.
	 */
	final float getProgress(Integer data1, Integer data2) {
		// Float.valueOf reads a point, so the point is used whatever the device's locale.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Float.valueOf(df.format(data1.doubleValue() / data2.doubleValue() * 100));
	}

	/**
	 * Sets the collapsed height: line height times maxDescripLine.
	 */
	private void rebateStrategyClickAnima() {
		rebateStrategyContent.setHeight((int) (rebateStrategyContent
				.getLineHeight()) * maxDescripLine);
	}

	private String contructRebateStrategy(List<RebateStrategy> strategyList,
			Rebate rebate) {
		// part stays empty for an unknown give type, so each String.format call yields "" and the
		// result is just the separators.
		String rebateStrategyStr = "";
		String part = "";
		// parse activity year desc
		if (rebate.getGiveType() == Rebate.GIVE_TYPE_PROFIT) {
			part = getActivity().getResources().getString(
					R.string.return_profit_format);
		} else if (rebate.getGiveType() == Rebate.GIVE_TYPE_SILVER) {
			part = getActivity().getResources().getString(
					R.string.return_silver_format);
		} else if (rebate.getGiveType() == Rebate.GIVE_TYPE_REBATE) {
			part = getActivity().getResources().getString(
					R.string.return_rebate_format);
		}
		// The quota fills the first placeholder and the give value the second. For profit rebates
		// a percent sign is appended, so a give of 2 becomes "2%".
		for (int i = 0; i < strategyList.size(); ++i) {
			rebateStrategyStr += String.format(part, strategyList.get(i)
					.getQuota(), rebate.getGiveType() == Rebate.GIVE_TYPE_PROFIT ? (strategyList
					.get(i).getGive() + "%") : strategyList.get(i).getGive());
			// Entries are joined with a full-width semicolon and a newline, and the last one ends
			// with a full-width full stop. The newlines are what lineCount counts when the text is
			// expanded.
			if (i != strategyList.size() - 1) {
				rebateStrategyStr += "；\n";
			} else {
				rebateStrategyStr += "。";
			}
		}
		// Both the strategy count and the built text are logged at error level.
		TLog.error("活动策略条数", "" + strategyList.size());
		TLog.error("活动策略", rebateStrategyStr);
		return rebateStrategyStr;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the payment flag in AppContext is set, this screen is left through a back press
		// instead of being refreshed.
		if (AppContext.isPaySuccess) {
			getActivity().onBackPressed();
		} else if (product != null) {
			runProgress();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The action bar's right button opens a single web view with the bank quota page.
		switch (v.getId()) {
		case R.id.tv_actionbar_right:
			MobclickAgent.onEvent(getActivity(), "max_money_tip_btn");
			UIHelper.showSingleWebView(
					getActivity(),
					getActivity().getResources().getString(R.string.html5_url)
							+ getActivity().getResources().getString(
									R.string.hf_bank_quoto), getActivity()
							.getResources().getString(R.string.max_money_tip));
			break;
		case R.id.rebate_strategy:
			// The flag is flipped before the branches below, so they see the new state.
			isExpand = isExpand ? false : true;
			rebateStrategyContent.clearAnimation();
			// clearAnimation stops a running height animation first, so the starting height is
			// wherever that animation stopped.
			final int origiHeight = rebateStrategyContent.getHeight();
			int deta;
			if (isExpand) {
				// Expanding targets line height times line count. With a line height of 40, 3
				// lines and a current height of 40, deta is 80.
				deta = (int) (rebateStrategyContent.getLineHeight() * rebateStrategyContent
						.getLineCount()) - origiHeight;
				RotateAnimation mRotateAnimation = new RotateAnimation(0.0f,
						180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setDuration(350);
				mRotateAnimation.setFillAfter(true);
				imageExpand.startAnimation(mRotateAnimation);
				tvExpand.setText(getActivity().getResources().getString(
						R.string.collopse));
			} else {
				// Collapsing targets a single line, so deta is zero or negative. With a line
				// height of 40 and a current height of 120, deta is -80.
				deta = (int) (rebateStrategyContent.getLineHeight() * maxDescripLine)
						- origiHeight;
				RotateAnimation mRotateAnimation = new RotateAnimation(180.0f,
						0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				mRotateAnimation.setDuration(350);
				mRotateAnimation.setFillAfter(true);
				imageExpand.startAnimation(mRotateAnimation);
				tvExpand.setText(getActivity().getResources().getString(
						R.string.expand));
			}
			final int toHeight = deta;
			// Each frame sets the height to start plus deta times the interpolated time, over 350
			// ms, in step with the 350 ms arrow rotation. setFillAfter keeps the arrow at its
			// final angle.
			Animation mAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					rebateStrategyContent
							.setHeight((int) (origiHeight + toHeight
									* interpolatedTime));
				}
			};
			mAnimation.setDuration(350);
			rebateStrategyContent.startAnimation(mAnimation);
			break;
		case R.id.caculatorImb:
			MobclickAgent.onEvent(getActivity(), "calculator_btn_click");
			// The calculator opens only after the product has loaded. The dialog's close button
			// dismisses it.
			if (product != null) {
				CalculateDialog calDialog = new CalculateDialog(getActivity(),
						product);
				final CommonDialog calculateDialog = calDialog.getCommonDialog();
				calDialog.getCloseBtn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						calculateDialog.dismiss();
					}
				});
				calculateDialog.show();
			}
			break;
		case R.id.ll_buy:
			MobclickAgent.onEvent(getActivity(), "purchase_btn");
			if (product != null) {
				// The button is disabled at once so repeated taps cannot start a second chain
				// during the animation and the requests. Each branch that ends the chain
				// re-enables it.
				llBuy.setClickable(false);
				llBuy.setEnabled(false);
				CommonUtil.animateClickView(v, new ClickAnimation() {

					@Override
					public void onClick(View v) {
						// 获取用户信息
						if (AppContext.instance().isLogin()) {
							showWaitDialog();
							UserRemote
							.getUserInfo(
									AppContext.instance()
											.getLoginUser()
											.getAccount(),
									getActivity()
											.getResources()
											.getString(
													R.string.action_get_user_info),
									userInfoHandler);
						} else {
							llBuy.setClickable(true);
							llBuy.setEnabled(true);
							UIHelper.showLoginCellPhone(getActivity());
						}
					}
				});
			} else {
				// Without a loaded product the button is greyed out and left unclickable.
				llBuy.setBackgroundResource(R.drawable.grey_btn);
				llBuy.setClickable(false);
			}
			break;
		}
	}

	/**
	 * Reads the stored login user, so it needs a logged-in user. userInfoHandler saves a fresh
	 * copy of that user just before calling this.
	 */
	final void goBuy() {
		// An empty trade password routes to the password setup screen with the not-set type.
		// Otherwise the loaded product is passed to the pay page.
		if (TextUtils.isEmpty(AppContext.instance().getLoginUser()
				.getTradePassword())) {
			Bundle bundle = new Bundle();
			bundle.putInt("TRADE_PWD_TYPE",
					TradePwdType.TRADE_PWD_NOT_SET.getIntVlue());
			UIHelper.showSetTradePassword(getActivity(), bundle);
		} else if (product != null) {
			// The product is serialized into the bundle under "to_buy_product".
			Bundle bundle = new Bundle();
			bundle.putSerializable("to_buy_product", product);
			UIHelper.showPayPageFragment(getActivity(), bundle);
		}

	}

	/**
	 * Returns false only when the user has an id card number and the product's category id is 1.
	 * In every other case it returns true.
	 */
	private boolean isOldCanBuy(User u, Product p) {
		if (StringUtils.isEmpty(u.getIdcard())
				|| p.getCategory().getId() != 1) {
			return true;
		}
		return false;
	}

	/********************************** Request Result Handler *************************************/

	TextHttpResponseHandler userInfoHandler = new TextHttpResponseHandler() {

		// A failed request hides the wait dialog and re-enables the buy button without any
		// message.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseData,
				Throwable error) {
			TLog.error(TAG, responseData);
			hideWaitDialog();
			llBuy.setClickable(true);
			llBuy.setEnabled(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseData) {
			TLog.error(TAG, responseData);
			// response user info
			Result r = JsonUtil.jsonToBean(responseData,
					new TypeToken<Result<Object>>() {
					}.getType());
			// The body is parsed once as Result<Object> just to read the code. It is parsed again
			// as Result<User> only on 200.
			if (200 == r.getCode()) {
				Result<User> u = JsonUtil.jsonToBean(
						responseData, new TypeToken<Result<User>>() {
						}.getType());
				User user = u.getMsg();
				// Saving the user first means goBuy checks the freshly fetched trade password.
				AppContext.instance().saveLoginInfo(getActivity(), user,
						"login_user_obj");
				// check product category
				if (product.getCategory()
						.getProperty()
						.equals(ProductCategoryPropertyEnum.EXPERIENCE
								.toString())
						|| product.getCategory()
								.getProperty()
								.equals(ProductCategoryPropertyEnum.ACTIVITY
										.toString())
						|| product
								.getCategory()
								.getProperty()
								.equals(ProductCategoryPropertyEnum.NOVICE
										.toString())) {
					// 体验标 活动标 新手标
					UserRemote
					.getProductBoughtCount(
							product.getId(),
							AppContext.instance()
									.getLoginUser()
									.getAccount(),
							getActivity()
									.getResources()
									.getString(
											R.string.action_product_order_count),
							productBoughtCountHandler);
				} else {
					// Categories other than experience, activity and novice skip the bought-count
					// check and go straight to goBuy.
					hideWaitDialog();
					goBuy();
					llBuy.setClickable(true);
					llBuy.setEnabled(true);
				}
			} else if (401 == r.getCode()) {
				// user used by other people
				AppContext.showToast(R.string.tps_account_is_useless);
				// On 401 the user is sent to the login screen.
				UIHelper.showLoginCellPhone(getActivity());
				hideWaitDialog();
				llBuy.setClickable(true);
				llBuy.setEnabled(true);
			} else {
				// Any other code shows a generic error toast and restores the button.
				llBuy.setEnabled(true);
				AppContext.showToast(R.string.info_check_error);
				hideWaitDialog();
				llBuy.setClickable(true);
				llBuy.setEnabled(true);
			}

		}

	};

	/**
	 * Handles the one-purchase limit for experience, activity and novice products. The wait dialog
	 * is hidden before the response is parsed.
	 */
	TextHttpResponseHandler productBoughtCountHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseData,
				Throwable error) {
			TLog.error(TAG, responseData);
			hideWaitDialog();
			llBuy.setClickable(true);
			llBuy.setEnabled(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseData) {
			TLog.error(TAG, responseData);
			hideWaitDialog();
			Result r = JsonUtil.jsonToBean(responseData,
					new TypeToken<Result<Object>>() {
					}.getType());
			// Any code other than 200 or 401 falls through silently to the button re-enable at the
			// end.
			if (200 == r.getCode()) {
				Result<Integer> countResult = (Result<Integer>) JsonUtil
						.jsonToBean(responseData, new TypeToken<Result<Integer>>() {
						}.getType());
				int count = countResult.getMsg();
				// 已购买过一次，不能再次购买
				if (count > 0) {
					// A count above zero blocks the purchase. Experience and novice products get
					// their own messages, and activity products get the generic one-purchase
					// message.
					if (product.getCategory()
							.getProperty()
							.equals(ProductCategoryPropertyEnum.EXPERIENCE
									.toString())) {
						AppContext.showToast(getActivity().getResources()
								.getString(
										R.string.sorry_experience_product_has_bought));
					} else if (product.getCategory()
							.getProperty()
							.equals(ProductCategoryPropertyEnum.NOVICE
									.toString())) {
						AppContext.showToast(getActivity().getResources()
								.getString(
										R.string.sorry_novice_product_has_bought));
					} else {
						AppContext.showToast(getActivity().getResources()
								.getString(
										R.string.sorry_the_product_is_only_for_one));
					}
				} else {
					// A count of zero means no earlier purchase, so the flow moves on to goBuy.
					goBuy();
				}
			} else if (401 == r.getCode()) {
				// user used by other people
				AppContext.showToast(R.string.tps_account_is_useless);
				UIHelper.showLoginCellPhone(getActivity());
			}
			// Runs after every parsed code, so the button is usable again whatever the outcome.
			llBuy.setClickable(true);
			llBuy.setEnabled(true);
		}

	};

	/******************************** webView Excetpion callback ************************************/

	@Override
	protected void onWebViewStart() {
		// The wait dialog is shared with the buy requests, so a page load and a purchase check
		// both show and hide the same dialog.
		super.onWebViewStart();
		showWaitDialog();
	}

	@Override
	protected void onWebViewFailure() {
		// A failed page load puts the button into the sold-out state and disables the calculator.
		// Exceptions are caught, for example when the views are not yet set.
		super.onWebViewFailure();
		try {
			hideWaitDialog();
			tvPurchase.setText(getActivity().getResources().getString(
					R.string.sold_out));
			tvRemain.setVisibility(View.GONE);
			llBuy.setBackgroundResource(R.drawable.grey_btn);
			llBuy.setClickable(false);
			caculatorImb.setEnabled(false);

		} catch (Exception e) {
		}
	}

	@Override
	protected void onWebViewSuccess() {
		// A successful page load only hides the wait dialog.
		super.onWebViewSuccess();
		hideWaitDialog();
	}

}
