/*
 * Shows a cached, pull-to-refresh expandable list of products drawn from the three lists of one
 * FundSfProducts object, and opens a detail screen when a child in the first group is tapped.
 * Requests go through ProductRemote with the inherited mHandler. The JSON reply is parsed by
 * parseBaseEntity into FundSfProducts, and a cached copy is cast back by readEntity.
 * executeOnLoadDataSuccess keeps the result in mFundSfProducts, builds a new adapter from it and
 * the type names loaded in onAttach, then expands every group. The success and failure handlers
 * both hide the wait dialog and stop the refresh spinner, so a first load and a pull-to-refresh
 * end the same way.
 */
package com.cn.syrinix.silverfoxwealth.function.product.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseCacheFragment;
import com.cn.syrinix.silverfoxwealth.function.product.adapter.FundSfProductListAdapter;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.model.Fund;
import com.cn.syrinix.silverfoxwealth.model.FundSfProducts;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.remote.ProductRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.expandablelist.MyExpandableListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SilverSfProductFragment extends BaseCacheFragment implements
        SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * Bundle keys: SILVERFOXPRODUCTKEY carries a product id to the detail screen, and the other
     * two are the keys that onChildClick uses for Fund objects from groups 1 and 2.
     */
    public static String SILVERFOXPRODUCTKEY = "silverfoxproductdetail";
    public static String MYFPRODUCTKEY = "myfproductkey";
    public static String SHAREFPRODUCTKEY = "sharefproductkey";
    private MyExpandableListView expandableListView;
    private String PRODUCT_CATCHE_KEY = "main_product_cache";
    private SwipeRefreshLayout swip;
    private List<List<BaseEntity>> products;
    private FundSfProductListAdapter mProductListAdapter;
    private List<String> productTypes = new ArrayList<String>();
    private Context mContex;
    private String TAG = ProductFragment.class.getSimpleName();
    /**
     * Last loaded data, which onChildClick indexes into; it stays null until the first successful
     * load.
     */
    private FundSfProducts mFundSfProducts;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContex = activity;
        // Read here rather than in the field initializer because getResources needs the fragment
        // to be attached. The list from Arrays.asList has a fixed size.
        productTypes = Arrays.asList(getResources().getStringArray(R.array.product_type));
    }

    @Override
    protected String getCacheKey() {
        return PRODUCT_CATCHE_KEY;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.main_financial_product;
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // The wait dialog is shown only on this path; onRefresh relies on the swipe spinner
        // instead.
        showWaitDialog();
        ProductRemote.getProductList(getString(R.string.action_silver_fox_wealth_product_list), mHandler);
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void handleFailureHttpResponse(String responseString) {
        super.handleFailureHttpResponse(responseString);
        hideWaitDialog();
        // The spinner is stopped only while the layout is shown, but the wait dialog is hidden in
        // every case.
        if (swip.isShown()) {
            swip.setRefreshing(false);
        }
    }

    @Override
    protected boolean isNeedCache() {
        return true;
    }

    @Override
    protected BaseEntity readEntity(Serializable serializable) {
        return (FundSfProducts) serializable;
    }

    @Override
    protected void executeOnLoadDataSuccess(BaseEntity entity) {
        super.executeOnLoadDataSuccess(entity);
        hideWaitDialog();
        FundSfProducts products = (FundSfProducts) entity;
        if (products != null) {
            mFundSfProducts = products;
            // A new adapter is built on each success, so a refresh replaces the old groups and
            // resets their expansion, which is why expandAll runs next.
            mProductListAdapter = new FundSfProductListAdapter(mContex, productTypes, products);
            expandableListView.setAdapter(mProductListAdapter);
            expandAll();
        }
        if (swip.isShown()) {
            swip.setRefreshing(false);
        }
    }

    @Override
    protected BaseEntity parseBaseEntity(String json) {
        Type type = new TypeToken<FundSfProducts>() {
        }.getType();
        return JsonUtil.jsonToBean(json, type);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        expandableListView = (MyExpandableListView) view
                .findViewById(R.id.expandablelist);
        expandableListView.setOnGroupClickListener(this, false);
        expandableListView.setOnChildClickListener(this);

        swip = (SwipeRefreshLayout) view.findViewById(R.id.swip_index);
        swip.setOnRefreshListener(this);
        // 设置进度条的颜色变化
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
    }


    private void expandAll() {
        // The count is read once, before any group is expanded. With a fresh adapter every row is
        // a collapsed group, so three groups give passes for 0, 1 and 2, and child rows added by
        // expanding don't change the bound.
        int count = expandableListView.getCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so a group can't be collapsed by tapping it and stays
        // open after expandAll.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Without a connection only a toast is shown, and the click is still reported as handled.
        if (TDevice.hasInternet()) {
            MobclickAgent.onEvent(getActivity(), "product_detail");
            // Groups 0, 1 and 2 map to getSff, getMyf and getSsf, and childPosition indexes that
            // list directly. The adapter must therefore order groups and children the same way.
            if (groupPosition == 0) {
                Product p = mFundSfProducts.getSff().get(childPosition);
                Bundle bundle = new Bundle();
                bundle.putInt(SILVERFOXPRODUCTKEY, p.getId());
                UIHelper.showSyriNixProductDetail(getActivity(), bundle, R.layout.silver_fox_product_custom_view);
            }
            if (groupPosition == 1) {
                Fund mfp = mFundSfProducts.getMyf().get(childPosition);
                Bundle b = new Bundle();
                b.putSerializable(MYFPRODUCTKEY, mfp);
            }
            if (groupPosition == 2) {
                Fund sfp = mFundSfProducts.getSsf().get(childPosition);
                Bundle b = new Bundle();
                b.putSerializable(SHAREFPRODUCTKEY, sfp);
            }
        } else {
            AppContext.showToast(R.string.tips_no_internet);
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Same request as sendRequestData but without the wait dialog; the spinner is stopped by
        // the success or failure handler.
        ProductRemote.getProductList(getString(R.string.action_silver_fox_wealth_product_list), mHandler);
    }


}
