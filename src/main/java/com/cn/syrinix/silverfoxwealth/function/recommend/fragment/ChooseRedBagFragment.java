/*
 * Lists the logged-in user's red bags and, when opened with arguments, lets the user pick one that
 * can be used on a pending purchase and hands it back to the calling activity. The view creation
 * checks network and login, then requests customer info. That handler works out the total trade
 * amount from the already-bought amount plus the amount to buy, and only then requests the rebate
 * list, because usability checks read those fields. The rebate handler orders usable rebates ahead
 * of unusable ones and binds the adapter, which greys out unusable rows. Without arguments every
 * rebate counts as usable and rows cannot be picked.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Customer;
import com.cn.syrinix.silverfoxwealth.model.Rebate;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.UserRebate;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChooseRedBagFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    private TextView tvRedBagUseInstruction;
    /**
     * Read from the arguments in onAttach; stays 0 when no arguments were supplied.
     */
    private int productPeriod;//要购买的产品期限
    Context mContext;
    ListView lvRedBag;
    String TAG = ChooseRedBagFragment.class.getSimpleName();
    int wantToBuyAmount;//产品购买额

    //选中的红包
    private UserRebate choosedUserRebate;
    /**
     * Extra key under which the picked UserRebate is put into the result Intent.
     */
    public static String REDBAG_CHOOSED_RESULT_KEY = "redbagchoosed";

    /**
     * 已购买额
     */
    int hasBougntAmount;
    /**
     * 总交易额：已购额+预购额
     */
    int tradeAmount;

    /**
     * Empty-state layout shown in place of the list when the rebate list comes back empty.
     */
    LinearLayout llNoRedBag;

    /**
     * Arguments are read here, before onCreateView, so isChooose is already set when initView
     * decides whether to register the item-click listener; any exception is swallowed and the
     * fields keep their defaults.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContext = activity;
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Any non-null bundle turns on choose mode, even if a key is absent, in which case
                // getInt yields 0.
                isChooose = true;
                productPeriod = bundle.getInt(CommitPayInfoFragment.PRODUCT_FINANCIAL_PERIOD);
                wantToBuyAmount=bundle.getInt(CommitPayInfoFragment.WANT_TO_BUY_AMOUNT);
                choosedUserRebate = (UserRebate) bundle.getSerializable(CommitPayInfoFragment.CHOOSED_RED_BAG_BUNDLE_KEY);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaced as a whole by the sorted list on each successful rebate response; the adapter and
     * item clicks index into it by position.
     */
    List<UserRebate> userRebates = new ArrayList<UserRebate>();

    /**
     * 用户是否选择使用红包
     */
    boolean isChooose = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.red_bag_list, container, false);
        try {
            initView(mView);
            // The wait dialog is shown only when the request chain really starts; it is hidden by
            // either failure callback or by the rebate success callback.
            if (isPrepare()) {
                showWaitDialog();
                AssertRemote.getCustomerInfo(AppContext.instance().getLoginUser().getAccount(),
                        getActivity().getResources().getString(R.string.action_get_customer_info), mCustomerHandler);
            }
        } catch (Exception e) {
        }
        return mView;
    }

    /**
     * Every lookup is wrapped so a missing view aborts the rest of the setup silently.
     */
    private void initView(View mView) {
        try {
            lvRedBag = (ListView) mView.findViewById(R.id.red_bag_list);
            if (isChooose) {
                // Taps are handled only in choose mode, so browsing the list cannot return a
                // result.
                lvRedBag.setOnItemClickListener(this);
            }
            tvRedBagUseInstruction = (TextView) mView.findViewById(R.id.red_bag_use_instruction);
            tvRedBagUseInstruction.setOnClickListener(this);
            llNoRedBag = (LinearLayout) mView.findViewById(R.id.ll_no_red_bag);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when there is a network connection and a logged-in user; otherwise it
     * shows the no-internet toast or opens the login screen and returns false.
     */
    private boolean isPrepare() {
        boolean flag = false;
        if (!TDevice.hasInternet()) {
            AppContext.showToast(R.string.tips_no_internet);
        } else if (AppContext.instance().getLoginUser() == null) {
            UIHelper.showLoginCellPhone(getActivity());
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取用户已购额，然后请求红包列表
     */
    private TextHttpResponseHandler mCustomerHandler = new TextHttpResponseHandler() {
        // Parsed twice: first generically to read the code, then as Result<Customer> to get the
        // typed payload.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            TLog.error(TAG, responseString);

            Result<Object> result = JsonUtil.jsonToBean(responseString
                    , new TypeToken<Result<Object>>() {
            }.getType());

            // 401 only shows a toast, 404 means nothing bought yet, and any other code leaves
            // hasBougntAmount unchanged.
            if (result.getCode() == 401) {
                AppContext.showToast(R.string.tps_account_is_useless);
            } else if (result.getCode() == 200) {
                result = JsonUtil.jsonToBean(responseString
                        , new TypeToken<Result<Customer>>() {
                }.getType());
                Customer customer = (Customer) result.getMsg();
                if (customer != null) {
                    hasBougntAmount = customer.getFundTradeAmount();
                }
            } else if (result.getCode() == 404) {
                hasBougntAmount = 0;
            }
            // Computed for every response code; for example 5000 already bought plus 2000 to buy
            // gives a tradeAmount of 7000.
            tradeAmount = hasBougntAmount + wantToBuyAmount;

            try {
                // The rebate request goes out even after a 401, so the list still loads.
                AssertRemote.getMyRebate(AppContext.instance().getLoginUser().getAccount(),
                        getActivity().getResources().getString(R.string.action_assert_my_rebate), mRebateHandler);
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            TLog.error(TAG, responseString);
            // A failed customer request ends the chain: no rebate list is requested.
            hideWaitDialog();
        }
    };

    TextHttpResponseHandler mRebateHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            TLog.error(TAG, responseString);
            hideWaitDialog();

            Result<Object> result = JsonUtil.jsonToBean(responseString
                    , new TypeToken<Result<Object>>() {
            }.getType());
            // A non-200 code leaves the list, its visibility and the adapter as they were.
            if (result.getCode() == 200) {
                result = JsonUtil.jsonToBean(responseString,
                        new TypeToken<Result<List<UserRebate>>>() {
                        }.getType());

                // The payload is cast to List<UserRebate> after the typed re-parse, then reordered
                // before display.
                userRebates = getSortRebates((List<UserRebate>) result.getMsg());

                // A null or empty sorted list switches to the empty-state layout.
                if (userRebates != null && userRebates.size() > 0) {
                    lvRedBag.setVisibility(View.VISIBLE);
                    llNoRedBag.setVisibility(View.GONE);
                    lvRedBag.setAdapter(userRebateAdapter);
                } else {
                    lvRedBag.setVisibility(View.GONE);
                    llNoRedBag.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            TLog.error(TAG, responseString);
            hideWaitDialog();
        }
    };

    /**
     * 获取排好序的红包列表
     */
    final List<UserRebate> getSortRebates(List<UserRebate> rebates) {
        // Stable partition, so each group keeps the server order; for example [A unusable, B
        // usable, C unusable] becomes [B, A, C]. A null or empty input yields an empty list.
        List<UserRebate> canUseRebateList = new ArrayList<UserRebate>();
        List<UserRebate> cannotUseRebateList = new ArrayList<UserRebate>();
        // 对红包集合重新排序，前面可用红包，后面不可用红包
        if (rebates != null && rebates.size() > 0) {
            for (int i = 0; i < rebates.size(); i++) {
                UserRebate userRebate = rebates.get(i);
                boolean isCanUsed = isRebateCanUse(userRebate);
                if (isCanUsed) {
                    canUseRebateList.add(userRebate);
                } else {
                    cannotUseRebateList.add(userRebate);
                }
            }
        }
        canUseRebateList.addAll(cannotUseRebateList);
        TLog.error("可用红包-=-=-=-=-=-=-=-=-=-=-=", canUseRebateList.size() + "");
        return canUseRebateList;
    }

    /**
     * In choose mode the decision is delegated to CommonUtil.getRebateCanUse with the total trade
     * amount, product period and amount to buy; outside choose mode every rebate is usable.
     */
    final boolean isRebateCanUse(UserRebate userRebate) {
        boolean isCanUse = false;
        if (isChooose) {
            isCanUse = CommonUtil.getRebateCanUse(userRebate, tradeAmount,productPeriod,wantToBuyAmount);
        } else {
            isCanUse = true;
        }

        return isCanUse;
    }

    /**
     * The rows use two layouts, one for cumulative rebates and one for the others.
     */
    BaseAdapter userRebateAdapter = new BaseAdapter() {
        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The recycled view is dropped and a new one inflated for every row, so a row built
            // from one layout is never reused for the other.
            convertView = null;
            final UserRebate rebate = userRebates.get(position);
            // 累计红包
            if (rebate.getCumulative() == 2) {
                // Cumulative rebates are those whose getCumulative() returns 2.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cumulate_red_bag, null, false);
                TextView tvAmount = (TextView) convertView.findViewById(R.id.cumulate_red_bag_amount);
                TextView tvName = (TextView) convertView.findViewById(R.id.cumulate_red_bag_type);
                TextView tvLookInfo = (TextView) convertView.findViewById(R.id.lookInfoTv);
                TextView accumulateUseInfo = (TextView) convertView.findViewById(R.id.accumulate_use_info);
                // The link to the cumulative info page is shown only while browsing, not while
                // picking.
                if (isChooose) {
                    tvLookInfo.setVisibility(View.GONE);
                } else {
                    tvLookInfo.setVisibility(View.VISIBLE);
                }
                // 设置可用红包和不可用红包
                if (isRebateCanUse(rebate)) {//可用红包
                    tvAmount.setTextColor(getResources().getColor(R.color.black));
                    tvAmount.setTextColor(getResources().getColor(R.color.dark_red));
                    accumulateUseInfo.setTextColor(getResources().getColor(R.color.black));
                } else {//不可用
                    tvAmount.setTextColor(getResources().getColor(R.color.sold_out_color));
                    tvName.setTextColor(getResources().getColor(R.color.sold_out_color));
                    accumulateUseInfo.setTextColor(getResources().getColor(R.color.sold_out_color));
                }
                // The fragment handles this tap in onClick under the lookInfoTv case.
                tvLookInfo.setOnClickListener(ChooseRedBagFragment.this);
                // The amount is rounded half-up to two decimals before formatting.
                tvAmount.setText(String.format(getActivity().getResources().getString(R.string.rebate_num),
                        new BigDecimal(rebate.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.red_bag_item, null, false);

                // The cast drops the fractional part, so an amount of 9.9 is shown as 9.
                int rebateAmount = (int) rebate.getAmount();
                Rebate rebateInfo = rebate.getRebate();

                TextView tvRebateIcon = (TextView) convertView.findViewById(R.id.redBagIcon);
                TextView tvRebateSrc = (TextView) convertView.findViewById(R.id.redBagSrc);
                TextView tvRebateReceiveTime = (TextView) convertView.findViewById(R.id.redBagReceiveTime);

                // 特定红包(id为10的红包)，达到使用额才能使用
                if (rebate.getRebate().getId() == 10) {
                    // The Rebate with id 10 gets a hint that it needs enough bought amount; every
                    // other rebate gets the general-use text.
                    tvRebateReceiveTime.setVisibility(View.VISIBLE);
                    tvRebateReceiveTime.setText(R.string.bought_amount_enough_can_use);
                } else {
                    tvRebateReceiveTime.setVisibility(View.VISIBLE);
                    tvRebateReceiveTime.setText(R.string.common_product_can_use);
                }

                // 设置可用红包和不可用红包
                if (isRebateCanUse(rebate)) {//可用红包
                    // The icon background is the same in both branches; only the text colours mark
                    // a rebate as unusable.
                    tvRebateIcon.setBackgroundResource(R.mipmap.rebate_bg);
                    tvRebateSrc.setTextColor(getActivity().getResources().getColor(R.color.black));
                    tvRebateReceiveTime.setTextColor(getActivity().getResources().getColor(R.color.black));
                } else {//不可用
                    tvRebateIcon.setBackgroundResource(R.mipmap.rebate_bg);
                    tvRebateSrc.setTextColor(getActivity().getResources().getColor(R.color.sold_out_color));
                    tvRebateReceiveTime.setTextColor(getActivity().getResources().getColor(R.color.sold_out_color));
                }
                tvRebateIcon.setText(String.format(getActivity().getResources().getString(R.string.rebate_num), rebateAmount));
                tvRebateSrc.setText(rebateInfo.getName());
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return userRebates.get(position);
        }

        @Override
        public int getCount() {
            return userRebates.size();
        }
    };

    /**
     * Reached only in choose mode. A usable rebate gets the bought amount attached and is returned
     * with RESULT_OK under REDBAG_CHOOSED_RESULT_KEY, and the activity closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();

        UserRebate userRebate = userRebates.get(position);
        boolean isUsed = isRebateCanUse(userRebate);
        // 可用红包
        if (isUsed) {
            userRebate.setHasBoughtAmount(hasBougntAmount);
            mBundle.putSerializable(REDBAG_CHOOSED_RESULT_KEY, userRebate);
            intent.putExtras(mBundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {// 不可用红包
            // For an unusable rebate nothing is returned and the screen stays open.
            userRebateAdapter.isEnabled(position);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the usage instructions page, built as the html5 base URL plus the instruction
            // path.
            case R.id.red_bag_use_instruction:
                UIHelper.showSingleWebView(getActivity(),
                        getActivity().getResources().getString(R.string.html5_url)
                                + getActivity().getResources().getString(R.string.hf_red_bag_use_instruct),
                        getActivity().getResources().getString(R.string.red_bag_use_instruction));
                break;
            case R.id.lookInfoTv:
                // Opens the info screen for cumulative red bags, reached from the link in a
                // cumulative row.
                UIHelper.showCumulateRedBagInfo(getActivity());
                break;
        }
    }

    class UserRebateHolder {
        TextView tvRebateIcon;
        TextView tvRebateSrc;
        TextView tvRebateReceiveTime;
    }
}
