package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 意见反馈：提交反馈内容、联系方式和设备信息
 */
public class UserFeedBackFragment extends BaseFragment {
	private EditText etContent;
	private EditText etContact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feedback, container, false);
		etContent = (EditText) view.findViewById(R.id.et_content);
		etContact = (EditText) view.findViewById(R.id.et_contact);
		view.findViewById(R.id.sureBtn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String content = etContent.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			AppContext.showToast(R.string.tips_please_input_feed_back);
			return;
		}
		showWaitDialog(R.string.commit_data);
		UserRemote.commentCommit(content, etContact.getText().toString().trim(), Build.MODEL, Build.VERSION.RELEASE,
				AppContext.instance().getPackageInfo().versionName, getString(R.string.action_comment_commit), new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						hideWaitDialog();
						Result<Object> result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<Object>>() {
						}.getType());
						if (result != null && result.getCode() == 200) {
							AppContext.showToast(R.string.tips_feed_back_success);
							getActivity().finish();
						} else {
							AppContext.showToast(R.string.tips_feed_back_error);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						hideWaitDialog();
						AppContext.showToast(R.string.tips_feed_back_error);
					}
				});
	}
}
