package com.cn.syrinix.silverfoxwealth.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.model.BaseEntity;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.Serializable;

/**
 * 带缓存的 Fragment 基类：先显示缓存（isNeedCache），再请求网络；请求成功后解析、缓存并显示。
 */
public class BaseCacheFragment extends BaseFragment {

	protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			TLog.log(getLogTag(), responseString);
			BaseEntity entity = parseBaseEntity(responseString);
			if (entity != null && isNeedCache() && getActivity() != null) {
				CacheManager.saveObject(getActivity(), entity, getCacheKey());
			}
			if (getView() == null)
				return;
			executeOnLoadDataSuccess(entity);
			if (entity == null)
				execuseOnLoadDataError();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			TLog.error(getLogTag(), statusCode + " " + responseString);
			if (getView() == null)
				return;
			handleFailureHttpResponse(responseString);
			execuseOnLoadDataError();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutRes(), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (isNeedCache()) {
			Serializable cached = CacheManager.readObject(getActivity(), getCacheKey());
			if (cached != null) {
				executeOnLoadDataSuccess(readEntity(cached));
			}
		}
		sendRequestData();
	}

	protected int getLayoutRes() {
		return 0;
	}

	protected void initView(View view) {
	}

	protected void sendRequestData() {
	}

	protected boolean isNeedCache() {
		return false;
	}

	protected String getCacheKey() {
		return getClass().getSimpleName();
	}

	protected BaseEntity parseBaseEntity(String json) {
		return null;
	}

	protected BaseEntity readEntity(Serializable serializable) {
		return (BaseEntity) serializable;
	}

	protected void executeOnLoadDataSuccess(BaseEntity entity) {
	}

	protected void execuseOnLoadDataError() {
	}

	protected void handleFailureHttpResponse(String responseString) {
	}

	protected String getLogTag() {
		return getClass().getSimpleName();
	}
}
