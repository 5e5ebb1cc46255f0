package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.UmengEventId;
import com.cn.syrinix.silverfoxwealth.base.BaseCacheFragment;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.model.Person;
import com.cn.syrinix.silverfoxwealth.model.RankFriend;
import com.cn.syrinix.silverfoxwealth.model.RankFriends;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益排行：把通讯录中的手机号发给服务器（公开自己的收益），显示自己和好友的收益排名
 */
public class IncomeRankFragment extends BaseCacheFragment {
	private ListView rankList;
	private TextView tvTips;

	@Override
	protected int getLayoutRes() {
		return R.layout.income_rank;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.imb_share).setOnClickListener(this);
		rankList = (ListView) view.findViewById(R.id.rank_list);
		tvTips = (TextView) view.findViewById(R.id.tips);
	}

	@Override
	protected void sendRequestData() {
		super.sendRequestData();
		StringBuilder phones = new StringBuilder();
		for (Person person : TDevice.getPerson(getActivity())) {
			for (String phone : person.getPhones()) {
				if (phones.length() > 0)
					phones.append(',');
				phones.append(phone.replaceAll("[^0-9]", ""));
			}
		}
		showWaitDialog(R.string.loading);
		UserRemote.getIncomeRank(phones.toString(), AppContext.instance().getLoginUser().getCellphone(), 1,
				getString(R.string.action_income_ranking), mHandler);
	}

	@Override
	protected BaseEntity parseBaseEntity(String json) {
		return JsonUtil.jsonToBean(json, new TypeToken<RankFriends>() {
		}.getType());
	}

	@Override
	protected void executeOnLoadDataSuccess(BaseEntity entity) {
		super.executeOnLoadDataSuccess(entity);
		hideWaitDialog();
		if (entity == null)
			return;
		List<String> rows = new ArrayList<String>();
		List<RankFriend> friends = ((RankFriends) entity).getRankFriendList();
		for (int i = 0; friends != null && i < friends.size(); i++) {
			RankFriend friend = friends.get(i);
			String who = StringUtils.isEmpty(friend.getName()) ? StringUtils.hideCellNum(friend.getCellphone()) : friend.getName();
			rows.add(getString(R.string.income_rank_row, i + 1, who, StringUtils.formatDoubleValue(friend.getIncome())));
		}
		tvTips.setText(rows.isEmpty() ? getString(R.string.no_rank_friend) : "");
		rankList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void handleFailureHttpResponse(String responseString) {
		super.handleFailureHttpResponse(responseString);
		hideWaitDialog();
		AppContext.showToast(R.string.load_error_check_net);
	}

	@Override
	protected String getShareContent() {
		return String.format(getString(R.string.invite_friend_share_content), StringUtils.hideCellNum(AppContext.instance().getLoginUser().getCellphone()));
	}

	@Override
	protected String getShareUrl() {
		return getString(R.string.html5_url_register) + String.format(getString(R.string.hf_register),
				new String(Base64.encode(AppContext.instance().getLoginUser().getCellphone().getBytes(), Base64.NO_WRAP)));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.imb_share) {
			MobclickAgent.onEvent(getActivity(), UmengEventId.INCOME_RANK_SHARE_BTN);
			handleShare(getActivity());
		}
	}
}
