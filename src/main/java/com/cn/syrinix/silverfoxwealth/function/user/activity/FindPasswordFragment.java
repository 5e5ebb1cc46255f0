/*
 * Takes a cellphone number for password recovery and chooses the recovery path from the server's
 * answer. Each edit and each onResume run prepare through checkIsReady, which makes the next
 * button red and clickable only when the device is online and the number has 11 characters and
 * passes StringUtils.matchCellNum. A tap asks the server whether the number belongs to a customer.
 * customerHandler hands the answer to judgeWay, which either opens the ID card screen or calls
 * retrievePassword with an empty ID, after which noCustomerHandler opens the reset screen. When a
 * screen started with FIND_PWD_REQUEST_CODE returns RESULT_OK, the hosting activity also finishes
 * with RESULT_OK.
 */
package com.cn.syrinix.silverfoxwealth.function.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.ClickAnimation;
import com.cn.syrinix.silverfoxwealth.model.Customer;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class FindPasswordFragment extends BaseFragment {
    static final String TAG =  FindPasswordFragment.class.getSimpleName();
    ClearEditText cetCellphone;
    private Button nextBtn;
    /**
     * Request code for both screens opened from here, the ID card input and the password reset;
     * onActivityResult checks results against it.
     */
    public static int FIND_PWD_REQUEST_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_cellphone_input, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        cetCellphone = (ClearEditText) view.findViewById(R.id.login_cellphone_num_et);
        // Prefills the number passed under "cellphone"; a missing or empty value leaves the field
        // blank. The fragment needs an arguments Bundle.
        String cellphone = getArguments().getString("cellphone");
        if (!StringUtils.isEmpty(cellphone)) {
            cetCellphone.setText(cellphone);
        }
        cetCellphone.addTextChangedListener(mTextWatcher);
        nextBtn = (Button) view.findViewById(R.id.next);
        nextBtn.setOnClickListener(this);
    }

    /**
     * Called after each edit of the number field, so the button state tracks the text as it is
     * typed.
     */
    @Override
    protected void onAfterTextChanged(Editable s) {
        super.onAfterTextChanged(s);
        checkIsReady();
    }

    /**
     * On success the wait dialog is left open here, because the non-customer path in judgeWay
     * makes a second request and noCustomerHandler hides the dialog when that one ends.
     */
    private TextHttpResponseHandler customerHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            hideWaitDialog();
            TLog.error(TAG, responseString);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            TLog.error(TAG, s);
            Result<Customer> customerResult = JsonUtil.jsonToBean(s, new TypeToken<Result<Customer>>() {
            }.getType());
            boolean isCustomer;
            // Only a code equal to HTTP 200 (SC_OK) marks a customer; any other code, for example
            // 404, takes the non-customer path.
            if (HttpStatus.SC_OK == customerResult.getCode()) {
                isCustomer = true;
            } else {
                isCustomer = false;
            }
            judgeWay(isCustomer);
        }
    };

    /**
     * For a customer the dialog is hidden and the ID card screen opens with the number. Otherwise
     * the dialog stays up while recovery is requested without an ID card.
     */
    final void judgeWay(boolean isCustomer) {
        if (isCustomer) {
            hideWaitDialog();
            UIHelper.showIdcardNumInput(FindPasswordFragment.this,
                    FIND_PWD_REQUEST_CODE,
                    cetCellphone.getText().toString());
        } else {
            // The empty second argument is the ID card slot, which IdcardInputFragment fills with
            // the entered number.
            UserRemote.retrievePassword(cetCellphone.getText().toString(),
                    "",
                    getActivity().getResources().getString(R.string.action_retrieve_password),
                    noCustomerHandler);
        }
    }

    //默认非客户，直接找回登录密码
    TextHttpResponseHandler noCustomerHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            hideWaitDialog();
            TLog.error(TAG, s);
        }

        // The reset screen opens once a reply arrives; the parsed result is not consulted before
        // navigating.
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            hideWaitDialog();
            TLog.error(TAG, s);
            hideWaitDialog();
            final Result<String> result = JsonUtil.jsonToBean(s, new TypeToken<Result<String>>() {
            }.getType());
            // "noCustomer" is passed in the slot where IdcardInputFragment passes the ID card
            // number.
            UIHelper.showRetrievePassword(FindPasswordFragment.this,
                    FIND_PWD_REQUEST_CODE,
                    cetCellphone.getText().toString(),
                    "noCustomer");
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                // The click animation plays first, and next() runs from its callback.
                CommonUtil.animateClickView(v, new ClickAnimation() {
                    @Override
                    public void onClick(View view) {
                        // Asks the server whether the number entered is a customer's.
                        next();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * prepare is run again at tap time, so connectivity and the number format are checked once
     * more before the request is sent.
     */
    private void next() {
        if (prepare()) {
            showWaitDialog();
            UserRemote.judgeIsCustomer(cetCellphone.getText().toString(),
                    getActivity().getResources().getString(R.string.action_is_customer), customerHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIsReady();
    }

    /**
     * Ready means the red selector background and a clickable button; otherwise the button is grey
     * and ignores taps.
     */
    private void checkIsReady() {
        if (prepare()) {
            nextBtn.setBackgroundResource(R.drawable.red_btn_selector);
            nextBtn.setClickable(true);
        } else {
            nextBtn.setBackgroundResource(R.drawable.grey_btn);
            nextBtn.setClickable(false);
        }
    }

    /**
     * Offline: shows a toast and returns false. Length other than 11: returns false without a
     * toast, so a 10-character entry like "1234567890" just keeps the button grey. Length 11 but
     * failing matchCellNum: shows an illegal-number toast. Because this runs on every edit, the
     * offline toast repeats with each keystroke.
     */
    private boolean prepare() {
        boolean ready = false;
        if (!TDevice.hasInternet()) {
            AppContext.showToast(R.string.tips_no_internet);
        } else if (cetCellphone.getText().toString().length() == 11) {
            if (!StringUtils.matchCellNum(cetCellphone.getText().toString())) {
                AppContext.showToast(R.string.tips_illegal_cellphone);
            } else {
                ready = true;
            }
        }
        return ready;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this request code closes the flow; a cancelled child screen leaves
        // the user on this screen.
        if (requestCode == FIND_PWD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
