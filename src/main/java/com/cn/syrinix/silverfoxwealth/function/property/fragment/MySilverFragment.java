/*
 * Shows the user's silver balance and leads to related screens. onCreateView binds the views, then
 * starts an async request through AssertRemote for page silverPage of the user's silver data. The
 * response handler parses the JSON into a Silver, keeps its detail list in silverDetails and
 * writes the total into silverAmountTv. onClick hands that stored list to the detail screen, opens
 * an instruction web page, or opens the phone-fare exchange screen. Because the handler and the
 * click path share silverDetails, a tap before a response is parsed passes the initial empty list.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Silver;
import com.cn.syrinix.silverfoxwealth.model.SilverDetail;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.google.gson.reflect.TypeToken;

import org.apache.http.Header;

import java.util.ArrayList;

public class MySilverFragment extends BaseFragment {
    String TAG = MySilverFragment.class.getSimpleName();

    private TextView silverAmountTv;

    private TextView lookSilverDetailTv;

    private TextView tvChangePhoneFare;

    private TextView tvMySilverGetInstruct;

    /**
     * Page number sent with the request; nothing in this class changes it from 1.
     */
    private int silverPage = 1;

    /**
     * Replaced as a whole by the parsed response's list, not appended to.
     */
    protected ArrayList<SilverDetail> silverDetails = new ArrayList<SilverDetail>();


    /**
     * Bundle key for the detail list; the receiving screen must read it under the same key.
     */
    public static String SILVER_DETAIL_LIST_KEY = "silverdetail";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_silver, container, false);
        initView(view);
        // Needs a logged-in user, since getLoginUser() is dereferenced here. The result arrives
        // later in mSilverHander, which is why initView has already bound the views it writes to.
        AssertRemote.getMySilver(AppContext.instance().getLoginUser().getAccount(), silverPage,
                getActivity().getResources().getString(R.string.action_assert_my_silver), mSilverHander);
        return view;
    }

    private void initView(View view) {
        silverAmountTv = (TextView) view.findViewById(R.id.silverAmount);
        lookSilverDetailTv = (TextView) view.findViewById(R.id.look_silver_detail);
        lookSilverDetailTv.setOnClickListener(this);
        tvMySilverGetInstruct = (TextView) view.findViewById(R.id.silver_get_instruct);
        tvMySilverGetInstruct.setOnClickListener(this);
        tvChangePhoneFare = (TextView) view.findViewById(R.id.change_phone_fare);
        tvChangePhoneFare.setOnClickListener(this);
    }

    /**
     * Callbacks for the async HTTP request. onSuccess parses the body and updates the screen;
     * onFailure only logs.
     */
    private TextHttpResponseHandler mSilverHander = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            TLog.error(TAG, responseString);
            // The TypeToken gives Gson the target type. A null result skips every update, so the
            // previous list and text stay.
            Silver silver = JsonUtil.jsonToBean(responseString, new TypeToken<Silver>() {
            }.getType());
            if (null != silver) {
                silverDetails = silver.getDetailList();
                // Exceptions from fillView are swallowed, so the amount text simply stays as it
                // was. One such case is getActivity() returning null after the fragment is
                // detached.
                try {
                    fillView(silver);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            TLog.error(TAG, responseString);
        }
    };

    /**
     * Puts silver.getSilver() into the silver_amount_total format string.
     */
    final void fillView(Silver silver) {
        silverAmountTv.setText(String.format(getActivity().getResources().getString(R.string.silver_amount_total),
                silver.getSilver()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.look_silver_detail: {
                MobclickAgent.onEvent(getActivity(), "silver_detail");

                Bundle bundle = new Bundle();
                // Stored as Serializable; the list is an ArrayList, so it can go into the Bundle.
                bundle.putSerializable(SILVER_DETAIL_LIST_KEY, silverDetails);
                UIHelper.showSilverDetail(this.getActivity(), bundle);
                break;
            }
            case R.id.silver_get_instruct:
                MobclickAgent.onEvent(getActivity(), "silver_use_instruct");
                // The page URL is the html5_url base followed by the hf_silver_use_instruct path,
                // and the page is titled user_instruct.
                UIHelper.showSingleWebView(
                        getActivity(),
                        getActivity().getResources().getString(R.string.html5_url)
                                + getString(R.string.hf_silver_use_instruct), getString(R.string.user_instruct));
                break;
            case R.id.change_phone_fare:
                UIHelper.showChangePhoneFare(getActivity());
                break;
            default:
                break;
        }
    }


}
