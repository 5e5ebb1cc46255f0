/*
 * Shows the details of one purchased product order, combining the ProductOrder passed in the
 * arguments with the CustomerOrder fetched from the server. onCreateView reads the argument, keeps
 * its pay-back flag and profit, and requests the order detail by order number. The response
 * handler stores the CustomerOrder and the remaining days, then fillView writes names, dates,
 * amounts, rebate use, profit and bank card into the views. Tapping the product row opens that
 * product's detail, and onResume leaves the screen when AppContext.isPaySuccess is set.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.function.product.fragment.ProductFragment;
import com.cn.syrinix.silverfoxwealth.model.CustomerBank;
import com.cn.syrinix.silverfoxwealth.model.CustomerOrder;
import com.cn.syrinix.silverfoxwealth.model.Order;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.ProductCategoryPropertyEnum;
import com.cn.syrinix.silverfoxwealth.model.ProductOrder;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 已购产品详情
 */
public class BoughtSfProductDetailFragment extends BaseFragment {

    private TextView productNameTv;
    private TextView deadLineRemainDayTv;
    private TextView boughtTimeTv;
    private TextView deadLineTimeTv;
    private TextView beginProfitTimeTv;
    private TextView purchaseMoneyAmountTv;
    private TextView usedRebateAmountTv;
    private TextView profitAmountTv;
    private TextView bankCardNumTv;
    private View useRebateDiv;
    private RelativeLayout rlUseRebate;
    private RelativeLayout rlProduct;//产品

