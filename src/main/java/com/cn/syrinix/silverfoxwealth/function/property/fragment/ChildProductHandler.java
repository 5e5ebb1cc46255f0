package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import com.cn.syrinix.silverfoxwealth.model.ProductOrder;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * Fills the child rows of the group that was clicked.
 */
class ChildProductHandler extends TextHttpResponseHandler {
    private final BoughtSfProductFragment fragment;

    ChildProductHandler(BoughtSfProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
        TLog.error(fragment.TAG, arg2);
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, String arg2) {
        TLog.error(fragment.TAG, arg2);
        Result<List<ProductOrder>> rs = (Result<List<ProductOrder>>) JsonUtil.jsonToBean(arg2,
                new TypeToken<Result<List<ProductOrder>>>() {
                }.getType());
        if (rs != null && rs.getCode() == 200) {
            List<ProductOrder> childList = (List<ProductOrder>) rs.getMsg();
            // A null or empty answer keeps the current children.
            if (childList != null && childList.size() > 0) {
                // Placed under clickedGropPosition as it is when the response arrives, so a later
                // group click wins.
                fragment.initChildDataSrc(childList);
                fragment.sfProductAdapter.notifyDataSetInvalidated();
            }
        }
    }

}
