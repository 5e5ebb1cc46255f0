/*
 * Handles the child-order reply requested when a group is clicked in BoughtSfProductFragment. A
 * code-200 reply with at least one order rebuilds the fragment's child lists and refreshes the
 * adapter. The orders go to whatever group clickedGropPosition holds when the reply arrives. A
 * failure, another code or an empty list only logs the body.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import com.cn.syrinix.silverfoxwealth.model.ProductOrder;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

class ChildProductHandler extends TextHttpResponseHandler {
    private final BoughtSfProductFragment fragment;

    ChildProductHandler(BoughtSfProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        TLog.error(fragment.TAG, responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        TLog.error(fragment.TAG, responseString);
        Result<List<ProductOrder>> rs = JsonUtil.jsonToBean(responseString,
                new TypeToken<Result<List<ProductOrder>>>() {
                }.getType());
        if (rs != null && rs.getCode() == 200) {
            List<ProductOrder> childList = rs.getMsg();
            // An empty list returns without touching productOrdersC, so the group keeps its
            // current children.
            if (childList != null && childList.size() > 0) {
                fragment.initChildDataSrc(childList);
                fragment.sfProductAdapter.notifyDataSetInvalidated();
            }
        }
    }

}