    String TAG = BoughtSfProductDetailFragment.class.getSimpleName();
    /**
     * Set from the fragment arguments; fillView reads its principal and pay-back flag, so it must
     * be non-null before any response is handled, which holds because the request is only sent
     * when it is.
     */
    private ProductOrder productOrder;
    /**
     * Null until the detail response arrives; onClick checks it so taps before then do nothing.
     */
    CustomerOrder customerOrder;
    /**
     * Profit from the argument order; shown only while the order is not paid back.
     */
    private Double profit;
    private boolean isPayBack;
    /**
     * Remaining days from the response; it must be set before fillView runs, because fillView
     * reads it.
     */
    int remainDay;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bought_product_detail, container, false);
        initView(view);
        // getArguments is dereferenced directly, so the fragment has to be created with an
        // arguments bundle; without the order in it, no request is sent and the views keep their
        // layout defaults.
        productOrder = (ProductOrder) getArguments().getSerializable(
                BoughtSfProductFragment.CLICKED_BOUGHT_PRODUCT_DETAIL_KEY);
        if (productOrder != null) {
            isPayBack = productOrder.isPayBack();
            profit = productOrder.getCustomerProfit();
            AssertRemote.getBoughtProductDetail(productOrder.getOrderNo(), getActivity()
                            .getResources().getString(R.string.action_assert_bought_product_detail),
                    boughtProductDetailHandler);
        }
        return view;
    }

    private void initView(View view) {
        productNameTv = (TextView) view.findViewById(R.id.productOrderName); //资产产品名称
        deadLineRemainDayTv = (TextView) view.findViewById(R.id.deadLineRemainDay); //剩余天数
        boughtTimeTv = (TextView) view.findViewById(R.id.boughtTime);   //购买日期
        deadLineTimeTv = (TextView) view.findViewById(R.id.deadLineTime);   //到期日期
        beginProfitTimeTv = (TextView) view.findViewById(R.id.beginProfitTime); //起息日（日期）
        purchaseMoneyAmountTv = (TextView) view.findViewById(R.id.purchaseMoneyAmount); //购买金额
        usedRebateAmountTv = (TextView) view.findViewById(R.id.usedRebateAmount); //使用返利
        useRebateDiv = view.findViewById(R.id.useRebateDivide);
        rlUseRebate = (RelativeLayout) view.findViewById(R.id.rlUseRebate);
        profitAmountTv = (TextView) view.findViewById(R.id.profitAmount);    //收益
        bankCardNumTv = (TextView) view.findViewById(R.id.bankCardNum);  //付款银行卡
        rlProduct = (RelativeLayout) view.findViewById(R.id.rlProduct);
        // The fragment itself is the listener, so taps are handled in onClick below.
        rlProduct.setOnClickListener(this);
    }

    private TextHttpResponseHandler boughtProductDetailHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            TLog.error(TAG, responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.error(TAG, responseString);
            Result<Order> result = JsonUtil.jsonToBean(responseString,
                    new TypeToken<Result<Order>>() {
                    }.getType());
            if (result != null) {
                customerOrder = result.getMsg().getCustomerOrder();
                // remainDay is stored before fillView is called, because fillView reads the field
                // rather than taking it as a parameter.
                remainDay = result.getMsg().getRemainingDays();
                if (customerOrder != null) {
                    // Any exception while filling is caught and dropped, so views set before the
                    // failing line keep their new text and the rest keep their defaults.
                    try {
                        fillView(customerOrder);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    final void fillView(CustomerOrder customerOrder) {
        productNameTv.setText(customerOrder.getProduct().getName());
        // The principal comes from the argument order, not the fetched one, with the unit string
        // appended.
        purchaseMoneyAmountTv.setText(productOrder.getCustomerPrincipal() + getActivity().getResources().getString(R.string.yuan));
        boughtTimeTv.setText(StringUtils.getFormatDate(customerOrder.getOrderTime() + "",
                "yyyy-MM-dd"));
        // Experience and novice products earn from the purchase itself, so they show a fixed
        // "right now" text; other products show their interest start date as given.
        if (customerOrder.getProduct().getCategory().getProperty()
                .equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())
                || customerOrder.getProduct().getCategory().getProperty()
                .equals(ProductCategoryPropertyEnum.NOVICE.toString())) {
            beginProfitTimeTv.setText(getActivity().getResources().getString(R.string.profit_right_now));
        } else {
            beginProfitTimeTv.setText(customerOrder.getProduct().getInterestDate());
        }
        
        // Paid back always wins. Not paid back with 0 days left shows the returning-money text.
        // Anything else, such as 12, is put into the remaining-days format string.
        if(remainDay == 0&&!productOrder.isPayBack()){
        	deadLineRemainDayTv.setText(getActivity().getResources().getString(R.string.returning_money));
        }else if(productOrder.isPayBack()){
        	deadLineRemainDayTv.setText(getActivity().getResources().getString(R.string.has_return));
        }else{
        	 deadLineRemainDayTv.setText(String.format(getActivity().getResources().getString(
                     R.string.deadline_remain_day), remainDay));
        	
        }

        if (customerOrder.getProduct().getCategory().getProperty()
                .equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())
                || customerOrder.getProduct().getCategory().getProperty()
                .equals(ProductCategoryPropertyEnum.NOVICE.toString())) {
            // For experience and novice products the maturity date counts from the order day.
            // Others count from the interest date, so a 30-day product matures 30 calendar days
            // after its start date.
            String day = getDeadLine(customerOrder.getProduct().getFinancePeriod(), StringUtils.getFormatDate(customerOrder.getOrderTime() + "",
                    "yyyy-MM-dd"));
            deadLineTimeTv.setText(day);
        } else {
            String day = getDeadLine(customerOrder.getProduct().getFinancePeriod(), customerOrder.getProduct()
                    .getInterestDate());
            deadLineTimeTv.setText(day);
        }

        // The used-rebate row only appears for COMMON products.
        if (isUseRebateVisible(customerOrder.getProduct())) {
            setUseRebateVisible(View.VISIBLE);
            usedRebateAmountTv.setText(String.valueOf(customerOrder.getUsedRebateAmount()) + getActivity().getResources().getString(R.string.yuan));
        } else {
            setUseRebateVisible(View.GONE);
        }

        // Once paid back, profit is the real amount minus principal, for example 10500 minus 10000
        // shows 500.
        if (!isPayBack) {
            profitAmountTv.setText(StringUtils.formatDoubleValue(profit) + getActivity().getResources().getString(R.string.yuan));
        } else {
            profitAmountTv.setText(StringUtils.formatDoubleValue(Double.valueOf(customerOrder.getRealAmount() - customerOrder.getPrincipal())) + getActivity().getResources().getString(R.string.yuan));
        }

        // setCompoundDrawables draws nothing without bounds, so the bank icon is sized to its own
        // minimum size first.
        CustomerBank customerBank = customerOrder.getBank();
        if (customerBank != null) {
            Drawable bankDrawable = CommonUtil.getBankDrawable(getActivity(),
                    customerBank.getSerialNO());
            bankDrawable.setBounds(0, 0, bankDrawable.getMinimumWidth(),
                    bankDrawable.getMinimumHeight());
            bankCardNumTv.setCompoundDrawables(bankDrawable, null, null, null);
            // Only the last four digits show, so "...12345678" becomes "5678"; a number shorter
            // than four characters throws, which the caller's try catches.
            bankCardNumTv.setText(customerBank.getBankNumber().substring(
                    customerBank.getBankNumber().length() - 4));
        }
    }

    /**
     * The divider and the row are switched together, so the layout never shows one without the
     * other.
     */
    private void setUseRebateVisible(int visiblity) {
        useRebateDiv.setVisibility(visiblity);
        rlUseRebate.setVisibility(visiblity);
    }

    /**
     * A null product gives false; otherwise the category and its property must be present.
     */
    private boolean isUseRebateVisible(Product product) {
        return product != null
                && product.getCategory().getProperty()
                .equals(ProductCategoryPropertyEnum.COMMON.toString());
    }

    /**
     * Whole days between two yyyy-MM-dd dates: the millisecond difference is integer-divided by
     * 86,400,000, so a start date and a date three days later give "3".
     */
    private String getProfit(String from, String to) {
        Date startDate = StringUtils.stringToDate("yyyy-MM-dd", from);
        long start = startDate.getTime();
        Date endDate = StringUtils.stringToDate("yyyy-MM-dd", to);
        long end = endDate.getTime();
        long diff = end - start;
        return String.valueOf(diff / (1000 * 60 * 60 * 24));
    }

    /**
     * 计算到期时间
     *
     * @param financePeriod 理财期限（天数）
     * @param buyDate       起算日期
     * @return 到期时间标准格式 yyyy-MM-dd 字符串
     */
    private String getDeadLine(int financePeriod, String buyDate) {
        // Calendar.add carries into the next month and year, so a 90-day period starting late in
        // the year lands correctly in the following year.
        Calendar c = Calendar.getInstance();
        c.setTime(StringUtils.stringToDate("yyyy-MM-dd", buyDate));
        c.add(Calendar.DAY_OF_YEAR, financePeriod);
        return StringUtils.dataFormt(c.getTime(), "yyyy-MM-dd");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlProduct:
                if (customerOrder != null) {
                    Bundle bundle = new Bundle();
                    // The product detail screen gets only the product id, under the key
                    // ProductFragment reads.
                    bundle.putSerializable(ProductFragment.SILVERFOXPRODUCTKEY,
                            customerOrder.getProduct().getId());
                    UIHelper.showSyriNixProductDetail(getActivity(), bundle,
                            R.layout.silver_fox_product_custom_view);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is global and is not cleared here, so while it stays set, each return to this
        // screen backs out at once.
        if (AppContext.isPaySuccess) {
            getActivity().onBackPressed();
        }
    }
}
