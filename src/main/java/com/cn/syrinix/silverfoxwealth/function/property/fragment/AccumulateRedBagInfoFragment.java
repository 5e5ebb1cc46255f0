/*
 * Loads the logged-in user's rebate history from the server and lists it. onAttach runs isPrepare,
 * which checks network and login, and only then sends the request with the user's account. The
 * response handler checks the server's code, parses the list of RebateDetail entries and sets a
 * RedBagDetailAdapter on the ListView that onCreateView found. The request goes out before
 * onCreateView, so the handler relies on redBagInfoLv being set by the time the response arrives.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.RebateDetail;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 返利明细
 */
public class AccumulateRedBagInfoFragment extends BaseFragment {
    private Context mContex;
    ListView redBagInfoLv;
    /**
     * Log tag, used by both handler callbacks.
     */
    String TAG = AccumulateRedBagInfoFragment.class.getCanonicalName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContex = activity;

        // If isPrepare fails, it has already shown the no-internet toast or the login screen, and
        // no request is sent, so the list stays empty.
        if (isPrepare()) {
            AssertRemote.getMyRebateInfo(AppContext.instance().getLoginUser().getAccount(),
                    getActivity().getResources().getString(R.string.action_assert_my_rebate_info),
                    rebateInfoHandler);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cumulate_red_bag_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        redBagInfoLv = (ListView) view.findViewById(R.id.cumulateRedBagInfoList);
    }

    /**
     * Receives the body as text and does its own JSON parsing, so every rule for what counts as
     * usable data is in onSuccess.
     */
    private TextHttpResponseHandler rebateInfoHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // A failure is only logged, so the list stays empty.
            TLog.error(TAG, responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.error(TAG, responseString);
            // A bare "[]" or an empty body means no history, so the ListView is left without an
            // adapter.
            if ("[]".equals(responseString) || StringUtils.isEmpty(responseString)) {

                return;
            }
            // The first parse reads the payload as Object, so the code can be checked before msg
            // is assumed to be a list.
            Result result = JsonUtil.jsonToBean(responseString,
                    new TypeToken<Result<Object>>() {
                    }.getType());
            if (result.getCode() != 200) {
                return;
            }
            // The body is parsed a second time with the real type, so msg comes back as a list of
            // RebateDetail.
            result = JsonUtil.jsonToBean(responseString,
                    new TypeToken<Result<List<RebateDetail>>>() {
                    }.getType());
            List<RebateDetail> rebateDetails = (List<RebateDetail>) result.getMsg();
            // A null or empty list leaves the ListView without an adapter, the same as the "[]"
            // case.
            if (rebateDetails == null || rebateDetails.size() <= 0) {
                return;
            }
            redBagInfoLv.setAdapter(new RedBagDetailAdapter(rebateDetails));
        }
    };

    /**
     * 验证是否登陆、是否有网络等
     */
    private boolean isPrepare() {
        // The network is checked before login, so with neither available only the no-internet
        // toast shows; the result is true only when both checks pass.
        boolean flag = false;
        if (!TDevice.hasInternet()) {
            AppContext.showToast(R.string.tips_no_internet);
        } else if (!AppContext.instance().isLogin()) {
            UIHelper.showLoginCellPhone(getActivity());
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Wraps the list it is given, and positions index straight into it, so getItemId is just the
     * position.
     */
    class RedBagDetailAdapter extends BaseAdapter {
        private List<RebateDetail> rebateDetails;

        RedBagDetailAdapter(List<RebateDetail> rebateDetails) {
            this.rebateDetails = rebateDetails;
        }

        @Override
        public int getCount() {
            return rebateDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return rebateDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RebateDetailHolder holder;
            // View-holder pattern: each row layout is inflated once, and its three TextViews are
            // cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new RebateDetailHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.cumulate_red_bag_info_item, null);
                holder.rebateChange = (TextView) convertView.findViewById(R.id.rebate_change);
                holder.rebateDirection = (TextView) convertView.findViewById(R.id.rebate_direction);
                holder.rebateTime = (TextView) convertView.findViewById(R.id.rebate_time);
                convertView.setTag(holder);
            } else {
                holder = (RebateDetailHolder) convertView.getTag();
            }

            RebateDetail rebateDetail = rebateDetails.get(position);
            if (rebateDetail != null) {
                float amount = rebateDetail.getAmount();
                String cellphone = rebateDetail.getCellphone();
                // The timestamp is turned into a string and formatted as month/day hour:minute.
                holder.rebateTime.setText(StringUtils.getFormatDate(
                        rebateDetail.getCreateTime() + "", "MM/dd HH:mm"));
                // A positive amount, or one with no order, is income, shown with "+" in dark red
                // next to the masked cellphone. Zero or negative with an order is spending, shown
                // in green next to the order's product name.
                if (amount > 0 || rebateDetail.getOrder() == null) {
                    // Income gets an explicit "+", for example an amount of 5 shows as "+"
                    // followed by the formatted 5.
                    holder.rebateChange.setText("+" + StringUtils.formatDoubleValue((double) amount));
                    holder.rebateChange.setTextColor(getResources().getColor(R.color.dark_red));
                    holder.rebateDirection.setText(String.format(getActivity().getResources()
                            .getString(R.string.cellphone_invest), StringUtils.hideCellNum(cellphone)));
                } else {
                    Product product = rebateDetail.getOrder().getProduct();
                    // No prefix here: a negative amount already carries its own minus sign from
                    // the number.
                    holder.rebateChange.setText(StringUtils.formatDoubleValue((double) amount));
                    holder.rebateChange.setTextColor(getResources().getColor(R.color.main_green));
                    holder.rebateDirection.setText(String.format(getActivity().getResources()
                            .getString(R.string.red_bag_use), product.getName()));
                }
            }
            return convertView;
        }
    }

    class RebateDetailHolder {
        TextView rebateChange;
        TextView rebateDirection;
        TextView rebateTime;
    }

}
