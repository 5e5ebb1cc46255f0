/*
 * Handles the reply to the silver-for-phone-credit request from ChangePhoneFareFragment. The body
 * is parsed as a Result with a String message, and only its code is used, which is handed to
 * judgeCode. A body that does not parse, or a failed request, is only logged.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class PhoneFareHandler extends TextHttpResponseHandler {
    private final ChangePhoneFareFragment fragment;

    PhoneFareHandler(ChangePhoneFareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        TLog.error(fragment.TAG, responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        TLog.error(fragment.TAG, responseString);
        Result<String> rs = JsonUtil.jsonToBean(responseString,
                new TypeToken<Result<String>>() {
                }.getType());
        if (rs != null) {
            fragment.judgeCode(rs.getCode());
        }
    }

}
