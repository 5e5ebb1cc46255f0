/*
 * Background service that keeps a local message store up to date. Each start command, and each
 * INTENT_ACTION_BROADCAST received, runs a chain for the logged-in user: fetch page 1 of personal
 * messages and store them, then fetch system news and insert only ids not already stored, then
 * count the unread items in both tables and broadcast that count. The steps run in that order
 * because each starts from the previous one's success callback. MsgDao is created in onCreate and
 * shared by all steps.
 */
package com.cn.syrinix.silverfoxwealth.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.db.MsgDao;
import com.cn.syrinix.silverfoxwealth.model.Message;
import com.cn.syrinix.silverfoxwealth.model.News;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.SystemNew;
import com.cn.syrinix.silverfoxwealth.model.SystemNews;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息服务：收到 com.cn.syrinix.android.service.BROADCAST 后向服务器取新消息与系统消息，
 * 存入数据库（MsgDao），再广播未读条数。
 */
public class NoticeService extends Service {
	/**
	 * Any sender of this action triggers a new fetch while the service is alive.
	 */
	public static final String INTENT_ACTION_BROADCAST = "com.cn.syrinix.android.service.BROADCAST";
	private MsgDao msgDao;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestNotices();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		msgDao = new MsgDao(this);
		// The receiver is registered for the service's whole life and removed in onDestroy.
		registerReceiver(mReceiver, new IntentFilter(INTENT_ACTION_BROADCAST));
	}

	/**
	 * 启动时先检查一次，之后每收到一次广播检查一次
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		requestNotices();
		// START_STICKY asks the system to recreate the service after it is killed, and
		// onStartCommand then fetches again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}

	private void requestNotices() {
		final User user = AppContext.instance().getLoginUser();
		// With no logged-in user nothing is fetched and no count is sent.
		if (user == null)
			return;
		// Requests page 1 only.
		UserRemote.getNotices(user.getAccount(), 1, getString(R.string.action_get_notices), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Result<List<Message>> result = JsonUtil.jsonToBean(responseString,
						new TypeToken<Result<List<Message>>>() {
						}.getType());
				// Stores messages only when the reply parses and has code 200 with a non-null
				// list; on a bad reply it still goes on to system news.
				if (result != null && result.getCode() == 200 && result.getMsg() != null) {
					for (Message message : result.getMsg()) {
						msgDao.insertMsg(message);
					}
				}
				// System news is fetched only after the personal messages succeed; an HTTP failure
				// above stops the chain, so no count goes out.
				requestSystemNews(user);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure is only logged; no count broadcast follows.
				TLog.error("NoticeService", responseString);
			}
		});
	}

	private void requestSystemNews(final User user) {
		UserRemote.getSystemNews(getString(R.string.action_get_system_news), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				SystemNews systemNews = JsonUtil.jsonToBean(responseString, new TypeToken<SystemNews>() {
				}.getType());
				if (systemNews != null && systemNews.getSystemMessage() != null) {
					// Builds the set of stored ids once, so each incoming item is checked without
					// another database query.
					Set<Integer> stored = new HashSet<Integer>();
					for (News news : msgDao.querySystemMsg()) {
						stored.add(news.getNewsId());
					}
					for (SystemNew n : systemNews.getSystemMessage()) {
						// For example, with stored ids {3, 5} and incoming 3, 5 and 7, only 7 is
						// inserted, as unread.
						if (!stored.contains(n.getId())) {
							msgDao.insertSystemNews(new News(n.getId(), n.getId(), n.getTitle(), n.getSource(), n.getNewsDate(),
									n.getCreateTime(), n.getNewsContentId(), n.getType(), n.getLink(), n.getContent(), News.UNREAD));
						}
					}
				}
				// The count goes out whether or not any news was parsed.
				sendUnreadCount(user);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A system-news failure still broadcasts the count from what is already stored.
				sendUnreadCount(user);
			}
		});
	}

	private void sendUnreadCount(User user) {
		int count = 0;
		for (Message message : msgDao.queryMsg(user.getAccount())) {
			// A personal message counts as unread when isRead is 0, while system news uses
			// News.UNREAD; the total of both tables is broadcast.
			if (message.getIsRead() == 0)
				count++;
		}
		for (News news : msgDao.querySystemMsg()) {
			if (news.getIsRead() == News.UNREAD)
				count++;
		}
		UIHelper.sendNoticeBroadcast(this, count);
	}
}
