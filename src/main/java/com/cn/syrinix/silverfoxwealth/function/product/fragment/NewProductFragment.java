package com.cn.syrinix.silverfoxwealth.function.product.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseCacheFragment;
import com.cn.syrinix.silverfoxwealth.function.product.adapter.ProductListAdapter;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.model.Product;
import com.cn.syrinix.silverfoxwealth.model.ProductCategoryPropertyEnum;
import com.cn.syrinix.silverfoxwealth.model.SffProducts;
import com.cn.syrinix.silverfoxwealth.remote.ProductRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.MyListView;
import com.cn.syrinix.silverfoxwealth.widget.RoundProgressBar;
import com.cn.syrinix.silverfoxwealth.widget.expandablelist.MyExpandableListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewProductFragment extends BaseCacheFragment implements SwipeRefreshLayout.OnRefreshListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private Context mContex;
    private String PRODUCT_CATCHE_KEY = "main_product_cache";
    private String TAG = ProductFragment.class.getSimpleName();
    private List<String> productTypes = new ArrayList<>();
    private MyExpandableListView expandableListView;
    private ProductListAdapter mProductListAdapter;
    private SwipeRefreshLayout swip;
    private boolean isFirstVerson;
    private MyListView productLv;
    public static String SILVERFOXPRODUCTKEY = "silverfoxproductdetail";
    List<List<Product>> products;
    @Override
    public void onAttach(Activity mContex) {
        super.onAttach(mContex);
        this.mContex = mContex;
        // Loaded before the layout is built, since both the group count and the layout choice
        // depend on these resources.
        productTypes = Arrays.asList(getActivity().getResources().getStringArray(R.array.product_type));
        isFirstVerson = getResources().getBoolean(R.bool.isFirstVerson);
    }

    @Override
    protected String getCacheKey() {
        return PRODUCT_CATCHE_KEY;
    }

    @Override
    protected int getLayoutRes() {
        return !isFirstVerson ? R.layout.main_financial_product : R.layout.only_list_view;
    }

    @Override
    protected void execuseOnLoadDataError() {
        super.execuseOnLoadDataError();
        hideWaitDialog();
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        showWaitDialog();
        ProductRemote.getProductList(getActivity().getResources()
                .getString(R.string.action_silver_fox_wealth_product_list), mHandler);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void handleFailureHttpResponse(String content) {
        super.handleFailureHttpResponse(content);
        hideWaitDialog();
        // Clears the pull-to-refresh spinner so a failed refresh does not leave it spinning.
        if (swip.isShown()) swip.setRefreshing(false);
    }

    @Override
    protected boolean isNeedCache() {
        return true;
    }

    @Override
    protected BaseEntity readEntity(Serializable serializable) {
        // Cached entries are stored as SffProducts, so the cast matches what parseBaseEntity
        // produced.
        return (SffProducts) serializable;
    }

    @Override
    protected void executeOnLoadDataSuccess(BaseEntity data) {
        super.executeOnLoadDataSuccess(data);
        hideWaitDialog();
        // This local shadows the field; the field itself is rebuilt by initSffProduct.
        SffProducts products = (SffProducts) data;
        if (products != null) {
            initSffProduct(products);
            if (!isFirstVerson) {
                // A new adapter is built on every successful load, whether the data comes from
                // cache or from a refresh.
                mProductListAdapter = new ProductListAdapter(mContex, productTypes, this.products);
                expandableListView.setAdapter(mProductListAdapter);
            } else {
                productLv.setAdapter(onlyLvAdapter);
            }
            if (swip.isShown()) swip.setRefreshing(false);
            // Expanding runs after the new adapter is set, so it covers the groups of the fresh
            // data rather than the previous adapter's.
            if (!isFirstVerson) expandAll();
        }
    }

    @Override
    protected BaseEntity parseBaseEntity(String content) {
        return JsonUtil.jsonToBean(content, new TypeToken<SffProducts>() {
        }.getType());
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        if (!isFirstVerson) {
            expandableListView = (MyExpandableListView) root.findViewById(R.id.expandablelist);
            expandableListView.setOnGroupClickListener(this, false);
            expandableListView.setOnChildClickListener(this);
        } else {
            productLv = (MyListView) root.findViewById(R.id.syrinix_product_lv);
            productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (TDevice.hasInternet()) {
                        MobclickAgent.onEvent(getActivity(), "product_detail");
                        // The single-list layout shows only the first group, so the position
                        // indexes products.get(0) directly.
                        Product product = products.get(0).get(position);
                        Bundle bundle = new Bundle();
                        bundle.putInt(SILVERFOXPRODUCTKEY, product.getId());
                        UIHelper.showSyriNixProductDetail(getActivity(), bundle, R.layout.silver_fox_product_custom_view);
                    } else {
                        AppContext.showToast(R.string.tips_no_internet);
                    }
                }
            });
        }
        swip = (SwipeRefreshLayout) root.findViewById(R.id.swip_index);
        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    private void expandAll() {
        int count = expandableListView.getCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Builds one group per entry of productTypes, and every group holds the same list returned by
     * getSff(). An empty productTypes leaves products empty, so onlyLvAdapter, which always reads
     * index 0, must only be attached after this has filled at least one group.
     */
    private void initSffProduct(SffProducts sffProduct) {
        products = new ArrayList<>();
        if (sffProduct != null) {
            for (int i = 0; i < productTypes.size(); i++) {
                products.add(sffProduct.getSff());
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (TDevice.hasInternet()) {
            MobclickAgent.onEvent(getActivity(), "product_detail");
            // groupPosition and childPosition index products in the same order as the adapter was
            // given it.
            Product product = products.get(groupPosition).get(childPosition);
            Bundle bundle = new Bundle();
            bundle.putInt(SILVERFOXPRODUCTKEY, product.getId());
            UIHelper.showSyriNixProductDetail(getActivity(), bundle, R.layout.silver_fox_product_custom_view);
        } else {
            AppContext.showToast(R.string.tips_no_internet);
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Unlike sendRequestData, no wait dialog is shown here; the swipe spinner is the only
        // progress shown.
        ProductRemote.getProductList(getActivity().getResources()
                .getString(R.string.action_silver_fox_wealth_product_list), mHandler);
    }

    class ChildHolder {
        TextView tvProductName;
        TextView tvDeadLine;
        TextView tvIncome;
        TextView tvLowest;
        TextView tvBoughtAmount;
        LinearLayout llBoughtAmount;
        RoundProgressBar rpbProgress;
        LinearLayout llRpbProgress;
        ImageView productTypeIcon;
    }

    private BaseAdapter onlyLvAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return products.get(0).size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(0).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            View view;
            try {
                // Recycled rows carry their ChildHolder as the view tag, set when the row was
                // first inflated.
                if (convertView != null) {
                    view = convertView;
                    childHolder = (ChildHolder) convertView.getTag();
                } else {
                    childHolder = new ChildHolder();
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.product_list_item_two, null);
                    try {
                        childHolder.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                        childHolder.tvDeadLine = (TextView) view.findViewById(R.id.period);
                        childHolder.tvIncome = (TextView) view.findViewById(R.id.anual_income);
                        childHolder.tvLowest = (TextView) view.findViewById(R.id.lowest_buy_amount);
                        childHolder.tvBoughtAmount = (TextView) view.findViewById(R.id.bought_people_amount);

                        childHolder.llBoughtAmount = (LinearLayout) view.findViewById(R.id.ll_bought_people_amount);
                        childHolder.rpbProgress = (RoundProgressBar) view.findViewById(R.id.rpb_accumulate);
                        childHolder.llRpbProgress = (LinearLayout) view.findViewById(R.id.ll_progress);
                        childHolder.productTypeIcon = (ImageView) view.findViewById(R.id.product_type_icon);
                        view.setTag(childHolder);
                    } catch (Exception e) {
                        return view;
                    }
                }
            } catch (Exception e) {
                return convertView;
            }
            try {
                Product product = products.get(0).get(position);
                // A row is greyed out when the sold amount reaches the total, except for NOVICE
                // products. Both sides are cut to int first, so an actual amount of 999.6 against
                // a total of 1000 compares as 999 < 1000 and is not greyed.
                if (product.getActualAmount().intValue() >= product.getTotalAmount().intValue() && !product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.NOVICE.toString())) {
                    childHolder.tvProductName.setTextColor(getResources().getColor(R.color.sold_out_color));
                    childHolder.tvDeadLine.setTextColor(getResources().getColor(R.color.sold_out_color));
                    childHolder.tvLowest.setTextColor(getResources().getColor(R.color.sold_out_color));
                    childHolder.tvIncome.setTextColor(getResources().getColor(R.color.sold_out_color));

                } else {
                    childHolder.tvProductName.setTextColor(getResources().getColor(R.color.black));
                    childHolder.tvDeadLine.setTextColor(getResources().getColor(R.color.dark_red));
                    childHolder.tvLowest.setTextColor(getResources().getColor(R.color.black));
                    childHolder.tvIncome.setTextColor(getResources().getColor(R.color.dark_red));
                }
                childHolder.tvProductName.setText(product.getName());
                childHolder.tvDeadLine.setText(String.format(getActivity().getResources().getString(R.string.financial_period),
                        product.getFinancePeriod()));
                // EXPERIENCE products show the bare amount with a fixed suffix instead of the
                // lowest_buy_money format.
                if (product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())) {
                    childHolder.tvLowest.setText(product.getLowestMoney() + "元购");
                } else {
                    childHolder.tvLowest.setText(String.format(getActivity().getResources()
                            .getString(R.string.lowest_buy_money),
                                    product.getLowestMoney()));
                }
                childHolder.tvIncome.setText(StringUtils.formatDoubleValue(product.getYearIncome()) + "%");
            } catch (Exception e) {
                // a row that fails to bind is still shown
            }

            return view;
        }
    };
}
