/*
 * Shows the product list screen on top of BaseCacheFragment. The isFirstVerson resource flag picks
 * the layout: false uses an expandable list backed by ProductListAdapter, and true uses a plain
 * MyListView backed by the inner onlyLvAdapter. sendRequestData and onRefresh request the product
 * list through ProductRemote with the base class's mHandler. parseBaseEntity turns response JSON
 * into SffProducts, and readEntity casts a cached object to the same type.
 * executeOnLoadDataSuccess rebuilds the products field and attaches an adapter. onAttach must run
 * before the layout is chosen, since it loads the flag and the group titles. Tapping a product
 * opens its detail screen with the product id when the device is online.
 */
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
import com.cn.syrinix.silverfoxwealth.widget.expandablelist.MyExpandableListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FundSfProductFragment extends BaseCacheFragment implements
		SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Bundle key for the product id passed to the detail screen; both click handlers use it.
	 */
	public static String SILVERFOXPRODUCTKEY = "silverfoxproductdetail";
	/**
	 * Returned by getCacheKey as the key for this screen's cached data.
	 */
	private String PRODUCT_CATCHE_KEY = "main_product_cache";
	private boolean isFirstVerson;// 是否是第一版标志，true代表是第一版
	private Context mContex;
	private MyExpandableListView expandableListView;
	private MyListView productLv;
	private String TAG = ProductFragment.class.getSimpleName();
	/**
	 * Replaced in onAttach by the titles from resources; its size sets how many groups
	 * initSffProduct builds.
	 */
	private List<String> productTypes = new ArrayList<>();
	private SwipeRefreshLayout swip;
	private ProductListAdapter mProductListAdapter;

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		this.mContex = context;
		// Arrays.asList gives a fixed-size list backed by the resource array, so titles cannot be
		// added or removed later.
		productTypes = Arrays.asList(getResources().getStringArray(
				R.array.product_type));
		// Read here because getLayoutRes and initView both branch on it and run after attach.
		isFirstVerson = getResources().getBoolean(R.bool.isFirstVerson);
	}

	@Override
	protected String getCacheKey() {
		return PRODUCT_CATCHE_KEY;
	}

	@Override
	protected int getLayoutRes() {
		// The chosen layout must contain the ids that initView looks up for that mode, or the
		// findViewById casts give null views.
		return !isFirstVerson ? R.layout.main_financial_product : R.layout.only_list_view;
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// Hidden again by the failure handler and by the success handler.
		showWaitDialog();
		ProductRemote.getProductList(
				getString(R.string.action_silver_fox_wealth_product_list),
				mHandler);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	protected void handleFailureHttpResponse(String response) {
		super.handleFailureHttpResponse(response);
		hideWaitDialog();
		// Ends the swipe indicator only when the refresh layout is showing.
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
		// A cached object of any other type would throw ClassCastException here.
		return (SffProducts) serializable;
	}

	@Override
	protected void executeOnLoadDataSuccess(BaseEntity baseEntity) {
		super.executeOnLoadDataSuccess(baseEntity);
		hideWaitDialog();
		SffProducts prods = (SffProducts) baseEntity;
		// On a null entity, the current list and any running refresh indicator are left unchanged.
		if (null != prods) {
			// Must run before an adapter is created, since both adapters read the products field.
			initSffProduct(prods);

			if (!isFirstVerson) {
				// A new adapter is built on each load rather than the old one being notified.
				mProductListAdapter = new ProductListAdapter(mContex,
						productTypes, products);
				expandableListView.setAdapter(mProductListAdapter);
			} else {
				// The same onlyLvAdapter instance is set again; it reads the products field on
				// each call, so the new list shows.
				productLv.setAdapter(onlyLvAdapter);
			}
			if (swip.isShown()) {
				swip.setRefreshing(false);
			}
			if (!isFirstVerson) {
				// Runs after the adapter is set so there are groups to expand; onGroupClick then
				// keeps them from collapsing.
				expandAll();// 全部展开
			}
		}
	}

	@Override
	protected BaseEntity parseBaseEntity(String s) {
		// The anonymous TypeToken subclass captures the SffProducts type for Gson.
		return JsonUtil.jsonToBean(s, new TypeToken<SffProducts>() {
		}.getType());
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		if (!isFirstVerson) {
			expandableListView = (MyExpandableListView) view
					.findViewById(R.id.expandablelist);
			expandableListView.setOnGroupClickListener(this, false);
			expandableListView.setOnChildClickListener(this);
		} else {
			productLv = (MyListView) view.findViewById(R.id.syrinix_product_lv);
			productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Opening a detail screen needs a connection; offline, only a toast is shown.
					if (TDevice.hasInternet()) {
						MobclickAgent.onEvent(getActivity(), "product_detail");
						// List-only mode shows the first inner list alone, so the row position
						// indexes it directly.
						Product product = products.get(0).get(i);

						Bundle bundle = new Bundle();
						bundle.putInt(FundSfProductFragment.SILVERFOXPRODUCTKEY, product.getId());
						UIHelper.showSyriNixProductDetail(getActivity(), bundle, R.layout.silver_fox_product_custom_view);

					} else {
						AppContext.showToast(R.string.tips_no_internet);
					}
				}
			});
		}
		swip = (SwipeRefreshLayout) view.findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	}

	/**
	 * @Title: expandAll
	 * @Description: 一次性展开全部元素
	 */
	private void expandAll() {
		int count = expandableListView.getCount();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}

	private void initSffProduct(SffProducts products) {
		// A new outer list is built each load, so the previous response is dropped.
		this.products = new ArrayList<>();
		if (products != null) {
			// Every group gets the same sff list: three titles give three entries referring to one
			// list, so each group shows the same products.
			for (int i = 0; i < productTypes.size(); i++) {
				this.products.add(products.getSff());
			}
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so tapping a header neither expands nor collapses it.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		if (TDevice.hasInternet()) {
			MobclickAgent.onEvent(getActivity(), "product_detail");
			// The positions match the adapter because it was built from this same products list.
			Product product = products.get(groupPosition).get(childPosition);

			Bundle bundle = new Bundle();
			bundle.putInt(SILVERFOXPRODUCTKEY, product.getId());
			UIHelper.showSyriNixProductDetail(getActivity(), bundle, R.layout.silver_fox_product_custom_view);

		} else {
			AppContext.showToast(R.string.tips_no_internet);
		}
		// True marks the child click as handled.
		return true;
	}

	@Override
	public void onRefresh() {
		// Unlike sendRequestData, no wait dialog is shown; the swipe indicator is the only
		// progress shown and is stopped by the response handlers.
		ProductRemote.getProductList(
				getString(R.string.action_silver_fox_wealth_product_list),
				mHandler);
	}

	/**
	 * Null until the first successful load; both adapters and both click handlers read this field.
	 */
	List<List<Product>> products;

	/**
	 * Single-group adapter for list-only mode; it reads products.get(0) on every call, so products
	 * must be set before it is attached, as executeOnLoadDataSuccess does.
	 */
	private BaseAdapter onlyLvAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return products.get(0).size();
		}

		@Override
		public Object getItem(int i) {
			return products.get(0).get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ChildHolder childHolder;
			if (null == view) {
				childHolder = new ChildHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.product_item, null);
				childHolder.tvProductName = (TextView) view.findViewById(R.id.productName);
				childHolder.tvDeadLine = (TextView) view.findViewById(R.id.deadLine);
				childHolder.tvIncome = (TextView) view.findViewById(R.id.yearIncome);
				childHolder.tvLowest = (TextView) view.findViewById(R.id.buyLowest);
				view.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) view.getTag();
			}

			Product product = products.get(0).get(i);
			// Sold-out rows get grey text when the actual amount reaches the total by integer
			// value; all four colours are set in both branches because rows are recycled.
			if (product.getActualAmount().intValue() >= product.getTotalAmount().intValue() && !product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.EXPERIENCE)
					&& !product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.NOVICE)) {//已售罄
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
			childHolder.tvDeadLine.setText(String.format(getString(R.string.financial_period), product.getFinancePeriod()));

			// Category id 1 gets a short label made by appending a fixed suffix to the minimum
			// amount; any other category uses the lowest_buy_money format.
			if (product.getCategory().getId() == 1) {
				childHolder.tvLowest.setText(product.getLowestMoney() + "元购");
			} else {
				childHolder.tvLowest.setText(String.format(getString(R.string.lowest_buy_money), product.getLowestMoney()));
			}
			childHolder.tvIncome.setText(StringUtils.formatDoubleValue(product.getYearIncome()) + "%");
			return view;
		}
	};

	/**
	 * Holds the four text views of a product_item row for reuse by onlyLvAdapter.
	 */
	class ChildHolder {
		TextView tvProductName;
		TextView tvDeadLine;
		TextView tvIncome;
		TextView tvLowest;//最少购买多少钱
	}
}
