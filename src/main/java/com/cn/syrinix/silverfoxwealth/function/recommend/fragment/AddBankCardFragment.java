/*
 * A bank-card binding screen: it collects a card number, holder name and ID-card number plus a
 * bank picked from a separate list, then checks them through a chain of asynchronous HTTP calls. A
 * tap on the bind button refreshes the user's info. If needed it checks the ID card, then fetches
 * the MD5 key, looks up the card, and either returns at once or asks the server to confirm a
 * locally computed signature. Handlers share selectedBank, mLianlianBank, mToCheckBankCard and the
 * static CommonConstant.MD5_KEY. On success the verified bank is returned to the hosting activity
 * as its result.
 */
package com.cn.syrinix.silverfoxwealth.function.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.JniSrc;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.LianlianBank;
import com.cn.syrinix.silverfoxwealth.model.Md5KeyInfo;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.ToCheckBankCard;
import com.cn.syrinix.silverfoxwealth.model.ToSignBankNum;
import com.cn.syrinix.silverfoxwealth.model.UnionPayBank;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.RecommendRemote;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.util.lianlian.BaseHelper;
import com.cn.syrinix.silverfoxwealth.util.lianlian.Md5Algorithm;
import com.cn.syrinix.silverfoxwealth.widget.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class AddBankCardFragment extends BaseFragment {
    /**
     * Returned from getUITag and used as the log tag in several handlers below.
     */
    String TAG = AddBankCardFragment.class.getCanonicalName();

    public static String BUNDLE_KEY_SELECT_BANK = "selectedBank";
    /**
     * Extras key under which the verified LianlianBank is put into the result intent handed back
     * to the calling activity.
     */
    public static String ADD_BANK_RESULT = "addedbank";

    private RelativeLayout rlSupportBanks;
    private TextView tvSelectedBank;
    private Button btnBand;
    ClearEditText cetCardNum;
    ClearEditText cetUserName;
    ClearEditText cetUserIdcardNum;

    /**
     * Filled by bandCardHandler from the card-lookup response, then given the entered card number,
     * ID and name before being returned as the result.
     */
    LianlianBank mLianlianBank;
    /**
     * Holds the entered details plus the locally computed signature; checkBankCardHandler compares
     * the server's signature against this one.
     */
    ToCheckBankCard mToCheckBankCard;
    /**
     * Stays null until onActivityResult receives a bank, and isPrepare refuses to enable binding
     * while it is null. Its serial number must match the bank code returned by the card lookup.
     */
    UnionPayBank selectedBank;

    /**
     * Request code passed to the bank list screen; onActivityResult only handles results carrying
     * this same value.
     */
    private static int GET_SELECTED_BANK_REQUEST_CODE = 1;

    @Override
    protected String getUITag() {
        return TAG;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_bank_card, container, false);
        // Views and listeners must be wired before returning, because checkIsPrepare at the end of
        // initView reads every field and the button.
        initView(v);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, and pans the window instead of
        // resizing it when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initView(View view) {

        rlSupportBanks = (RelativeLayout) view.findViewById(R.id.getSupportBanks);
        rlSupportBanks.setOnClickListener(this);

        tvSelectedBank = (TextView) view.findViewById(R.id.tvSelectedBank);
        btnBand = (Button) view.findViewById(R.id.band_btn);
        btnBand.setOnClickListener(this);

        cetCardNum = (ClearEditText) view.findViewById(R.id.userCardNum);
        cetCardNum.addTextChangedListener(mTextWatcher);
        // Limits the card field to a numeric keyboard; the length rule itself is enforced in
        // isPrepare.
        cetCardNum.setInputType(InputType.TYPE_CLASS_NUMBER);

        cetUserIdcardNum = (ClearEditText) view.findViewById(R.id.cet_card_num);
        cetUserIdcardNum.addTextChangedListener(mTextWatcher);

        cetUserName = (ClearEditText) view.findViewById(R.id.cet_name);
        cetUserName.addTextChangedListener(mTextWatcher);

        // When the logged-in user already has a name on file, name and ID are prefilled and locked
        // against editing. Any exception while reading the login user is swallowed, leaving both
        // fields editable and empty.
        try {
            if (!StringUtils.isEmpty(AppContext.instance().getLoginUser().getName())) {
                cetUserName.setText(AppContext.instance().getLoginUser().getName());
                cetUserIdcardNum.setText(AppContext.instance().getLoginUser().getIdcard());
                cetUserName.setEnabled(false);
                cetUserIdcardNum.setEnabled(false);
                cetUserName.setFocusable(false);
                cetUserIdcardNum.setFocusable(false);
            }
        }catch (Exception e){}
        // Sets the initial button state; on a new fragment no bank is selected yet, so this leaves
        // the button grey and unclickable.
        checkIsPrepare();
    }

    @Override
    protected void onAfterTextChanged(Editable s) {
        super.onAfterTextChanged(s);
        checkIsPrepare();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getSupportBanks:
                // Opens the supported-bank list with the bank name currently shown; the choice
                // comes back through onActivityResult.
                UIHelper.showSupportBanks(
                        this,
                        GET_SELECTED_BANK_REQUEST_CODE,
                        tvSelectedBank.getText().toString());
                break;
            case R.id.band_btn:
                // The analytics event is sent on every tap, before readiness is checked.
                MobclickAgent.onEvent(getActivity(), "sure_add_bank_card");
                // The wait dialog opened here stays up through the whole request chain; each
                // handler's terminal branch is expected to hide it.
                if (isPrepare()) {
                    showWaitDialog(R.string.is_checking_info);
                    // First step of the chain: refresh the user record, continued in
                    // userInfoHandler.
                    UserRemote.getUserInfo(
                            AppContext.instance().getLoginUser().getAccount(),
                            getActivity().getResources().getString(R.string.action_get_user_info),
                            userInfoHandler);
                }
                break;
        }
    }

    /**
     * Shared failure exit for the user-info and ID-check steps: closes the wait dialog and shows a
     * generic check-failed toast.
     */
    final void infoCheckError(){
        hideWaitDialog();
        AppContext.showToast(R.string.info_check_error);
    }

    /**
     * Continues the chain after the user refresh. A user with a name goes straight to the MD5 key
     * fetch. A user without one first has the entered ID number checked by checkIdCardHandler.
     */
    private TextHttpResponseHandler userInfoHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] availableHeaders, String responseString, Throwable throwable) {
            TLog.error("更新用户信息---error-->",responseString);
            infoCheckError();
        }

        @Override
        public void onSuccess(int statusCode, Header[] availableHeaders, String responseString) {
            TLog.error("更新用户信息---success-->", responseString);
            // Parsed once with an Object payload just to read the status code, and parsed again
            // with the concrete type only when the code is 200.
            Result<Object> testResult = JsonUtil.jsonToBean(responseString,new TypeToken<Result<Object>>(){}.getType());
            if (testResult.getCode() == 200){
                Result<User> result = JsonUtil.jsonToBean(responseString,new TypeToken<Result<User>>(){}.getType());
                User loginUser = result.getMsg();
                if (loginUser != null) {
                    // Stores the refreshed user so later getLoginUser calls, such as the name test
                    // in bandCardHandler, see the current data.
                    AppContext.instance().saveLoginInfo(getActivity(),loginUser,"login_user_obj");
                    if (!StringUtils.isEmpty(loginUser.getName())){
                        cetUserName.setText(loginUser.getName());
                        cetUserIdcardNum.setText(loginUser.getIdcard());
                        cetUserName.setEnabled(false);
                        cetUserIdcardNum.setEnabled(false);
                        // The identity is already on file, so the ID availability check is skipped
                        // and the flow moves straight to fetching the key.
                        RecommendRemote.getMd5Key(getActivity().getResources().getString(R.string.action_get_md5_key),getMD5_KEYHandler);
                    }else{
                        RecommendRemote.checkIdCardNum(getActivity().
                                        getResources().getString(R.string.action_check_id_card_is_enable),
                                cetUserIdcardNum.getText().toString(),checkIdCardHandler);
                    }
                }
            }else {
                infoCheckError();
            }

        }
    };

    /**
     * Obtains the signing key. A 200 response carries a key and a sign; outside test builds they
     * are turned into CommonConstant.MD5_KEY by JniSrc.getRealKey. A 401 sends the user back to
     * login; other codes end with an error toast.
     */
    TextHttpResponseHandler getMD5_KEYHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            TLog.error(TAG, response);
            hideWaitDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            TLog.error(TAG, response);
            Result<Object> result = JsonUtil.jsonToBean(response,
                    new TypeToken<Result<Object>>() {
                    }.getType());
            if (200 == result.getCode()) {
                Result<Md5KeyInfo> key = JsonUtil.jsonToBean(response,
                        new TypeToken<Result<Md5KeyInfo>>() {
                        }.getType());
                String KEY = key.getMsg().getKey();
                String SIGN = key.getMsg().getSign();
                // In test builds MD5_KEY is left as it already is, so the emptiness check below
                // decides whether the flow can continue.
                if (!getResources().getBoolean(R.bool.isTest)) {//如果不为测试状态，启用解密
                    CommonConstant.MD5_KEY = JniSrc.getRealKey(SIGN, KEY);
                }

                // MD5_KEY is static and is read later in bandCardHandler to sign the card details,
                // so an empty key stops the chain here.
                if (StringUtils.isEmpty(CommonConstant.MD5_KEY)) {
                    AppContext.showToast(R.string.get_md5_key_error);
                    hideWaitDialog();
                } else {
                    //检查银行卡信息是否对应 绑定卡
                    RecommendRemote.checkBankCard(
                            getActivity().getResources().getString(R.string.action_lianlian_user_bank_card),
                            cetCardNum.getText().toString(),
                            bandCardHandler);
                }
            } else if (401 == result.getCode()) {
                AppContext.showToast(R.string.account_is_effectless);
                UIHelper.showLoginCellPhone(getActivity());
            } else {
                AppContext.showToast(R.string.get_md5_key_error);
                hideWaitDialog();
            }
        }
    };
    /**
     * Result of the ID availability check. Code 200 continues to the key fetch; 201 means the ID
     * is already in use. Any other code is reported as a non-existent ID, and a null parse uses
     * the generic failure exit.
     */
    TextHttpResponseHandler checkIdCardHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            TLog.error("检查身份证号是否可用-------->",s);
            infoCheckError();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            TLog.error("检查身份证号是否可用-------->", s);
            Result<String> result = JsonUtil.jsonToBean(s,new TypeToken<Result<String>>(){}.getType());
            if (result != null){
                if (result.getCode() == 200){
                    RecommendRemote.getMd5Key(getActivity().getResources().getString(R.string.action_get_md5_key),getMD5_KEYHandler);
                }else if (result.getCode() == 201){
                    AppContext.showToast(getActivity().getResources().getString(R.string.id_card_is_used));
                    //身份证号已被使用
                    hideWaitDialog();
                }else {
                    AppContext.showToast(getActivity().getResources().getString(R.string.no_such_idcard));
                    //不存在该身份证号
                    hideWaitDialog();
                }
            }else {
                infoCheckError();
            }
        }
    };

    /**
     * Result of the card lookup. Code 200 with a ret_code of "0000" is required, and the returned
     * bank code must equal the selected bank's serial number. Every other path shows an error
     * toast and closes the dialog.
     */
    TextHttpResponseHandler bandCardHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            TLog.error(TAG, response);
            AppContext.showToast(R.string.tips_search_bank_card_error);
            hideWaitDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            TLog.error(TAG, response);
            Result<Object> result = JsonUtil.jsonToBean(response,
                    new TypeToken<Result<Object>>() {
                    }.getType());

            if(result != null) {
                if (result.getCode() == 200) {
                    Result<LianlianBank> lLBResult = JsonUtil.jsonToBean(response,
                            new TypeToken<Result<LianlianBank>>() {
                            }.getType());
                    mLianlianBank = lLBResult.getMsg();
                    // "0000" is the only ret_code accepted as a successful lookup; any other
                    // value, or a missing payload, takes the lookup-error branch.
                    if ((mLianlianBank != null) && ("0000".equals(mLianlianBank.getRet_code()))) {
                        //检查银行名称和银行卡卡号是否对应
                        if (selectedBank.getSerialNO().equals(mLianlianBank.getBank_code())){
                            //生成银行卡信息签名
                            ToSignBankNum toSignBankNum = new ToSignBankNum(cetUserName.getText().toString(),
                                    cetUserIdcardNum.getText().toString(),
                                    cetCardNum.getText().toString(),
                                    "MD5");
                            // The name, ID, card number and the literal "MD5" are ordered by
                            // sortParamForSignCard into one string, which is then signed with the
                            // shared MD5_KEY.
                            String sign = BaseHelper
                                    .sortParamForSignCard(toSignBankNum);
                            sign = Md5Algorithm.getInstance().sign(sign, CommonConstant.MD5_KEY);
                            TLog.error("签名签名签名", sign);
                            mToCheckBankCard = new ToCheckBankCard(cetUserName.getText().toString(),
                                    cetUserIdcardNum.getText().toString(),
                                    cetCardNum.getText().toString(),
                                    sign);
                            // Users without a name on file need a server-side check of the card,
                            // whose reply is compared with this signature. Users with a name
                            // return the bank directly.
                            if(StringUtils.isEmpty(AppContext.instance().getLoginUser().getName())) {
                                //check银行卡
                                RecommendRemote.checkUserBankCard(
                                        AppContext.instance().getLoginUser().getAccount(),
                                        mToCheckBankCard,
                                        getActivity().getResources().getString(R.string.action_check_user_bank_card),
                                        checkBankCardHandler
                                );
                            }else{
                               // Direct return for users already named: the dialog closes and the
                               // result is built the same way as in checkBankCardHandler.
                               hideWaitDialog();

                                mLianlianBank.setBankNumber(cetCardNum.getText().toString());
                                mLianlianBank.setUserIdcardNum(cetUserIdcardNum.getText().toString());
                                mLianlianBank.setUserName(cetUserName.getText().toString());

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(ADD_BANK_RESULT, mLianlianBank);
                                intent.putExtras(bundle);
                                // The hosting activity is finished with RESULT_OK; its caller
                                // reads the bank from the extras under ADD_BANK_RESULT.
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        }else{
                            AppContext.showToast(R.string.tips_card_num_not_suit_bank_name);
                            hideWaitDialog();
                        }
                    } else {
                        AppContext.showToast(R.string.tips_search_bank_card_error);
                        hideWaitDialog();
                    }
                } else {
                    AppContext.showToast(R.string.tips_search_bank_card_error);
                    hideWaitDialog();
                }
            }else {
                AppContext.showToast(R.string.tips_search_bank_card_error);
                hideWaitDialog();
            }
        }
    };

    /**
     * Final server check for users without a name on file. The dialog is hidden first, so every
     * outcome ends it. Success requires code 200 and a returned signature string equal to
     * mToCheckBankCard's sign.
     */
    TextHttpResponseHandler checkBankCardHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            hideWaitDialog();
            TLog.error(TAG, response);
            AppContext.showToast(R.string.tips_search_bank_card_error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            hideWaitDialog();
            TLog.error(TAG, response);
            Result<Object> result = JsonUtil.jsonToBean(response,
                    new TypeToken<Result<Object>>() {
                    }.getType());

            if(result.getCode() == 200){
                Result<String> resultStr = JsonUtil.jsonToBean(response,
                        new TypeToken<Result<String>>() {
                        }.getType());
                String prepareSign = resultStr.getMsg();
                TLog.error("签名签名签名", mToCheckBankCard.getSign());
                // Any mismatch leaves the screen open and shows the mismatch tip instead of
                // returning a result.
                if(mToCheckBankCard.getSign().equals(prepareSign)){
                    mLianlianBank.setBankNumber(cetCardNum.getText().toString());
                    mLianlianBank.setUserIdcardNum(cetUserIdcardNum.getText().toString());
                    mLianlianBank.setUserName(cetUserName.getText().toString());

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ADD_BANK_RESULT, mLianlianBank);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else {
                    AppContext.showToast(R.string.tips_twith_not_same_five_minute_later);
                }
            }else{
                AppContext.showToast(R.string.tips_search_bank_card_error);
            }
        }
    };

    /**
     * Ready only when online, name and ID are non-empty, a bank is selected, and the card number
     * has 16 to 20 characters inclusive. For example, 19 digits pass, while 15 or 21 fail. Because
     * this runs on every edit, being offline shows the toast on each change.
     */
    private boolean isPrepare() {
        boolean isPrepare = false;
        if (!TDevice.hasInternet()) {
            AppContext.showToast(R.string.tips_no_internet);
        } else if (!StringUtils.isEmpty(cetUserName.getText().toString()) &&
                !StringUtils.isEmpty(cetUserIdcardNum.getText().toString()) &&
                selectedBank != null) {
            String bankNum = cetCardNum.getText().toString();
            if((bankNum.length() <= 20) && (bankNum.length() >= 16)){
                isPrepare = true;
            }
        }
        return isPrepare;
    }

    /**
     * Toggles the bind button between the red selectable style with clicks enabled and the grey
     * style with clicks disabled.
     */
    private void checkIsPrepare() {
        if (isPrepare()) {
            btnBand.setBackgroundResource(R.drawable.red_btn_selector);
            btnBand.setClickable(true);
        } else {
            btnBand.setBackgroundResource(R.drawable.grey_btn);
            btnBand.setClickable(false);
        }
    }

    /**
     * Takes the bank chosen in the supported-bank list. Only results for
     * GET_SELECTED_BANK_REQUEST_CODE with RESULT_OK are used. A null bank in the extras keeps the
     * previous selection and label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取选择的银行
        if (requestCode == GET_SELECTED_BANK_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                UnionPayBank bank = (UnionPayBank) data.getExtras()
                        .getSerializable(SupportBanksFragment.SUPPORT_BANK_RESULT);
                if (bank != null) {
                    selectedBank = bank;
                    tvSelectedBank.setText(selectedBank.getName());
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
