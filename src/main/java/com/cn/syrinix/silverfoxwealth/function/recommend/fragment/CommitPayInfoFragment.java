/*
 * Collects an investment order for one product and drives it through a chain of asynchronous
 * server calls into a payment SDK and back. The stepper sets totalPayMoney, the bank card and
 * optional rebate come back through onActivityResult, and checkIsReady gates the commit button on
 * card, agreement and amount. A commit click fetches fresh product detail, then runs the handlers
 * in a fixed order: product detail, optional user info, order number, trade password dialog,
 * password check, signing key, progress check, SDK payment, and posting the result to the server.
 * Each step reads shared fields (product, customerBank, choosedUserRebate, payOrderNum,
 * totalPayMoney) set by earlier steps, and every onFailure callback hides the wait dialog shown at
 * commit.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.JniSrc;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Customer;
import com.cn.syrinix.silverfoxwealth.model.CustomerBank;
import com.cn.syrinix.silverfoxwealth.model.Md5KeyInfo;
import com.cn.syrinix.silverfoxwealth.model.ParamsPayToCommit;
import com.cn.syrinix.silverfoxwealth.model.PayOrder;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.ProductCategoryPropertyEnum;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.model.UserRebate;
import com.cn.syrinix.silverfoxwealth.model.sign.CheckProductProgress;
import com.cn.syrinix.silverfoxwealth.remote.ProductRemote;
import com.cn.syrinix.silverfoxwealth.remote.RecommendRemote;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.util.lianlian.BaseHelper;
import com.cn.syrinix.silverfoxwealth.util.lianlian.Md5Algorithm;
import com.cn.syrinix.silverfoxwealth.util.lianlian.MobileSecurePayer;
import com.cn.syrinix.silverfoxwealth.widget.PlDeNumView;
import com.cn.syrinix.silverfoxwealth.widget.dialog.CommonDialog;
import com.cn.syrinix.silverfoxwealth.widget.dialog.DialogHelper;
import com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.GridPasswordView;
import com.cn.syrinix.silverfoxwealth.widget.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写支付信息页面
 */

