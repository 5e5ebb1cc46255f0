/*
 * Shows the user's bought products as a two-level expandable list, split by a tab into orders
 * still earning and orders paid back. onCreateView starts the request whose handler fills datas.
 * getSfProductP filters datas into productOrdersP, the groups, and initChildDataSrc builds
 * productOrdersC, one child list per group at the same index. Clicking a group requests its child
 * orders, which ChildProductHandler places at clickedGropPosition, and clicking a child opens its
 * detail. Tab clicks filter the stored datas again locally, reset the clicked group and refresh
 * the adapter and the empty-state panel.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.function.property.adapter.BoughtSfProductAdapter;
import com.cn.syrinix.silverfoxwealth.model.ProductOrder;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.expandablelist.PinnedHeaderExpandableListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BoughtSfProductFragment extends BaseFragment implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	String TAG = BoughtSfProductFragment.class.getSimpleName();
	LinearLayout llNoProduct, llProductTitle;
	PinnedHeaderExpandableListView myExpandableListView;
	/**
	 * getSfProductP clears and refills this list in place rather than reassigning it.
	 */
	List<ProductOrder> productOrdersP = new ArrayList<ProductOrder>();
	/**
	 * Holds one child list per group at the same index; only the slot at clickedGropPosition can
	 * be non-empty.
	 */
	List<List<ProductOrder>> productOrdersC = new ArrayList<List<ProductOrder>>();
	BoughtSfProductAdapter sfProductAdapter;
	private TextView profitingTv, returnedTv, tvTips, firstTitleTv, midTitleTv,
			lastTitleTv;
	private TextHttpResponseHandler boughtProductHandler = new BoughtProductHandler(this);
	private TextHttpResponseHandler childProductHandler = new ChildProductHandler(this);
	/**
	 * The full unfiltered order list from the last code-200 reply. It is null until then, and
	 * onClick skips filtering while it is null.
	 */
	List<ProductOrder> datas;
	public static String CLICKED_BOUGHT_PRODUCT_DETAIL_KEY = "clickedboughtorderdetail";
	/**
	 * -1 means no group is selected; tab switches reset it to -1.
	 */
	private int clickedGropPosition = -1;
	/**
	 * 1代表正在收益中的产品，2代表已赎回的产品
	 */
	private int productType=1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bought_silver_fox_products,
				container, false);
		initView(rootView);
		// BoughtProductHandler hides this dialog on both failure and success.
		showWaitDialog();
		try {
			AssertRemote.getBoughtProduct(AppContext.instance()
					.getLoginUser().getAccount(), getActivity().getResources()
					.getString(R.string.action_assert_bought_product),
					boughtProductHandler);
		} catch (Exception e) {
		}
		return rootView;
	}

	private void initView(View v) {
		myExpandableListView = (PinnedHeaderExpandableListView) v
				.findViewById(R.id.expandListView);
		myExpandableListView.setOnGroupClickListener(this, true);
		myExpandableListView.setOnChildClickListener(this);
		profitingTv = (TextView) v.findViewById(R.id.profitingTv);
		profitingTv.setOnClickListener(this);
		profitingTv.setSelected(true);
		returnedTv = (TextView) v.findViewById(R.id.returnedTv);
		returnedTv.setOnClickListener(this);
		firstTitleTv = (TextView) v.findViewById(R.id.firstTitle);
		midTitleTv = (TextView) v.findViewById(R.id.midTitle);
		lastTitleTv = (TextView) v.findViewById(R.id.lastTitle);
		llNoProduct = (LinearLayout) v.findViewById(R.id.rl_no_product);
		llProductTitle = (LinearLayout) v
				.findViewById(R.id.ll_bought_product_title);
		tvTips=(TextView) v.findViewById(R.id.tips);
	}

	private void expandAll() {
		int count = myExpandableListView.getCount();
		for (int i = 0; i < count; i++) {
			myExpandableListView.expandGroup(i);
		}
	}

	/**
	 * 第一层,正收益中的产品，已赎回的产品
	 * 
	 * @param productP
	 */
	final void getSfProductP(List<ProductOrder> productP) {
		// Null or empty input leaves productOrdersP and the column titles as they were. Otherwise
		// orders are split by isPayBack: with 5 orders of which 2 are paid back, productType 1
		// keeps 3 groups and productType 2 keeps 2.
		if (productP != null && productP.size() > 0) {
			productOrdersP.clear();
			List<ProductOrder> productOrdersReturn = new ArrayList<ProductOrder>();
			List<ProductOrder> productOrdersProfiting = new ArrayList<ProductOrder>();
			for (int i = 0; i < productP.size(); i++) {
				if (productP.get(i).isPayBack()) {
					// 表示已经赎回
					productOrdersReturn.add(productP.get(i));
				} else {
					// 表示收益中
					productOrdersProfiting.add(productP.get(i));
				}
			}
			if (productType==1) {
				//表示查看收益中
				productOrdersP.addAll(productOrdersProfiting);
				// The column titles follow the tab: here the middle and last columns show purchase
				// amount and income, and in the other branch payback amount and time.
				firstTitleTv.setText(getActivity().getResources().getString(R.string.product_name));
				midTitleTv.setText(getActivity().getResources().getString(R.string.purchase_amount));
				lastTitleTv.setText(getActivity().getResources().getString(R.string.income));
			}else {
				//表示查看已赎回
				productOrdersP.addAll(productOrdersReturn);
				firstTitleTv.setText(getActivity().getResources().getString(R.string.product_name));
				midTitleTv.setText(getActivity().getResources().getString(R.string.return_money_amount));
				lastTitleTv.setText(getActivity().getResources().getString(R.string.return_time));
			}
		}
	}

	/**
	 * 第二层
	 * 
	 * @param childProductList
	 */
	final void initChildDataSrc(List<ProductOrder> childProductList) {
		// Example: 3 groups with clickedGropPosition 1 and a list of 4 child orders gives [[], [4
		// orders], []].
		productOrdersC.clear();
		for (int j = 0; j < productOrdersP.size(); j++) {
			List<ProductOrder> mList = new ArrayList<ProductOrder>();
			if (clickedGropPosition == j) {
				mList = childProductList;
			}
			productOrdersC.add(mList);
		}
	}

	private void changeGroupRightArrow() {
		for (int i = 0; i < productOrdersP.size(); i++) {
			myExpandableListView.collapseGroup(i);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Stored before the request, so ChildProductHandler knows which slot to fill when the
		// reply arrives.
		clickedGropPosition = groupPosition;
		if (sfProductAdapter != null) {
			sfProductAdapter.setClickedGropPosition(groupPosition);
			sfProductAdapter.notifyDataSetInvalidated();
		}

		// Child orders are fetched by the group's product id on each group click; nothing is
		// cached.
		AssertRemote.getChildBoughtProduct(AppContext.instance()
				.getLoginUser().getAccount(), productOrdersP.get(groupPosition)
				.getProductId(), getActivity().getResources().getString(
				R.string.action_assert_bought_child_product),
				childProductHandler);
		// Returns false, so the click is not marked as consumed.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Child positions index productOrdersC, which holds orders only for the group that
		// ChildProductHandler last filled.
		ProductOrder po = productOrdersC.get(groupPosition).get(childPosition);
		Bundle bundle = new Bundle();
		bundle.putSerializable(CLICKED_BOUGHT_PRODUCT_DETAIL_KEY, po);
		UIHelper.showBoughtSfProductDetail(getActivity(), bundle);
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Collapses the previously clicked group only once data has loaded.
		if (datas != null) {
			myExpandableListView.collapseGroup(clickedGropPosition);
		}
		switch (id) {
		case R.id.profitingTv:
			MobclickAgent.onEvent(getActivity(), "bought_product_incoming");
			if (datas != null) {
				productType=1;
				// Switching tabs drops the selection and rebuilds every child list empty, since
				// group indices change after filtering.
				clickedGropPosition = -1;
				sfProductAdapter.setClickedGropPosition(clickedGropPosition);
				getSfProductP(datas);
				initChildDataSrc(null);
				if (sfProductAdapter != null) {
					sfProductAdapter.type = 1;
					sfProductAdapter.notifyDataSetInvalidated();
				}
			}
			// Runs even when datas is null, so the tab still toggles and the empty-panel text
			// matches it.
			changeBtnState(1);
			break;
		case R.id.returnedTv:
			MobclickAgent.onEvent(getActivity(), "bought_product_returned");
			if (datas != null) {
				clickedGropPosition = -1;
				sfProductAdapter.setClickedGropPosition(clickedGropPosition);
				productType=2;
				getSfProductP(datas);
				initChildDataSrc(null);
				if (sfProductAdapter != null) {
					sfProductAdapter.type = 2;
					sfProductAdapter.notifyDataSetInvalidated();
				}
			}
			changeBtnState(2);
			break;
		default:
			break;
		}
		// Expands each index up to the list's current count after the tab's data is rebuilt.
		expandAll();
	}

	/**
	 * 改变按钮背景
	 * 
	 * @param type
	 */
	final void changeBtnState(int type) {
		// noDataTips runs first with the same type, so the empty-state text matches the tab
		// selected below; a type other than 1 or 2 updates visibility only.
		noDataTips(type);
		switch (type) {
		case 1:
			profitingTv.setSelected(true);
			returnedTv.setSelected(false);
			break;
		case 2:
			profitingTv.setSelected(false);
			returnedTv.setSelected(true);
			break;
		default:
			break;
		}
	}

	private void noDataTips(int type) {
		// Chooses between the empty panel and the title row plus list from the current group count
		// alone.
		if (productOrdersP.size() == 0 || productOrdersP == null) {
			llProductTitle.setVisibility(View.GONE);
			llNoProduct.setVisibility(View.VISIBLE);
			myExpandableListView.setVisibility(View.GONE);
			if (type==1) {
				//表示正在收益中的产品
				try {
					tvTips.setText(getActivity().getResources().getString(R.string.no_profiting_product));
				} catch (Exception e) {
				}
			}if (type==2) {
				//表示已经赎回的产品
				try {
					tvTips.setText(getActivity().getResources().getString(R.string.no_returned_product));
				} catch (Exception e) {
				}
			}
		} else {
			llProductTitle.setVisibility(View.VISIBLE);
			llNoProduct.setVisibility(View.GONE);
			myExpandableListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When AppContext.isPaySuccess is set, resuming this fragment triggers a back press at
		// once.
		if (AppContext.isPaySuccess) {
			getActivity().onBackPressed();
		}
	}

}
