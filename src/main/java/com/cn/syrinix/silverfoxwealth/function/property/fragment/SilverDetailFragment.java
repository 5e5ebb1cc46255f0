/*
 * Shows a paged list of silver (points) changes, with the first page passed in through the
 * fragment arguments. Pull-to-refresh reloads page 1 and replaces the list. Scrolling to the end
 * or tapping the footer fetches the next page and appends it. Both requests share one response
 * handler, and the `tag` field tells it whether to replace or append. Pages hold 15 rows. After
 * each reply the view switches between the list and an empty-state panel.
 */
package com.cn.syrinix.silverfoxwealth.function.property.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Silver;
import com.cn.syrinix.silverfoxwealth.model.SilverDetail;
import com.cn.syrinix.silverfoxwealth.remote.AssertRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.widget.LoadMoreListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class SilverDetailFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
	LoadMoreListView silverDetailLv;
	SwipeRefreshLayout swip;
	/**
	 * silverPage is the last page requested. tag is 1 for a refresh and 2 for a load-more.
	 */
	int silverPage = 1, tag = 1, totalSilver = 0;
	private int lastCount = 0;
	private LinearLayout llNoSilver;
	ArrayList<SilverDetail> silverDetails;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		// The list handed in by MySilverFragment is shown as the first page, so no request runs
		// when the view first appears.
		silverDetails = (ArrayList<SilverDetail>) bundle
				.getSerializable(MySilverFragment.SILVER_DETAIL_LIST_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.look_silver_deail, container, false);
		initView(v);
		checkVisiable();
		// The adapter is attached only when rows exist; an empty start shows only the empty-state
		// panel.
		if (silverDetails != null && silverDetails.size() > 0) {
			lastCount = silverDetails.size();
			silverDetailLv.setAdapter(silverDetailAdapter);
		}
		return v;

	}

	/**
	 * 判断银子明细是否存在，若存在就进行显示
	 */
	final void checkVisiable() {

		if (silverDetails == null || silverDetails.size() <= 0) {
			swip.setVisibility(View.GONE);
			llNoSilver.setVisibility(View.VISIBLE);
		} else {
			swip.setVisibility(View.VISIBLE);
			llNoSilver.setVisibility(View.GONE);
		}
	}

	private void initView(View v) {
		silverDetailLv = (LoadMoreListView) v
				.findViewById(R.id.lv_silver_detail);
		silverDetailLv.setLoadMoreListen(this);
		// The footer's clicks go to this fragment's onClick, so a tap works like scrolling to the
		// end.
		silverDetailLv.getLoad_more_footer().setOnClickListener(this);

		swip = (SwipeRefreshLayout) v.findViewById(R.id.swip_index);
		swip.setOnRefreshListener(this);
		swip.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		llNoSilver = (LinearLayout) v.findViewById(R.id.rl_no_silver);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.load_more_footer:
			// The footer shows its loading state before the request starts; loadMore then advances
			// the page.
			silverDetailLv.setIsLoading(true);
			silverDetailLv.getPbBar().setVisibility(View.VISIBLE);
			silverDetailLv.setText(R.string.is_loading);
			loadMore();
			break;

		default:
			break;
		}

	}

	/**
	 * Every call reads the silverDetails field afresh, so the adapter follows the list when a
	 * refresh replaces it.
	 */
	BaseAdapter silverDetailAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return silverDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return silverDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SilverDetailHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.silver_detail_item, null);
				holder = new SilverDetailHolder();
				holder.silverChangeTv = (TextView) convertView
						.findViewById(R.id.silver_change);
				holder.silverTimeTv = (TextView) convertView
						.findViewById(R.id.time_silver);
				holder.silverWayTv = (TextView) convertView
						.findViewById(R.id.silver_way);
				convertView.setTag(holder);
			} else {
				holder = (SilverDetailHolder) convertView.getTag();
			}
			int amount = silverDetails.get(position).getAmount();
			// A positive amount gets a plus sign and dark red, while zero and negatives keep their
			// own sign in blue. For example, 5 shows "+5" and -3 shows "-3".
			if (amount >0) {
				holder.silverChangeTv.setTextColor(getResources().getColor(R.color.dark_red));
				holder.silverChangeTv.setText("+"+amount);
			} else {
				holder.silverChangeTv.setTextColor(getResources().getColor(R.color.main_blue));
				holder.silverChangeTv.setText(String.valueOf(amount));
			}
			holder.silverWayTv.setText(silverDetails.get(position).getChannel());
			// createTime is turned into a string and formatted as month/day hour:minute.
			holder.silverTimeTv.setText(StringUtils.getFormatDate(silverDetails.get(position).getCreateTime()+"", "MM/dd HH:mm"));
			return convertView;
		}
	};

	class SilverDetailHolder {
		TextView silverChangeTv, silverWayTv, silverTimeTv;
	}
	/**
	 * This is the sum of the amounts in all loaded rows, or 0 when there is no list. Example: rows
	 * of +5, +3 and -2 give 6.
	 */
	final int getLoadedSilverAmount() {
		int loadedAmount = 0;
		if (silverDetails!= null) {
			for (int i = 0; i < silverDetails.size(); i++) {
				loadedAmount += silverDetails.get(i).getAmount();
			}
		}
		return loadedAmount;
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 with tag 1 makes the handler replace the list instead of appending
		// to it.
		silverPage = 1;
		tag = 1;
		silverDetailLv.setText(R.string.click_load);
		AssertRemote.getMySilver(AppContext.instance().getLoginUser()
				.getAccount(), silverPage, getActivity().getResources()
				.getString(R.string.action_assert_my_silver), mSilverHander);
	}

	@Override
	public void loadMore() {
		// The page moves forward before the request; the handler moves it back if no data comes.
		silverPage++;
		tag = 2;
		AssertRemote.getMySilver(AppContext.instance().getLoginUser()
				.getAccount(), silverPage, getActivity().getResources()
				.getString(R.string.action_assert_my_silver), mSilverHander);
	}

	/**
	 * Handles replies for both refresh and load-more, telling them apart only by `tag` as it
	 * stands when the reply arrives.
	 */
	private TextHttpResponseHandler mSilverHander = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.error("银子列表刷新------>", responseString);
			Silver silver = JsonUtil.jsonToBean(responseString,
					new TypeToken<Silver>() {
					}.getType());
			if (silver != null) {
				totalSilver = silver.getSilver();
				// A page of fewer than 15 rows is the last one. The loaded amounts say nothing of
				// it: with spending among them, the newest rows alone can reach the balance.
				boolean lastPage = silver.getDetailList() == null || silver.getDetailList().size() < 15;
				if (tag == 1) {
					// A refresh takes the reply's list object as the new list.
					silverDetails = (ArrayList<SilverDetail>) silver.getDetailList();
					if (lastPage) {
						silverDetailLv.setText(R.string.no_more_data);
					}
				} else if (tag == 2) {
					silverDetailLv.onLoadComplete();
					// A load-more appends to the existing list.
					silverDetails.addAll(silver.getDetailList());
					if (lastPage) {

						silverDetailLv.setText(R.string.no_more_data);
					}
				}
				// Load-more stays enabled until the last page has come.
				if (lastPage) {
					silverDetailLv.setIsLoadMore(false);
				} else {
					silverDetailLv.setIsLoadMore(true);
				}
				// Invalidating makes the list view rebuild its rows from the current list.
				silverDetailAdapter.notifyDataSetInvalidated();
			} else if (tag == 2) {
				// Only a load-more advanced the page, so only a load-more rolls it back, and it is
				// marked complete so that another can run.
				silverDetailLv.onLoadComplete();
				silverPage--;
			}
			// Checked against the list just stored.
			checkVisiable();
			if (tag == 2) {
				// This scrolls to the first row of the newest page. For example, after page 3 it
				// selects row (3-1)*15 = 30.
				silverDetailLv.setSelection((silverPage - 1) * 15);
			}
			// The spinner is cleared only when the refresh layout is on screen.
			if (swip != null && swip.isShown()) {
				swip.setRefreshing(false);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			TLog.error("银子列表刷新------>", responseString);
			if (swip != null && swip.isShown()) {
				swip.setRefreshing(false);
			}
			// The footer goes back to an idle, tappable state with an error text so the user can
			// retry loading more.
			silverDetailLv.getPbBar().setVisibility(View.GONE);
			silverDetailLv.setText(R.string.load_error_check_net);
			silverDetailLv.setIsLoadMore(true);
			silverDetailLv.setIsLoading(false);
			// Only a load-more advanced the page, so only a load-more rolls it back.
			if (tag == 2) {
				silverPage--;
			}
			checkVisiable();
		}
	};
}
