/*
 * Asks for the user's ID card number to continue password recovery for the cellphone number passed
 * in the arguments. The next button becomes red and clickable once the device is online and at
 * least 15 characters are entered. A tap validates the number with StringUtils.matchIdCard and
 * sends it, with the cellphone, to retrievePassword. mHandler maps the reply code either to the
 * reset screen, started with IDCARD_INPUT_REQUEST_CODE, or to an error toast. RESULT_OK from that
 * screen finishes the hosting activity with RESULT_OK.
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
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 验证身份证号
 */
public class IdcardInputFragment extends BaseFragment{
    ClearEditText cetIdcard;
    private Button btnNext;
    /**
     * Read in onAttach, sent with the recovery request and forwarded to the reset screen.
     */
    String cellphoneStr;
    String TAG = IdcardInputFragment.class.getSimpleName();
    /**
     * Request code for the reset screen; onActivityResult matches results against it.
     */
    public static int IDCARD_INPUT_REQUEST_CODE = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be created with an arguments Bundle holding the "cellphone" key from
        // FindPasswordFragment.
        cellphoneStr = getArguments().getString("cellphone");
    }

    @Override
    public View onCreateView(LayoutInflater local, ViewGroup group, Bundle bundle) {
        View view = local.inflate(R.layout.login_input_idcard, group, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIsReady();
    }

    private void checkIsReady() {
        if (prepare()) {
            btnNext.setBackgroundResource(R.drawable.red_btn_selector);
            btnNext.setClickable(true);
        } else {
            btnNext.setBackgroundResource(R.drawable.grey_btn);
            btnNext.setClickable(false);
        }
    }

    /**
     * Only here is the full ID card format checked. An invalid number shows a toast and sends
     * nothing; a valid one opens the wait dialog, which mHandler closes.
     */
    public void next() {
        if (!StringUtils.matchIdCard(cetIdcard.getText().toString())) {
            AppContext.showToast(R.string.tips_idcard_error);
        } else {
            showWaitDialog();
            UserRemote.retrievePassword(cellphoneStr,
                    cetIdcard.getText().toString(),
                    getActivity().getResources().getString(R.string.action_retrieve_password),
                    mHandler);
        }
    }

    /**
     * Both callbacks close the wait dialog that next() opened before the request.
     */
    private TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            hideWaitDialog();
            TLog.error(TAG, s);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            hideWaitDialog();
            TLog.error(TAG, s);
            Result<String> result = JsonUtil.jsonToBean(s, new TypeToken<Result<String>>() {
            }.getType());
            // If parsing yields null, nothing further is shown and the user stays on this screen.
            if (result != null) {
                // Codes 201, 404 and 304 all lead to the reset screen with the phone and ID card
                // numbers. Codes 401 and 406 show different toasts, and any other code shows
                // nothing.
                if (result.getCode() == 201 || result.getCode() == 404 || result.getCode() == 304) {
                    UIHelper.showRetrievePassword(
                            IdcardInputFragment.this,
                            IDCARD_INPUT_REQUEST_CODE,
                            cellphoneStr,
                            cetIdcard.getText().toString());
                } else if (result.getCode() == 401) {
                    AppContext.showToast(R.string.tips_check_idcard_error);
                } else if (result.getCode() == 406) {
                    AppContext.showToast(getActivity().getResources().getString(R.string.tips_user_not_exist));
                }
            }
        }
    };

    /**
     * Only length is checked here: 14 characters keep the button grey and 15 or more make it red,
     * while the format check waits for next(). When offline it shows a toast and returns false.
     */
    private boolean prepare() {
        boolean ready = false;
        if (!TDevice.hasInternet()) {
            AppContext.showToast(R.string.tips_no_internet);
        } else if (cetIdcard.getText().toString().length() >= 15) {
            ready = true;
        }
        return ready;
    }

    private void initView(View view) {
        cetIdcard = (ClearEditText) view.findViewById(R.id.idcard_input_et);
        cetIdcard.addTextChangedListener(mTextWatcher);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
    }

    /**
     * Runs after each edit, re-evaluating the button state through checkIsReady.
     */
    @Override
    protected void onAfterTextChanged(Editable s) {
        super.onAfterTextChanged(s);
        checkIsReady();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNext:
                // Unlike FindPasswordFragment, the tap calls next() directly, with no click
                // animation first.
                next();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK from the reset screen this result is passed up, so FindPasswordFragment,
        // which started this screen, also finishes.
        if (requestCode == IDCARD_INPUT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
