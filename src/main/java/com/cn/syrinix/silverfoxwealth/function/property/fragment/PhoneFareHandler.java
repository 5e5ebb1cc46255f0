package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Passes the server result code to judgeCode.
 */
class PhoneFareHandler extends TextHttpResponseHandler {
    private final ChangePhoneFareFragment fragment;

    PhoneFareHandler(ChangePhoneFareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
        // A failed request is only logged, so the user sees no message.
        TLog.error(fragment.TAG, arg2);
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, String arg2) {
        TLog.error(fragment.TAG, arg2);
        Result<String> rs = (Result<String>) JsonUtil.jsonToBean(arg2,
                new TypeToken<Result<String>>() {
                }.getType());
        // An unparseable reply gives no feedback either.
        if (rs != null) {
            fragment.judgeCode(rs.getCode());
        }
    }

}
