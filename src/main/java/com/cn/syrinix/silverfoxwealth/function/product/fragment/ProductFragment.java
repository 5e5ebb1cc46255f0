/*
 * Shows the list of wealth products fetched from a remote service. It uses an expandable list with
 * one group per product-type name, or a single flat list when the isFirstVerson resource flag is
 * set. onAttach reads the type names and that flag before the layout is picked, and initView wires
 * up the matching list and the swipe-to-refresh control. sendRequestData and onRefresh both
 * request the list with mHandler. On success the entity is copied into products and an adapter is
 * set. Success and failure both hide the wait dialog and stop the refresh spinner. Tapping a
 * product opens its detail screen with the product id, but only when the device is online.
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
import com.cn.syrinix.silverfoxwealth.model.Rebate;
import com.cn.syrinix.silverfoxwealth.model.SffProducts;
import com.cn.syrinix.silverfoxwealth.remote.ProductRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.widget.MyListView;
import com.cn.syrinix.silverfoxwealth.widget.RoundProgressBar;
import com.cn.syrinix.silverfoxwealth.widget.expandablelist.MyExpandableListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductFragment extends BaseCacheFragment implements  SwipeRefreshLayout.OnRefreshListener , ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{
	private Context mContex;
	/**
	 * Key under which this fragment's loaded data is cached; getCacheKey returns it.
	 */
	private String PRODUCT_CATCHE_KEY = "main_product_cache";
	private String TAG = ProductFragment.class.getSimpleName();
	/**
	 * Product-type names from the product_type array; their count sets how many lists
	 * initSffProduct puts into products.
	 */
	private List<String> productTypes = new ArrayList<String>();
	/**
	 * One product list per entry of productTypes, rebuilt on each successful load; the flat list
	 * reads only index 0.
	 */
	List<List<Product>>products;
	/**
	 * Read in onAttach; true picks the flat-list layout and the single list view, false the
	 * expandable list.
	 */
	private boolean isFirstVerson;
	private MyExpandableListView expandableListView;
	private MyListView productLv;
	private SwipeRefreshLayout swip;
	private ProductListAdapter mProductListAdapter;	
	/**
	 * Bundle key under which a tapped product's id is passed to the detail screen.
	 */
	public static String SILVERFOXPRODUCTKEY= "silverfoxproductdetail";
	/**
	 * Round progress bars of the flat list, keyed by row position as a string; a recycled row can
	 * leave one bar stored under several keys.
	 */
	Map<String,RoundProgressBar>roundProgress = new HashMap<String, RoundProgressBar>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContex = activity;
		// Read here, before getLayoutRes and initView run, since both branch on isFirstVerson and
		// the group count comes from productTypes.
		productTypes = Arrays.asList(getActivity().getResources().getStringArray(R.array.product_type));
		isFirstVerson = getActivity().getResources().getBoolean(R.bool.isFirstVerson);
	}
	@Override
	protected String getCacheKey() {
		return PRODUCT_CATCHE_KEY;
	}

	@Override
	protected int getLayoutRes() {	
		// false gives main_financial_product with the expandable list, true gives only_list_view.
		return  !isFirstVerson?R.layout.main_financial_product:R.layout.only_list_view;
	}
	
	/**
	 * Closes the wait dialog that sendRequestData opened when loading fails.
	 */
	protected void execuseOnLoadDataError() {
		super.execuseOnLoadDataError();
		hideWaitDialog();
	}
	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		// The wait dialog shown here is closed by both the success and failure hooks; onRefresh
		// skips it because the swipe spinner shows progress instead.
		showWaitDialog();
		ProductRemote.getProductList(getActivity().getResources().getString(R.string.action_silver_fox_wealth_product_list), mHandler);
	}
	
	@Override
	protected String getLogTag() {
		return TAG;
	}
	protected void handleFailureHttpResponse(String errorMessage) {
		super.handleFailureHttpResponse(errorMessage);
		hideWaitDialog();
		if (swip.isShown()) {
			swip.setRefreshing(false);
		}
	}

	@Override
	protected boolean isNeedCache() {
		return true;
	}

	protected BaseEntity readEntity(Serializable serializabl) {
		// Casts without a check, so any other Serializable throws ClassCastException.
		SffProducts sffProducts = (SffProducts) serializabl;
		return sffProducts;
	}

 	protected void executeOnLoadDataSuccess(BaseEntity entity) {
		super.executeOnLoadDataSuccess(entity);
		hideWaitDialog();
		SffProducts sffProducts = (SffProducts) entity;
		// A null entity leaves the old adapter and the spinner state as they were.
		if (sffProducts != null) {
			initSffProduct(sffProducts);
			if (!isFirstVerson) {
				// A new adapter is built on each load because initSffProduct replaces the products
				// list the old adapter was given.
				mProductListAdapter = new ProductListAdapter(mContex, productTypes, products);
				expandableListView.setAdapter(mProductListAdapter);
		    }else {
				// The same anonymous adapter is set again; it reads products.get(0) on every call,
				// so it picks up the new list.
				productLv.setAdapter(onlyLvAdapter);
			}
			if (swip.isShown()) {
				swip.setRefreshing(false);
			}
			if (!isFirstVerson) {
			  // Runs after setAdapter so the groups exist to be expanded; since onGroupClick
			  // consumes taps, they then stay open.
			  expandAll();
			}
		}
	}
	 protected BaseEntity parseBaseEntity(String json) {
		 // The anonymous TypeToken subclass supplies SffProducts as the target type of the JSON
		 // parse.
		 SffProducts sffProducts = JsonUtil.jsonToBean(json,
					new TypeToken<SffProducts>() {
					}.getType());
		 return sffProducts;
	}
	@Override
	protected void initView(View view) {
		super.initView(view);
		// Only the views of the chosen layout are looked up, so the other list field stays null.
		if (!isFirstVerson) {
			expandableListView = (MyExpandableListView) view.findViewById(R.id.expandablelist);
			expandableListView.setOnGroupClickListener(this,false);
			expandableListView.setOnChildClickListener(this);	
		}else {
			productLv = (MyListView) view.findViewById(R.id.syrinix_product_lv);
			productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (TDevice.hasInternet()) {
						MobclickAgent.onEvent(getActivity(), "product_detail");
						// The row position maps straight into the first products list, the only
						// one this list shows.
						Product product = products.get(0).get(position);
						Bundle bundle = new Bundle();
						bundle.putInt(SILVERFOXPRODUCTKEY, product.getId());
						UIHelper.showSyriNixProductDetail(getActivity(),
								bundle, R.layout.silver_fox_product_custom_view);
					} else {
						AppContext.showToast(R.string.tips_no_internet);
					}
			
				}
			});
		}
		swip = (SwipeRefreshLayout) view.findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		// The four colours the refresh spinner cycles through.
		swip.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
		
	}
	
	private void expandAll() {
		// The count is taken once, before any group is expanded.
		int count = expandableListView.getCount();
		for (int i = 0; i < count; i++) {
			expandableListView.expandGroup(i);
		}
	}
	private void initSffProduct(SffProducts sffProducts) {
		// Each type name gets the same list from getSff, so with three names all three groups hold
		// the same products; a null entity leaves products empty.
		this.products = new ArrayList<List<Product>>();
		if (sffProducts != null) {
			for (int i = 0; i < productTypes.size(); i++) {
				products.add(sffProducts.getSff());					
			}
		}
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true marks the tap as handled, so the list does not collapse or expand the
		// group itself.
		return true;
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Offline taps only show a toast; online ones log the product_detail analytics event and
		// open the detail screen with the product id.
		if (TDevice.hasInternet()) {
			
			MobclickAgent.onEvent(getActivity(), "product_detail");
			// Group and child positions index products directly.
			Product product = products.get(groupPosition).get(childPosition);
			Bundle bundle = new Bundle();
			bundle.putInt(SILVERFOXPRODUCTKEY, product.getId());
			UIHelper.showSyriNixProductDetail(getActivity(), bundle,R.layout.silver_fox_product_custom_view);
		} else {
			AppContext.showToast(R.string.tips_no_internet);
		}
		return true;
	}
	
	/**
	 * Animates bar from 0 toward progress_value on a background thread, adding 0.8 every 30 ms and
	 * posting each value to the UI thread. A target of 40 takes 50 steps, about 1.5 s. The last
	 * value can pass the target: for 41 the loop stops near 52 × 0.8 = 41.6.
	 */
	private void runProgress(final float progress_value, final RoundProgressBar bar) {
        new Thread(new Runnable() {
            float progress = 0;

            public void run() {
                while (progress < progress_value) {
                    progress += 0.8;
                    try {
                        Thread.sleep(30);
                        // getActivity returns null once the fragment is detached; the resulting
                        // exception falls to the second catch and the loop keeps counting to the
                        // target.
                        getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bar.setProgress(progress);
							}
						});
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
					}
                }
            }
        }).start();
	}

	@Override
	public void onRefresh() {
		// Same request as sendRequestData but without the wait dialog, since the swipe spinner is
		// already showing.
		ProductRemote.getProductList(getActivity().getResources().getString(R.string.action_silver_fox_wealth_product_list), mHandler);		
	}
	
	/**
	 * View holder kept in each row's tag so a recycled row skips the findViewById lookups.
	 */
	class ChildHolder {
		TextView tvProductName;
		TextView tvDeadLine;
		TextView tvIncome;
		TextView tvLowest;
		TextView tvBoughtAmount;
		LinearLayout llBoughtAmount;
		ImageView productTypeIcon;
		LinearLayout llRpbProgress;
		RoundProgressBar rpbProgress;
		TextView tvIncreaseInterest;
		TextView tvProductActiveType;
	}
	
	 /**
	  * Percentage of number out of totalNumber, rounded to two decimals: 3 of 7 gives 42.857… →
	  * "42.86" → 42.86f.
	  */
	 final float getProgress(Integer number,Integer totalNumber){
		// Float.valueOf reads a point, so the point is used whatever the device's locale.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//format 返回的是字符串  
		String p3 = df.format((double)(number.intValue())/(double)(totalNumber.intValue())*100);
		return Float.valueOf(p3);
	}
	 
	 
	 /**
	  * Adapter of the flat list; every method reads products.get(0), so it needs a successful load
	  * before use.
	  */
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
			View view = convertView;
			ChildHolder holder = null;
			Product product = products.get(0).get(position);
			// Any exception while binding is swallowed, and the row comes back partly filled.
			try {
				if (convertView != null) {
					holder = (ChildHolder) convertView.getTag();
				} else {
					holder = new ChildHolder();
					view = LayoutInflater.from(getActivity())
							.inflate(R.layout.product_list_item_two, null);
					holder.tvProductName = (TextView) view
							.findViewById(R.id.tv_product_name);
					holder.tvDeadLine = (TextView) view.findViewById(R.id.period);
					holder.tvIncome = (TextView) view.findViewById(R.id.anual_income);
					holder.tvLowest = (TextView) view.findViewById(R.id.lowest_buy_amount);
					holder.tvBoughtAmount = (TextView) view
							.findViewById(R.id.bought_people_amount);
					holder.llBoughtAmount = (LinearLayout) view
							.findViewById(R.id.ll_bought_people_amount);
					holder.rpbProgress = (RoundProgressBar) view
							.findViewById(R.id.rpb_accumulate);
					holder.llRpbProgress = (LinearLayout) view.findViewById(R.id.ll_progress);
					holder.productTypeIcon = (ImageView) view.findViewById(R.id.product_type_icon);
					holder.tvIncreaseInterest=(TextView) view.findViewById(R.id.increase_interest);
					holder.tvProductActiveType =(TextView) view.findViewById(R.id.active_type);
					view.setTag(holder);
				}
				roundProgress.put(position + "", holder.rpbProgress);
				
				Rebate rebate = product.getRebate();
				// Each known give type sets its own label text and background colour; a product
				// with no rebate hides the label.
				if (rebate != null) {
					holder.tvProductActiveType.setVisibility(View.VISIBLE);
					if (rebate.getGiveType() == Rebate.GIVE_TYPE_PROFIT) {
						holder.tvProductActiveType.setText(getActivity().getResources().getString(R.string.return_profit));
						holder.tvProductActiveType.setBackgroundColor(getActivity().getResources().getColor(R.color.product_return_profit_bg));
					} else if (rebate.getGiveType() == Rebate.GIVE_TYPE_REBATE) {
						holder.tvProductActiveType.setText(getActivity().getResources().getString(R.string.return_rebate));
						holder.tvProductActiveType.setBackgroundColor(getActivity().getResources().getColor(R.color.product_return_rebate_bg));
					}  else if (rebate.getGiveType() == Rebate.GIVE_TYPE_SILVER) {
						holder.tvProductActiveType.setText(getActivity().getResources().getString(R.string.return_silver));
						holder.tvProductActiveType.setBackgroundColor(getActivity().getResources().getColor(R.color.product_return_silver_bg));
					}
				} else {
					holder.tvProductActiveType.setVisibility(View.GONE);
				}
				
				// The bonus rate is shown as "+value%", e.g. 1.5 → "+1.5%"; zero hides it.
				if (product.getIncreaseInterest() != 0) {
					holder.tvIncreaseInterest.setVisibility(View.VISIBLE);
					holder.tvIncreaseInterest.setText("+"+product.getIncreaseInterest()+"%");
				} else {
					holder.tvIncreaseInterest.setVisibility(View.GONE);
				}
				
				if(product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.NOVICE.toString())) {
					holder.productTypeIcon.setVisibility(View.VISIBLE);
					holder.productTypeIcon.setBackgroundResource(R.mipmap.novice_product_icon);
				} else if (product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.EXPERIENCE.toString())) {
					holder.productTypeIcon.setVisibility(View.VISIBLE);
					holder.productTypeIcon.setBackgroundResource(R.mipmap.experience_product_icon);
				} else if (product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.ACTIVITY.toString())) {
					holder.productTypeIcon.setVisibility(View.VISIBLE);
					holder.productTypeIcon.setBackgroundResource(R.mipmap.active_product_icon);
				} else {
					// INVISIBLE keeps the icon's space in the row, unlike GONE.
					holder.productTypeIcon.setVisibility(View.INVISIBLE);
				}
			   // Novice and experience products show the bought count followed by "人"; all other
			   // categories show the sales ring instead.
			   if (product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.NOVICE.toString())
					|| product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.EXPERIENCE.toString()) ) {
					holder.llBoughtAmount.setVisibility(View.VISIBLE);
					holder.llRpbProgress.setVisibility(View.GONE);
					holder.tvBoughtAmount.setText(product.getSortNumber()+"人");
					
				} else {
					holder.llBoughtAmount.setVisibility(View.GONE);
					holder.llRpbProgress.setVisibility(View.VISIBLE);
					//run out of product
					if (product.getActualAmount().intValue() >= product.getTotalAmount().intValue()) {
						holder.rpbProgress.setTextColor(getResources().getColor(R.color.sold_out_color));
						holder.rpbProgress.setProgress(100.0f);
					} else {
						holder.rpbProgress.setTextColor(getResources().getColor(R.color.dark_red));
						float f = getProgress(product.getActualAmount(),
								product.getTotalAmount());
						TLog.error("product_progress----------------->",
								f + product.getName());
						// Rounding can reach 100 while stock is left: 99,999 of 100,000 is 99.999
						// → "100.00", so 99.99 is shown and the product does not look sold out.
						if (f == 100) {
							holder.rpbProgress.setProgress(99.99f);
						} else {
							holder.rpbProgress
									.setProgress(getProgress(
											product.getActualAmount(),
											product.getTotalAmount()));
						}
					}
				}
				holder.tvProductName.setText(product.getName());
				// Finance period followed by the day unit from resources.
				holder.tvDeadLine.setText(product.getFinancePeriod()
						+ getActivity().getResources().getString(R.string.day));
				
			    // Both branches show the lowest amount in 元; only the begin_buy label differs,
			    // buy_amount for experience products and can_buy for the others.
			    if (product.getCategory().getProperty().equals(ProductCategoryPropertyEnum.EXPERIENCE.toString()) ) {
			    	holder.tvLowest.setText(product.getLowestMoney() + "元");
			    	view.findViewById(R.id.begin_buy).setVisibility(View.VISIBLE);
			    	((TextView)view.findViewById(R.id.begin_buy)).setText(getActivity().getString(R.string.buy_amount));
				} else {
					holder.tvLowest.setText(product.getLowestMoney() + "元");
			    	view.findViewById(R.id.begin_buy).setVisibility(View.VISIBLE);
			    	((TextView)view.findViewById(R.id.begin_buy)).setText(getActivity().getString(R.string.can_buy));
				}
			    // The two ranges split the text before its last character: for "8.5%" the number
			    // covers 0–3 and the percent sign 3–4.
			    final String income = StringUtils.formatDoubleValue(product.getYearIncome()) + "%";
				StringUtils.setDifferentSizeText(getActivity(), holder.tvIncome,
						income, 0, income.length()-1, income.length()-1,
						income.length());
			} catch (Exception e) {
			}

			return view;
		}
	};
}