public class CommitPayInfoFragment extends BaseFragment implements
		PlDeNumView.NumChangeListener {
	/**
	 * Returned by getUITag and used as the tag for most log calls.
	 */
	String TAG = CommitPayInfoFragment.class.getSimpleName();

	private LinearLayout lyNormal;
	private TextView lowestMoneyTv;
	private PlDeNumView plDeNumView;
	private TextView tvChooseRedBag;
	private RelativeLayout rlChooseRedBag;
	private TextView tvServiceAgreement;
	private TextView tvMayIncomeTime;
	private TextView tvMayIncomeAmount;
	private Button commit;
	private RelativeLayout mChooseBankCardRl;
	TextView tvChooseBankCard;
	TextView tvTotalResult;
	private CheckBox cbAgree;
	private LinearLayout lyActive;
	private TextView tvActiveAmount;

	/**
	 * Read from the arguments in onAttach, then replaced on each commit by the server copy, so
	 * later steps see current totals.
	 */
	Product product;

	public static String BANDED_BANK_BUNDLE_KEY = "bandedBank";
	public static String CHOOSED_RED_BAG_BUNDLE_KEY = "choosedRedBag";
	/**
	 * 用户输入的投资金额
	 */
	public static String WANT_TO_BUY_AMOUNT = "wantToBuyAmount";
	/**
	 * 将要购买理财产品的投资期间
	 */
	public static String PRODUCT_FINANCIAL_PERIOD = "productPeriod";
	/**
	 * Bundle key under which the rebate used for the payment is passed to the success screen.
	 */
	public static String USED_USER_REBATE = "useduserrebate";
	/**
	 * 支付返回码
	 */
	public static String PAY_RESULT_CODE = "payresultcode";

	/**
	 * Request codes that onActivityResult compares to tell the bank card picker, the rebate picker
	 * and the success screen apart.
	 */
	private static int GET_BANDED_BANKS_REQUEST_CODE = 2;
	private static int GET_RED_BAG_REQUEST_CODE = 3;
	public static int COMMIT_PAY_REQUEST_CODE = 4;

	/**
	 * 连连提交支付的参数
	 */
	private final static int REAL_NAME = 1;// 实名
	private final static int BANK_AUTH = 1;// 支付方式
	/**
	 * Sent as valid_order on the payment order.
	 */
	private static String VALID_ORDER_TIME = "5";// 订单有效时长
	private static String ONE_NINE_AMOUNT = "1";// 一元或者九元
	/**
	 * Product source code sent with every order-number request.
	 */
	private final static String SILVER_FOX_PRODUCT = "sff";// 财富狐产品

	/**
	 * 用户设置的选择银行卡的有效时间（分钟）
	 */
	public static int CUSTOMER_BANK_USEFULL_TIME = 5;
	/**
	 * 选择银行卡的时间
	 */
	private long firstAddBankCardTime;

	/**
	 * 输入的总的支付金额
	 */
	int totalPayMoney;

	/**
	 * Null until a card is restored from storage or picked, and reset to null by checkIsOverTime,
	 * which greys out commit.
	 */
	CustomerBank customerBank;
	/**
	 * Built anew for each order number; the password, key and progress handlers re-enable its
	 * confirm button after a failed step.
	 */
	CommonDialog setTradePwdialog;

	/**
	 * Null when no rebate is chosen; getCanUseRebate may clear it when the amount changes.
	 */
	UserRebate choosedUserRebate;

	/**
	 * Server order number, reused as no_order, in the progress check signature and as the source
	 * of the order time.
	 */
	String payOrderNum;

	@Override
	protected String getUITag() {
		return TAG;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The argument must be present: initView dereferences product without a null check.
		product = (Product) getArguments().getSerializable("to_buy_product");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_info_page, container, false);
		initView(view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TDevice.softInputOut(getActivity());
	}

	private void initView(View view) {
		lyNormal = (LinearLayout) view.findViewById(R.id.normal);
		lyActive = (LinearLayout) view.findViewById(R.id.active);

		// Experience products swap the normal layout for the active one, which shows the fixed
		// lowest amount.
		if (product.getCategory().getProperty()
				.equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())) {
			lyNormal.setVisibility(View.GONE);
			lyActive.setVisibility(View.VISIBLE);
			tvActiveAmount = (TextView) view.findViewById(R.id.tv_amount);
			tvActiveAmount.setText("" + product.getLowestMoney());
		}

		lowestMoneyTv = (TextView) view.findViewById(R.id.lowestMoney);
		lowestMoneyTv.setText(product.getLowestMoney() + "x");
		plDeNumView = (PlDeNumView) view.findViewById(R.id.pdView);
		plDeNumView.setOnNumChangeListener(this);
		tvTotalResult = (TextView) view.findViewById(R.id.totalResult);
		// The total starts at one lowest-amount unit until onNumChanged recomputes it.
		this.totalPayMoney = Integer.valueOf(product.getLowestMoney());
		tvTotalResult.setText(product.getLowestMoney()
				+ getActivity().getResources().getString(R.string.yuan));

		commit = (Button) view.findViewById(R.id.commit);
		// The fragment itself handles these clicks; see onClick.
		commit.setOnClickListener(this);

		mChooseBankCardRl = (RelativeLayout) view
				.findViewById(R.id.choose_bank_card);
		mChooseBankCardRl.setOnClickListener(this);

		cbAgree = (CheckBox) view.findViewById(R.id.cb_agree);
		// Ticking or unticking the agreement re-evaluates the commit button.
		cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkIsReady();
			}
		});

		tvChooseBankCard = (TextView) view.findViewById(R.id.selectedBandedBank);
		tvChooseRedBag = (TextView) view.findViewById(R.id.tv_choose_red_bag);
		rlChooseRedBag = (RelativeLayout) view
				.findViewById(R.id.rl_choose_red_bag);
		// Rebates are not offered for experience, activity or novice products; the row is hidden,
		// so the click listener set next cannot fire for them.
		if (product.getCategory().getProperty()
				.equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())
				|| product
						.getCategory()
						.getProperty()
						.equals(ProductCategoryPropertyEnum.ACTIVITY.toString())
				|| product
						.getCategory()
						.getProperty()
						.equals(ProductCategoryPropertyEnum.NOVICE.toString())) {
			rlChooseRedBag.setVisibility(View.GONE);
		}

		rlChooseRedBag.setOnClickListener(this);

		tvServiceAgreement = (TextView) view
				.findViewById(R.id.tv_service_agreement);
		tvServiceAgreement.setOnClickListener(this);
		tvMayIncomeTime = (TextView) view.findViewById(R.id.may_income_time);
		tvMayIncomeAmount = (TextView) view
				.findViewById(R.id.may_income_amount);

		// fillView may restore a saved card, so checkIsReady runs after it to reflect that card in
		// the button state.
		fillView();
		checkIsReady();
	}

	/**
	 * Redraws the expected-income texts and, when no card is set, restores the card saved after
	 * the last successful payment under the same key. Runs from initView and on every amount
	 * change. Any exception is caught and ignored, leaving the views as they were.
	 */
	private void fillView() {
		try {

			if (product != null) {
				// Experience and novice products show a fixed immediate-profit text, others the
				// interest date. The colour span starts at a fixed offset (9 here, 7 for the
				// amount) and runs to the end, so it relies on the length of the resource text
				// before the placeholder.
				SpannableString span = new SpannableString(
						String.format(
								getActivity()
										.getResources()
										.getString(
												R.string.may_income_time),
								product.getCategory().getProperty()
										.equals(ProductCategoryPropertyEnum.EXPERIENCE
												.toString())
										|| product
												.getCategory()
												.getProperty()
												.equals(ProductCategoryPropertyEnum.NOVICE
														.toString()) ? getString(R.string.profit_right_now)
										: product.getInterestDate()));
				span.setSpan(new ForegroundColorSpan(Color
						.parseColor(getActivity().getResources().getString(
								R.color.dark_red))), 9, span.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvMayIncomeTime.setText(span);

				SpannableString span1 = new SpannableString(
						String.format(getActivity().getResources().getString(
								R.string.may_income_amount),
								getMayIncomeAmount(product)));
				span1.setSpan(new ForegroundColorSpan(Color
						.parseColor(getActivity().getResources().getString(
								R.color.dark_red))), 7, span1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvMayIncomeAmount.setText(span1);
			}

			// The saved card only fills an empty choice: a card the user picked stays, with its
			// time.
			if (customerBank == null) {
				CustomerBank bank = AppContext.instance().getTradeBank(
						getActivity(), "user_customer_bank_key");
				initUserCustomerBank(bank);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 计算预期收益
	 * 
	 * @param product
	 * @return
	 */
	private Double getMayIncomeAmount(Product product) {
		// Income is period × (yearIncome + increaseInterest) × amount / 36500, rounded half-up to
		// two decimals. Example: yearIncome 6, increase 1, period 30, amount 1000 gives 210 × 1000
		// / 36500 = 5.753…, shown as 5.75. Experience products use highestMoney instead of the
		// entered total; a null product yields 0.0.
		Double mayIncomeValue = 0d;
		if (product != null) {
			// 期望年化
			float expectannualized = product.getYearIncome()
					+ product.getIncreaseInterest();
			float expectPeriod = product.getFinancePeriod() * expectannualized;
			// 新体验产品 预期本息按最高预期本息算
			if (product
					.getCategory()
					.getProperty()
					.equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())) {
				mayIncomeValue = (double) (expectPeriod
						* (product.getHighestMoney().intValue()) / 36500f);
			} else {
				mayIncomeValue = (double) (expectPeriod * (totalPayMoney) / 36500f);
			}
		}
		BigDecimal b = new BigDecimal(mayIncomeValue);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	@Override
	public void onNumChanged(int numChanged) {
		// The stepper reports a unit count, so total = lowestMoney × count, e.g. 100 × 5 = 500.
		// The rebate label is re-evaluated because getCanUseRebate may now reject the rebate and
		// clear choosedUserRebate, in which case the default label returns.
		totalPayMoney = Integer.valueOf(product.getLowestMoney()) * numChanged;
		tvTotalResult.setText(String.valueOf(totalPayMoney)
				+ getActivity().getResources().getString(R.string.yuan));
		if (choosedUserRebate != null) {
			String tempStr = getCanUseRebate(choosedUserRebate);
			if (!StringUtils.isEmpty(tempStr)) {
				tvChooseRedBag.setText(String.format(getActivity()
						.getResources().getString(R.string.rebate_num), tempStr));
			} else {
				tvChooseRedBag.setText(getActivity().getResources().getString(
						R.string.choose_red_bag));
			}
		}
		// The income texts depend on totalPayMoney, so they are redrawn after it changes.
		fillView();
		checkIsReady();
	}

	/**
	 * 检查此产品是否认购完毕或者用户认购数大于产品剩余可认购数
	 * 
	 * @return
	 */
	final boolean checkIsSoldOut() {
		// Remaining is totalAmount − actualAmount. Flag 1: the request exceeds a positive
		// remainder, e.g. total 10000, actual 9000, request 2000 shows 1000 as the limit. Flag 2:
		// nothing remains and the product is not novice; novice products with nothing left pass.
		// Returning true stops the commit chain; the dialog button hides the wait dialog.
		int flag = 0;
		if (totalPayMoney > product.getTotalAmount().intValue()
				- product.getActualAmount().intValue()
				&& product.getTotalAmount().intValue()
						- product.getActualAmount().intValue() > 0) {
			flag = 1;
		} else if (product.getTotalAmount().intValue()
				- product.getActualAmount().intValue() <= 0) {
			if (!product.getCategory().getProperty()
					.equals(ProductCategoryPropertyEnum.NOVICE.toString())) {
				flag = 2;
			}
		}

		if (flag != 0) {
			CommonDialog commonDialog = DialogHelper
					.getPinterestDialog(getActivity());
			if (flag == 1) {
				commonDialog
						.setMessage(String.format(getActivity().getResources()
								.getString(R.string.buy_too_much), product
								.getTotalAmount().intValue()
								- product.getActualAmount().intValue()));
			} else if (flag == 2) {
				commonDialog.setMessage(getActivity().getResources().getString(
						R.string.product_sold_out));
			}
			commonDialog.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideWaitDialog();
							dialog.dismiss();
						}
					});
			commonDialog.show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断该产品里面的形象金额红包是否合理
	 * 
	 * @return
	 */
	final boolean judgeCardRebateIlleag() {
		// True only when the entered total equals the rebate amount exactly; commit is refused for
		// a cumulative == 2 rebate unless this holds, e.g. a 500 rebate needs a 500 total.
		if ((double) totalPayMoney == choosedUserRebate.getAmount()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * First step after commit. An unparsable reply ends the chain. If the logged-in user has no
	 * name, user info is fetched first; otherwise the card's customer is filled from the user and
	 * an order number is requested. Both routes end in payOrderHandler.
	 */
	TextHttpResponseHandler mProductDetailHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.error(TAG, responseString);
			Product tempPro = JsonUtil.jsonToBean(responseString,
					new TypeToken<Product>() {
					}.getType());
			if (tempPro != null) {
				product = tempPro;
			} else {
				hideWaitDialog();
				return;
			}
			if (checkIsSoldOut()) {
				return;
			}

			if (StringUtils.isEmpty(AppContext.instance().getLoginUser()
					.getName())) {
				UserRemote
						.getUserInfo(AppContext.instance().getLoginUser()
								.getAccount(), getActivity().getResources()
								.getString(R.string.action_get_user_info),
								userInfoHandler);
			} else {
				User user = AppContext.instance().getLoginUser();
				// Name and id card come from the user only when the card has no customer yet.
				if (customerBank.getCustomer() == null) {
					Customer customer = new Customer();
					customer.setIdcard(user.getIdcard());
					customer.setName(user.getName());
					customerBank.setCustomer(customer);
				}

				RecommendRemote
						.getOrderNum(
								getActivity().getResources().getString(
										R.string.action_get_pay_order_num),
								SILVER_FOX_PRODUCT, AppContext.instance()
										.getLoginUser().getAccount(), product
										.getId(), product.getCategory()
										.getProperty().toString(),
								customerBank.getBankNumber(), payOrderHandler);
			}

		}

	};

	/**
	 * Reached only when the logged-in user had no name. On code 200 it saves the returned user,
	 * fills the card's customer as the direct route does, and requests the order number; 401 opens
	 * the login screen.
	 */
	TextHttpResponseHandler userInfoHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
			AppContext.showToast(R.string.tips_pay_error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.error(TAG, responseString);
			// Parsed twice: first as Result<Object> to read the code, then as Result<User> only on
			// success.
			Result<Object> checkCodeInfo = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<Object>>() {
					}.getType());

			if (checkCodeInfo.getCode() == 200) {
				Result<User> result = JsonUtil.jsonToBean(responseString,
						new TypeToken<Result<User>>() {
						}.getType());
				User user = result.getMsg();
				if (customerBank.getCustomer() == null) {
					Customer customer = new Customer();
					customer.setIdcard(user.getIdcard());
					customer.setName(user.getName());
					customerBank.setCustomer(customer);
				}

				AppContext.instance().saveLoginInfo(getActivity(), user,
						"login_user_obj");

				RecommendRemote.getOrderNum(getActivity().getResources()
						.getString(R.string.action_get_pay_order_num),
						SILVER_FOX_PRODUCT, AppContext.instance()
								.getLoginUser().getAccount(), product.getId(),
						product.getCategory().getProperty().toString(),
						customerBank.getBankNumber(), payOrderHandler);

			} else if (checkCodeInfo.getCode() == 401) {
				AppContext.showToast(R.string.tps_account_is_useless);
				UIHelper.showLoginCellPhone(getActivity());
			} else {
				hideWaitDialog();
				AppContext.showToast(R.string.tips_pay_error);
			}
		}
	};

	/**
	 * Stores the order number and builds the trade password dialog, whose confirm button starts
	 * disabled and grey.
	 */
	TextHttpResponseHandler payOrderHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
			AppContext.showToast(R.string.tips_pay_error);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.error(TAG, responseString);
			Result<String> resultBean = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<String>>() {
					}.getType());
			if (resultBean.getCode() == 200) {
				payOrderNum = resultBean.getMsg();

				setTradePwdialog = DialogHelper
						.getPinterestDialogCancelable(getActivity());
				View view = getActivity().getLayoutInflater().inflate(
						R.layout.input_trade_password_dialog, null);

				TextView tvDialogTitle = (TextView) view
						.findViewById(R.id.tvDialogTitle);
				final GridPasswordView gridPasswordView = (GridPasswordView) view
						.findViewById(R.id.setTradePwdView);

				setTradePwdialog.getPositiveBt().setEnabled(false);
				setTradePwdialog.getPositiveBt().setTextColor(
						Color.parseColor("#cecece"));
				// Focus and the soft keyboard are requested on show, once the password view is
				// attached.
				setTradePwdialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						forceInputViewGetFocus(gridPasswordView
								.getInputView());
					}
				});

				// The title combines the card label, the total text and the product name.
				tvDialogTitle.setText(String.format(getActivity()
						.getResources().getString(
								R.string.input_trade_password_dialog_title),
						tvChooseBankCard.getText().toString(), tvTotalResult
								.getText().toString()
								+ product.getName()));

				gridPasswordView
						.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
							@Override
							public void onMaxLength(String psw) {

							}

							@Override
							public void onChanged(String psw) {
								// Six or more characters enable confirm; fewer disable it.
								if (psw.length() < 6) {
									setTradePwdialog.getPositiveBt().setEnabled(
											false);
								} else {
									setTradePwdialog.getPositiveBt().setEnabled(
											true);
								}

							}
						});

				setTradePwdialog.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The card time limit is checked again because the user may linger
								// in the dialog; on expiry the card is cleared and the chain
								// stops.
								if (checkIsOverTime()) {
									dialog.cancel();
									hideWaitDialog();
									return;
								}
								// Disabled to block repeat submissions while the check is pending;
								// later handlers re-enable it.
								setTradePwdialog.getPositiveBt().setEnabled(false);
								MobclickAgent.onEvent(getActivity(), "buy_check_trade_pwd_sure");

								String pwd = gridPasswordView.getPassWord();

								UserRemote
										.checkOldTradePassword(AppContext
												.instance().getLoginUser()
												.getAccount(), pwd,
												getActivity().getResources()
														.getString(
																R.string.action_check_trade_password),
												checkTradePwdHandler);
							}
						});

				setTradePwdialog.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MobclickAgent.onEvent(getActivity(), "buy_check_trade_pwd_cancel");
								dialog.cancel();
								hideWaitDialog();
							}
						});

				setTradePwdialog.setCancelable(false);
				setTradePwdialog.setContent(view);
				setTradePwdialog.show();

			} else if (resultBean.getCode() == 401) {
				UIHelper.showLoginCellPhone(getActivity());
				hideWaitDialog();
			} else {
				AppContext.showToast(R.string.tips_order_genateerror);
				hideWaitDialog();
			}
		}
	};

	/**
	 * 检查交易密码
	 */
	TextHttpResponseHandler checkTradePwdHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
			setTradePwdialog.getPositiveBt().setEnabled(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// The dialog is dismissed on any reply. Code 200 saves the returned user and asks for
			// the signing key; 400 builds its message from msg, with msg "0" selecting the
			// timed-out text; 404 shows the timed-out text.
			setTradePwdialog.dismiss();
			hideWaitDialog();
			TLog.error(TAG, responseString);
			Result<Object> checkCodeInfo = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<Object>>() {
					}.getType());

			if (checkCodeInfo.getCode() == 200) {
				Result<User> result = JsonUtil.jsonToBean(responseString,
						new TypeToken<Result<User>>() {
						}.getType());
				AppContext.instance().saveLoginInfo(getActivity(),
						result.getMsg(), "login_user_obj");

				RecommendRemote.getMd5Key(getActivity().getResources()
						.getString(R.string.action_get_md5_key),
						getMD5_KEYHandler);

			} else if (checkCodeInfo.getCode() == 400) {// 密码错误
				setTradePwdialog.getPositiveBt().setEnabled(true);
				Result<String> bean = JsonUtil.jsonToBean(responseString,
						new TypeToken<Result<String>>() {
						}.getType());
				CommonDialog commonDialog = DialogHelper
						.getPinterestDialog(getActivity());
				if("0".equals(bean.getMsg())){
					commonDialog.setMessage(getActivity().getResources().getString(R.string.tips_trade_pwd_out_time));
				}else{
					commonDialog.setMessage(String.format(getActivity().getResources().getString(R.string.tips_trade_pwd_error), bean.getMsg()));
				}
				commonDialog.getPositiveBt().setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				commonDialog.getPositiveBt().setTextColor(getActivity().getResources().getColor(R.color.black));
				commonDialog.setPositiveButton(R.string.sure, null);
				commonDialog.show();
			} else if (404 == checkCodeInfo.getCode()) {
				setTradePwdialog.getPositiveBt().setEnabled(true);
				CommonDialog commonDialog = DialogHelper.getPinterestDialog(getActivity());
				commonDialog.setMessage(getActivity().getResources().getString(R.string.tips_trade_pwd_out_time));
				commonDialog.setPositiveButton(R.string.sure, null);
				commonDialog.show();
			}

		}
	};

	/**
	 * Makes the password field focusable, focuses it and asks the input method to show the
	 * keyboard implicitly.
	 */
	final void forceInputViewGetFocus(final ImeDelBugFixedEditText inputView) {
		inputView.setFocusable(true);
		inputView.setFocusableInTouchMode(true);
		inputView.requestFocus();
		InputMethodManager manager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 告知服务器连连返回的支付结果
	 */
	TextHttpResponseHandler postOrderToServiceHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// The success screen opens whatever the server code. The code goes under
			// PAY_RESULT_CODE only when the reply parsed; the used rebate always goes under
			// USED_USER_REBATE. A RESULT_OK from that screen is handled in onActivityResult.
			TLog.error(TAG, responseString);
			Result<String> resultBean = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<String>>() {
					}.getType());
			Bundle bundle = new Bundle();
			if (resultBean != null) {
				bundle.putInt(PAY_RESULT_CODE, resultBean.getCode());
			}
			TLog.error("订单保存CODE------->",
					(resultBean != null ? resultBean.getCode() : "") + "");
			bundle.putSerializable(USED_USER_REBATE, choosedUserRebate);
			UIHelper.showBoughtSuccess(CommitPayInfoFragment.this,
					COMMIT_PAY_REQUEST_CODE, bundle);
		}
	};

	/**
	 * The signing key must be set here, because both the progress check below and
	 * constructPreCardPayOrder sign with CommonConstant.MD5_KEY. In test builds the key is not
	 * derived and keeps its current value; an empty key stops the chain with a toast.
	 */
	TextHttpResponseHandler getMD5_KEYHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
			setTradePwdialog.getPositiveBt().setEnabled(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Re-enabled on any successful reply so the user can retry from the dialog.
			setTradePwdialog.getPositiveBt().setEnabled(true);
			TLog.error(TAG, responseString);
			Result<Object> checkCodeInfo = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<Object>>() {
					}.getType());
			if (200 == checkCodeInfo.getCode()) {
				Result<Md5KeyInfo> bean = JsonUtil.jsonToBean(responseString,
						new TypeToken<Result<Md5KeyInfo>>() {
						}.getType());
				String key = bean.getMsg().getKey();
				String sign = bean.getMsg().getSign();
				if (!getResources().getBoolean(R.bool.isTest)) {
					CommonConstant.MD5_KEY = JniSrc.getRealKey(sign, key);
				}
				if (StringUtils.isEmpty(CommonConstant.MD5_KEY)) {
					AppContext.showToast(R.string.get_md5_key_error);
					return;
				}

				// The progress request carries product id, total and order number, plus an MD5
				// signature over the same parameters sorted by sortParamForSignCard.
				CheckProductProgress cp = new CheckProductProgress(
						product.getId(), String.valueOf(totalPayMoney),
						payOrderNum);
				cp.setSign_type("MD5");
				String str = BaseHelper.sortParamForSignCard(cp);
				String signStr = Md5Algorithm.getInstance().sign(str,
						CommonConstant.MD5_KEY);

				TLog.error("签名签名签名", signStr);
				RecommendRemote.checkProductProgress(product.getId(),
						String.valueOf(totalPayMoney), payOrderNum, signStr,
						getActivity().getResources().getString(
								R.string.action_update_product_progress),
						productProgressHandler);

			} else if (401 == checkCodeInfo.getCode()) {
				AppContext.showToast(R.string.account_is_effectless);
				UIHelper.showLoginCellPhone(getActivity());
			}

		}
	};

	/**
	 * On 200 it builds and signs the payment order and hands it to the secure payer, whose result
	 * arrives in mHandler as message REAL_NAME. On 400 it toasts the remaining amount of the
	 * product fetched at commit.
	 */
	TextHttpResponseHandler productProgressHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error(TAG, responseString);
			hideWaitDialog();
			setTradePwdialog.getPositiveBt().setEnabled(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.error(TAG, responseString);
			Result<String> bean = JsonUtil.jsonToBean(responseString,
					new TypeToken<Result<String>>() {
					}.getType());
			if (200 == bean.getCode()) {
				// payOrderNum doubles as the order's no_order.
				String orderReqStr = BaseHelper
						.toJSONString(constructPreCardPayOrder(payOrderNum));
				// 开始安全支付
				MobileSecurePayer msp = new MobileSecurePayer();
				msp.pay(orderReqStr, mHandler, REAL_NAME, getActivity(), false);
			} else if (400 == bean.getCode()) {
				AppContext.showToast(String.format(getActivity()
						.getResources().getString(R.string.tips_progress_wait),
						product.getTotalAmount().intValue()
								- product.getActualAmount().intValue()));
			}
		}
	};

	/**
	 * Created during field initialization. The no-argument Handler binds to the Looper of the
	 * thread that constructs the fragment, so the payment result is handled on that thread.
	 */
	Handler mHandler = this.createHandler();

	/**
	 * 创建 Handler 对象，用来异步接收和处理安全支付产生的交易结果信息.
	 * 
	 * @return Handler 返回创建的 Handler 对象
	 */
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// msg.obj is taken as the SDK's result string; only what == REAL_NAME is handled,
				// anything else just reaches the superclass.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case REAL_NAME: {
					// 解析返回字符串
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					TLog.error("连连返回结果", objContent.toString());
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					CommonDialog commonDialog = DialogHelper
							.getPinterestDialog(getActivity());
					commonDialog.setTitle(R.string.tips);

					if ("0000".equals(retCode)) {// 支付成功

						// A success retCode is not enough: result_pay must also equal SUCCESS,
						// ignoring case, before the order is posted. Otherwise the error dialog
						// shows retMsg and retCode.
						if ("SUCCESS".equalsIgnoreCase(objContent
								.optString("result_pay"))) {
							TLog.error("订单时间连连", objContent
									.optString("dt_order"));
							int payCount = 0;
							String payIncomeInfo = "";
							String resultOrderNum = "";
							String orderTime = StringUtils
									.changeTime(objContent
											.optString("dt_order"));
							resultOrderNum = objContent.optString("no_order");
							// payCount is the entered total, except 1 for a cumulative == 2
							// rebate, matching the fixed money_order used in that case.
							if (choosedUserRebate == null
									|| choosedUserRebate.getCumulative() != 2) {
								payCount = totalPayMoney;
							} else {
								payCount = 1;
							}
							payIncomeInfo = choosedUserRebate == null ? ""
									: getRebateJsonStr();
							TLog.error("订单时间", orderTime);
							TLog.error("传入订单号", payOrderNum);
							TLog.error("返回订单号", resultOrderNum);
							// The card is saved only on confirmed success; fillView restores it on
							// the next visit.
							AppContext.instance().saveTradeBank(
									getActivity(), customerBank,
									"user_customer_bank_key");

							// Posted with the order number returned by the SDK, the formatted
							// dt_order time and the rebate JSON, which is an empty string without
							// a rebate.
							ParamsPayToCommit params = new ParamsPayToCommit(
									customerBank.getCustomer().getName(),
									AppContext.instance().getLoginUser()
											.getAccount(),
									customerBank.getCustomer().getIdcard(),
									customerBank.getSerialNO(), resultOrderNum,
									customerBank.getBankNumber(),
									product.getId(), payCount, orderTime,
									3, payIncomeInfo);

							RecommendRemote.postOrderToServer(
									getActivity().getResources().getString(
											R.string.action_post_buy_success_data),
									params, postOrderToServiceHandler);

						} else {// 没有收到最终的支付结果
							commonDialog.setMessage(String.format(
									getActivity().getResources().getString(
											R.string.tips_lian_lian_pay_error),
									retMsg, retCode));
							commonDialog.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									});
							commonDialog.show();
						}
					} else if ("2008".equals(retCode)) {
						// Both 2008 branches and the final else show the same error template with
						// the message and the code.
						if ("PROCESSING".equalsIgnoreCase(objContent
								.optString("result_pay"))) {
							// 银行处理中
							commonDialog.setMessage(String.format(
									getActivity().getResources().getString(
											R.string.tips_lian_lian_pay_error),
									objContent.optString("ret_msg"), retCode));
							commonDialog.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									});
							commonDialog.show();
						} else {
							commonDialog.setMessage(String.format(
									getActivity().getResources().getString(
											R.string.tips_lian_lian_pay_error),
									retMsg, retCode));
							commonDialog.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									});
							commonDialog.show();
						}

					} else {
						commonDialog.setMessage(String.format(getActivity()
								.getResources().getString(
										R.string.tips_lian_lian_pay_error),
								objContent.optString("ret_msg"), retCode));
						commonDialog.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								});
						commonDialog.show();
					}
				}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 检测是否已经填的差不多了,可以点击提交
	 * 
	 * @return
	 */
	final boolean checkIsReady() {
		// Commit is clickable only with a card, the agreement ticked, stepper text present and a
		// positive total. It is called after each change to these.
		boolean isReady = true;
		// 选择的银行卡
		// 是否同意协议
		// 理财金额
		if (customerBank == null || !cbAgree.isChecked()
				|| StringUtils.isEmpty(plDeNumView.getText())
				|| totalPayMoney <= 0) {
			commit.setBackgroundResource(R.drawable.grey_btn);
			commit.setClickable(false);
			isReady = false;
		} else {
			commit.setBackgroundResource(R.drawable.red_btn_selector);
			commit.setClickable(true);
		}

		return isReady;
	}

	/**
	 * 获取信息提示项（可选项）
	 * 
	 * @return
	 */
	private String getInfoOrder() {
		// Joins eleven fields with semicolons: card number, id card, name, product id, rebate id
		// (0 without one), rebate card number, cumulative flag, rebate pay money, account, total
		// and the constant 3. Without a rebate the three rebate-specific fields are empty, e.g.
		// "…;12;0;;;;acct;500;3".
		return new StringBuilder()
				.append(customerBank.getBankNumber())
				.append(";")
				.append(customerBank.getCustomer().getIdcard())
				.append(";")
				.append(customerBank.getCustomer().getName())
				.append(";")
				.append(product.getId())
				.append(";")
				.append(choosedUserRebate == null ? 0 : choosedUserRebate
						.getId())
				.append(";")
				.append(getPaymentCardNo())
				.append(";")
				.append(choosedUserRebate == null ? "" : choosedUserRebate
						.getCumulative())
				.append(";")
				.append(payMoney())
				.append(";")
				.append(AppContext.instance().getLoginUser().getAccount())
				.append(";").append(totalPayMoney).append(";")
				.append(3).toString();

	}

	/**
	 * Only a cumulative == 2 rebate contributes its user's id card; every other case gives an
	 * empty string.
	 */
	private String getPaymentCardNo() {
		if (choosedUserRebate == null) {
			return "";
		} else {
			if (choosedUserRebate.getCumulative() == 2) {// 累计红包
				return choosedUserRebate.getUser().getIdcard();
			} else {
				return "";
			}
		}
	}

	/**
	 * Same rule as getPaymentCardNo, but yields the rebate amount as text.
	 */
	private String payMoney() {
		if (choosedUserRebate == null) {
			return "";
		} else {
			if (choosedUserRebate.getCumulative() == 2) {// 累计红包
				return String.valueOf(choosedUserRebate.getAmount());
			} else {
				return "";
			}
		}
	}

	/**
	 * 获取订单时间，由生成的填单号中截取
	 * 
	 * @return
	 */
	private String getOrderTime() {
		// Takes the 14 characters at indexes 3 to 16 of payOrderNum; a number shorter than 17
		// characters throws StringIndexOutOfBoundsException.
		return payOrderNum.substring(3, 17);
	}

	/**
	 * 构造连连支付“实名认证、支付”的订单
	 * 
	 * @param noOrder
	 * @return
	 */
	final PayOrder constructPreCardPayOrder(String noOrder) {
		// 获取订单时间
		String orderTime = getOrderTime();
		// Every other field is set before the signature is computed, using the MD5_KEY fetched
		// earlier in the chain; setSign comes last.
		PayOrder order = new PayOrder();
		order.setOid_partner("YOUR_OID_PARTNER");
		order.setSign_type("MD5");
		order.setBusi_partner("101001");
		order.setNo_order(noOrder);
		order.setDt_order(orderTime);
		order.setName_goods(product.getName());
		// 测试环境传0.01
		if (getResources().getBoolean(R.bool.isTest)) {
			order.setMoney_order("0.01");
		} else {
			order.setMoney_order(String.valueOf(totalPayMoney));
		}
		// 累计红包，传入固定金额
		if (choosedUserRebate != null && choosedUserRebate.getCumulative() == 2) {
			// A cumulative == 2 rebate overrides the amount with a fixed 1 (0.01 in test builds),
			// whatever the entered total.
			order.setMoney_order(getResources().getBoolean(R.bool.isTest) ? "0.01" : "1");
		}

		TLog.error("Info_order----->", getInfoOrder());
		order.setInfo_order(getInfoOrder());
		order.setNotify_url("https://www.payapp.example/w/product/pay/result/async");
		order.setValid_order(VALID_ORDER_TIME);
		// 传入风险控制参数
		order.setRisk_item(constructRiskItem());
		// 设置用户id
		order.setUser_id(AppContext.instance().getLoginUser().getAccount());
		order.setForce_bank("0");
		// 添加身份证类型
		order.setId_type("0");
		// The identity and card fields come from customerBank, whose customer was filled in the
		// product detail or user info step.
		order.setId_no(customerBank.getCustomer().getIdcard());
		order.setAcct_name(customerBank.getCustomer().getName());
		order.setCard_no(customerBank.getBankNumber());
		String str = BaseHelper.sortParam(order, true);
		TLog.error(TAG, str);
		String sign = Md5Algorithm.getInstance().sign(str,
				CommonConstant.MD5_KEY);
		order.setSign(sign);
		return order;
	}

	/**
	 * 构造风控参数
	 * 
	 * @return
	 */
	private String constructRiskItem() {
		// Builds a JSON of user and identity fields from the logged-in user and the card's
		// customer. A JSONException is printed and the object built so far is returned.
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("frms_ware_category", "2009");
			jsonObj.put("user_info_mercht_userno", AppContext.instance()
					.getLoginUser().getAccount());
			jsonObj.put("user_info_bind_phone", AppContext.instance()
					.getLoginUser().getCellphone());
			jsonObj.put("user_info_dt_register", AppContext.instance()
					.getLoginUser().getRegisterTime());
			jsonObj.put("user_info_full_name", customerBank.getCustomer()
					.getName());
			jsonObj.put("user_info_id_no", customerBank.getCustomer()
					.getIdcard());
			jsonObj.put("user_info_identify_type", 1);
			jsonObj.put("user_info_identify_state", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_bank_card:
			MobclickAgent.onEvent(getActivity(), "buy_bank_card");
			UIHelper.showChooseBankCard(this, GET_BANDED_BANKS_REQUEST_CODE,
					tvChooseBankCard.getText().toString());
			break;
		case R.id.rl_choose_red_bag:
			// The picker receives the current rebate, total and finance period.
			UIHelper.showChooseRedBag(this, GET_RED_BAG_REQUEST_CODE,
					choosedUserRebate, totalPayMoney,
					product.getFinancePeriod());
			break;
		case R.id.tv_service_agreement:
			MobclickAgent.onEvent(getActivity(), "buy_service_agreement");
			UIHelper.showSingleWebView(getActivity(), getActivity()
					.getResources().getString(R.string.html5_url)
					+ getActivity().getResources().getString(
							R.string.hf_service_agreement), getString(R.string.service_agreement_none));
			break;
		case R.id.commit:
			MobclickAgent.onEvent(getActivity(), "buy_commit_btn");
			// Checks run in order: card time limit, cumulative rebate amount, network, highest
			// amount. Only after all pass does the wait dialog appear and product detail is
			// requested, starting the handler chain.
			CommonUtil.animateClickView(v, new ClickAnimation() {

				@Override
				public void onClick(View view) {
					// 检查选择银行卡后是否超时
					if (checkIsOverTime()) {
						return;
					}

					// 判断累计红包情况下，红包金额是否与购买总额相等，否则提示
					if (choosedUserRebate != null
							&& choosedUserRebate.getCumulative() == 2
							&& !judgeCardRebateIlleag()) {

						CommonDialog commonDialog = DialogHelper
								.getPinterestDialogCancelable(getActivity());
						commonDialog.setTitle(R.string.warm_tip);
						commonDialog.setMessage(R.string.card_rebate_info);

						commonDialog.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						commonDialog.show();
						return;
					}
					// 判断网络是否连通
					if (!TDevice.hasInternet()) {
						AppContext.showToast(R.string.tips_no_internet);
						return;
					}


					// A null highestMoney skips the limit. Otherwise a total above it, e.g. 60000
					// against 50000, only shows a toast.
					if (product.getHighestMoney() != null) {
						if (Double.valueOf(product.getHighestMoney().intValue()) < totalPayMoney) {
							AppContext.showToast(String.format(getActivity()
									.getResources().getString(
											R.string.tips_hightest_pay_money),
									product.getHighestMoney()));
						} else {
							showWaitDialog(R.string.commit_data);
							ProductRemote.getProductDetail(getActivity()
									.getResources().getString(
											R.string.action_product_detail),
									product.getId(), mProductDetailHandler);
						}
					} else {
						showWaitDialog(R.string.commit_data);
						ProductRemote.getProductDetail(getActivity()
								.getResources().getString(
										R.string.action_product_detail),
								product.getId(), mProductDetailHandler);
					}

				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 检查选择银行卡后是否超时（有效期CUSTOMER_BANK_USEFULL_TIME分钟）
	 */
	final boolean checkIsOverTime() {
		// The card is stale when more than CUSTOMER_BANK_USEFULL_TIME minutes (300,000 ms for 5)
		// have passed since initUserCustomerBank set it. On expiry the card is dropped, the label
		// reset and commit greyed. While firstAddBankCardTime is still 0 it always reports stale.
		if (System.currentTimeMillis() - firstAddBankCardTime > CUSTOMER_BANK_USEFULL_TIME
				* 60 * 1000) {
			AppContext.showToast(R.string.tips_too_long_not_buy_please_retry);
			customerBank = null;
			tvChooseBankCard.setText(getActivity().getResources().getString(
					R.string.choose_bank_card));
			checkIsReady();
			return true;
		}
		return false;
	}

	/**
	 * 累计收益类红包的json字符串
	 * 
	 * @return
	 */
	final String getRebateJsonStr() {
		// Without a rebate it returns "{}". Any rebate adds userRebateId, and only cumulative == 2
		// adds cardNO, payMoney and cumulative.
		JSONObject obj = new JSONObject();
		if (choosedUserRebate != null) {
			try {

				obj.put("userRebateId", choosedUserRebate.getId());

				if (choosedUserRebate.getCumulative() == 2) {// 累计红包
					obj.put("cardNO", choosedUserRebate.getUser().getIdcard());
					obj.put("payMoney", choosedUserRebate.getAmount());
					obj.put("cumulative", choosedUserRebate.getCumulative());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Card picker results go through initUserCustomerBank so the time limit restarts. data
		// must be non-null on RESULT_OK, because its extras are read directly.
		if (requestCode == GET_BANDED_BANKS_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			customerBank = (CustomerBank) data.getExtras()
					.getSerializable(
							ChooseBankCardFragment.SELECTED_BANDED_BANK_RESULT);
			initUserCustomerBank(customerBank);

		} else if (requestCode == GET_RED_BAG_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			UserRebate userRebate = (UserRebate) data.getExtras()
					.getSerializable(ChooseRedBagFragment.REDBAG_CHOOSED_RESULT_KEY);

			if (userRebate != null) {
				// A null result keeps the previous choice; getCanUseRebate may still clear the new
				// rebate against the current total.
				choosedUserRebate = userRebate;
				tvChooseRedBag.setText(String.format(getActivity()
						.getResources().getString(R.string.rebate_num),
						getCanUseRebate(choosedUserRebate)));
			}

		} else if (requestCode == COMMIT_PAY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// A successful return from the success screen sets the global payment flag and leaves
			// this page.
			AppContext.isPaySuccess = true;
			getActivity().onBackPressed();
		}
	}

	private void initUserCustomerBank(CustomerBank customerBank) {
		// Null is ignored. Each accepted card restarts the time limit and shows the bank name plus
		// the last four digits, e.g. a number ending in 1234 shows 1234; a number shorter than
		// four characters throws.
		if (customerBank != null) {
			this.firstAddBankCardTime = System.currentTimeMillis();
			this.customerBank = customerBank;
			String bandedBankName = customerBank.getBankName();
			String bandedBankCardNum = customerBank.getBankNumber();
			tvChooseBankCard.setText(String.format(getActivity()
					.getResources().getString(R.string.banded_bank_show),
					bandedBankName, bandedBankCardNum
							.substring(bandedBankCardNum.length() - 4)));

			checkIsReady();

		}
	}

	private String getCanUseRebate(UserRebate choosedUserRebate2) {
		// Tests the field choosedUserRebate with its already-bought amount plus the current total.
		// On rejection it clears the field and returns an empty string; otherwise it formats the
		// parameter's amount. Both callers pass the field itself, so the two refer to the same
		// rebate.
		String val = "";
		if (!CommonUtil.getRebateCanUse(choosedUserRebate,
				choosedUserRebate.getHasBoughtAmount()
						+ totalPayMoney,
				product.getFinancePeriod(), totalPayMoney)) {
			choosedUserRebate = null;
			val = "";
		} else {
			val = StringUtils
					.formatDoubleValue((double) choosedUserRebate2.getAmount());
		}

		return val;
	}

}
