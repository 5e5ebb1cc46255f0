/*
 * Handles the reply to the bought-product request sent when BoughtSfProductFragment creates its
 * view, and writes straight into the fragment's package-visible fields. Both outcomes hide the
 * wait dialog. A failure shows the empty panel and hides the title row and the list. A code-200
 * success stores the full order list, filters it into groups for the current tab, rebuilds the
 * child lists and attaches a new adapter.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.view.View;

import com.cn.syrinix.silverfoxwealth.function.property.adapter.BoughtSfProductAdapter;
import com.cn.syrinix.silverfoxwealth.model.ProductOrder;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

class BoughtProductHandler extends TextHttpResponseHandler {
    private final BoughtSfProductFragment fragment;

    BoughtProductHandler(BoughtSfProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        TLog.error(fragment.TAG, responseString);
        fragment.hideWaitDialog();
        fragment.llProductTitle.setVisibility(View.GONE);
        fragment.llNoProduct.setVisibility(View.VISIBLE);
        fragment.changeBtnState(1);
        fragment.myExpandableListView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        TLog.error(fragment.TAG, responseString);
        fragment.hideWaitDialog();
        Result<List<ProductOrder>> rs = JsonUtil.jsonToBean(responseString,
                new TypeToken<Result<List<ProductOrder>>>() {
                }.getType());
        // Only code 200 changes the view. Other codes, or a body that does not parse, leave it as
        // it was, with the dialog already hidden.
        if (rs != null && rs.getCode() == 200) {
            // datas keeps the unfiltered list, so the tab clicks can filter it again without
            // another request.
            fragment.datas = rs.getMsg();
            try {
                fragment.getSfProductP(fragment.datas);
                // Passing null gives each group an empty child list, except a group at
                // clickedGropPosition, whose slot holds null.
                fragment.initChildDataSrc(null);
                // Runs after filtering, because it reads productOrdersP to choose between the list
                // and the empty panel.
                fragment.changeBtnState(1);
                if (fragment.productOrdersP != null) {
                    fragment.sfProductAdapter = new BoughtSfProductAdapter(fragment.productOrdersP,
                            fragment.getActivity(), fragment.productOrdersC);
                    fragment.myExpandableListView.setAdapter(fragment.sfProductAdapter);
                }
            } catch (Exception e) {
            }
        }

    }

}
