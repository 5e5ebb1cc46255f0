package com.cn.syrinix.silverfoxwealth.function.more.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseFragment;
import com.cn.syrinix.silverfoxwealth.db.MsgDao;
import com.cn.syrinix.silverfoxwealth.function.MainActivity;
import com.cn.syrinix.silverfoxwealth.model.Message;
import com.cn.syrinix.silverfoxwealth.model.News;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.model.SystemNew;
import com.cn.syrinix.silverfoxwealth.model.SystemNews;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;

public class MyMessageFragment extends BaseFragment implements OnItemClickListener {
	
	String TAG = MyMessageFragment.class.getSimpleName();
	ListView msgLv;
	ListView newsLv;
	
	MsgDao msgDao;
	
	MsgAdapter msgAdapter;
	private NewsAdapter newsAdapter;
	
	
	private LinearLayout llNoMessage;
	private TextView myMessageTv,systemMessageTv;
	
	List<Message> myMsg;
	List<News> systemNews;
	List<SystemNew> mySystemNews;
	
	ImageView imageSetRead;
	private PopupWindow pop;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		msgDao = new MsgDao(activity);
		
		// If the host has no ActionBarActivity support bar or custom view, the exception is
		// swallowed. The mark-all-read button then stays unwired and imageSetRead stays null.
		try {
			imageSetRead = (ImageView) ((ActionBarActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.image_actionbar_right);
			imageSetRead.setOnClickListener(this);
		} catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_message, container, false);
		
		initView(view);
		
		// Requires a logged-in user, because the account selects which stored messages are loaded.
		myMsg = msgDao.queryMsg(AppContext.instance().getLoginUser().getAccount());
		systemNews = msgDao.querySystemMsg();
		
		// noDataLayout hides both lists. The personal tab is the one selected at start.
		if(myMsg != null && myMsg.size() > 0){
			msgAdapter = new MsgAdapter(myMsg);
			msgLv.setAdapter(msgAdapter);
		} else {
			noDataLayout();
		}
		if(systemNews != null && systemNews.size() > 0){
			newsAdapter = new NewsAdapter(systemNews);
			newsLv.setAdapter(newsAdapter);
		}
		return view;
	}
	
	/**
	 * Only News.READED gives black text. Any other value is shown in dark red as unread.
	 */
	final void msgIsReaded(View view,int isRead){
		TextView msgTime = (TextView) view.findViewById(R.id.msg_time);
		TextView msgCont = (TextView) view.findViewById(R.id.msg_content);
		TextView msgScene = (TextView) view.findViewById(R.id.msg_scene);
		if(isRead == News.READED){
			msgTime.setTextColor(getActivity().getResources().getColor(R.color.black));
			msgCont.setTextColor(getActivity().getResources().getColor(R.color.black));
			msgScene.setTextColor(getActivity().getResources().getColor(R.color.black));
		} else {
			msgTime.setTextColor(getActivity().getResources().getColor(R.color.dark_red));
			msgCont.setTextColor(getActivity().getResources().getColor(R.color.dark_red));
			msgScene.setTextColor(getActivity().getResources().getColor(R.color.dark_red));
		}
	}
	
	private void initView(View view) {
		msgLv = (ListView) view.findViewById(R.id.msgList);
		
		msgLv.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Mark the row as read in the UI, the database and the badge count.
				// onMessageReaded must see the old isRead value before setIsRead(1), or the badge
				// would never be decremented.
				msgIsReaded(view, News.READED);
				msgDao.updateMsg(myMsg.get(position).getId());
				onMessageReaded(myMsg.get(position).getIsRead());
				myMsg.get(position).setIsRead(1);
				// Redraws rows so recycled views pick up the new read colour.
				msgAdapter.notifyDataSetInvalidated();
				checkPointIsShow();
			}
		});
		
		newsLv = (ListView) view.findViewById(R.id.newsList);
		newsLv.setOnItemClickListener(this);
		
		llNoMessage = (LinearLayout) view.findViewById(R.id.ll_no_message);
		myMessageTv = (TextView) view.findViewById(R.id.myMessageTv);
		myMessageTv.setOnClickListener(this);
		myMessageTv.setSelected(true);
		
		systemMessageTv = (TextView) view.findViewById(R.id.systemMessageTv);
		systemMessageTv.setOnClickListener(this);
	}
	
	
	/**
	 * Returns 0 when nothing is unread, 1 when only personal messages are unread, 2 when only
	 * system news is unread, and 3 when both are. For example, 2 unread personal and 0 unread
	 * system gives 1.
	 */
	private int isHasUnReadMsg(){
		int result = 0;
		
		int myMsgCount = 0;	//个人消息未读数
		if(myMsg != null && myMsg.size() > 0){
			for (int i = 0; i < myMsg.size(); i++) {
				if(myMsg.get(i).getIsRead() == News.UNREAD){
					myMsgCount ++;
				}
			}
		}
		
		int systemNewsCount = 0;		//系统消息未读数
		if(systemNews != null && systemNews.size() > 0){
			for (int i = 0; i < systemNews.size(); i++) {
				if(systemNews.get(i).getIsRead() == News.UNREAD){
					systemNewsCount ++;
				}
			}
		}

		
		if(myMsgCount > 0 && systemNewsCount > 0){
			result = 3;		//都有未读
		} else if (myMsgCount > 0 && systemNewsCount == 0) {
			result = 1;		//个人消息未读
		} else if (myMsgCount == 0 && systemNewsCount > 0) {
			result = 2;		//系统消息未读
		}
		return result;
	}
	
	final void noDataLayout(){
		llNoMessage.setVisibility(View.VISIBLE);
		msgLv.setVisibility(View.GONE);
		newsLv.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes systemNews directly, since the news adapter is built on that same
		// list.
		News news = systemNews.get(position);
		msgDao.updateNews(systemNews.get(position).getId());
		onMessageReaded(systemNews.get(position).getIsRead());
		systemNews.get(position).setIsRead(1);
		
		msgIsReaded(view, 1);
		checkPointIsShow();
		newsAdapter.notifyDataSetInvalidated();
		
		// Type 1 opens a page built from the register base URL plus the formatted content id. Type
		// 2 opens the item's own link. Other types are only marked read.
		if(news.getType() == 1){
			TLog.error("系统消息url", getActivity().getResources().getString(R.string.html5_url_register)+String.format(
					getActivity().getResources().getString(R.string.hf_system_msg_info),news.getNewsContentId()));
			UIHelper.showSingleWebView(getActivity(), getActivity().getResources().getString(R.string.html5_url_register)
					+String.format(getActivity().getResources().getString(R.string.hf_system_msg_info),news.getNewsContentId()),
					getActivity().getResources().getString(R.string.detail));
		} else if (news.getType() == 2) {
			UIHelper.showSingleWebView(getActivity(), news.getLink(),
					getActivity().getResources().getString(R.string.detail));
		}
	}

	
	/**
	 * Marks every item read. Each item lowers the badge only if it was still unread, so the badge
	 * drops by the number of unread items.
	 */
	private void setAllMsgRead() {
		if(systemNews != null && systemNews.size() > 0){
			for (int i = 0; i < systemNews.size(); i++) {
				msgDao.updateNews(systemNews.get(i).getId());
				onMessageReaded(systemNews.get(i).getIsRead());
				systemNews.get(i).setIsRead(1);
				newsAdapter.notifyDataSetInvalidated();
			}
		}
		if(myMsg != null && myMsg.size() > 0){
			for (int i = 0; i < myMsg.size(); i++) {
				msgDao.updateMsg(myMsg.get(i).getId());
				onMessageReaded(myMsg.get(i).getIsRead());
				myMsg.get(i).setIsRead(1);
				msgAdapter.notifyDataSetInvalidated();
			}
		}
		checkPointIsShow();
	}

	/**
	 * Lowers the shared badge counter only for a message that was unread (0) and only while the
	 * counter is above zero. Re-reading a message or reaching zero leaves it unchanged.
	 */
	final void onMessageReaded(int isRead){
		if(MainActivity.messageCount > 0 && isRead == 0){
			--MainActivity.messageCount;
			UIHelper.sendNoticeBroadcast(getActivity(), MainActivity.messageCount);
		}
	}
	
	private void requestData(){
		if(!isPrepare()){
			return ;
		}
		UserRemote.getAllNotices(AppContext.instance().getLoginUser().getAccount(),
				getActivity().getResources().getString(R.string.action_get_history_message),historyMsgHandler);
	}
	
	private void requestSystemNews(){
		if(!isPrepare()){
			return ;
		}
		UserRemote.getSystemNews(getActivity().getResources().getString(R.string.action_get_system_news), systemNewsHandler);
	}
	
	private TextHttpResponseHandler systemNewsHandler = new TextHttpResponseHandler(){
		
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			// On any request failure the no-data layout is shown.
			TLog.error(TAG,responseString);
			noDataLayout();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			TLog.error(TAG,responseString);
			// An empty body, a failed parse or an empty list all end in the no-data layout.
			if(!StringUtils.isEmpty(responseString)){
				SystemNews news = JsonUtil.jsonToBean(responseString,new TypeToken<SystemNews>() {}.getType());
				if(news != null){
					mySystemNews = news.getSystemMessage();
					if(mySystemNews != null && mySystemNews.size() > 0){
						newsLv.setAdapter(new NewsAdapter(systemNews));
					} else {
						noDataLayout();
					}
				} else {
					noDataLayout();
				}
			} else {
				noDataLayout();
			}
		}
	};
	
	private TextHttpResponseHandler historyMsgHandler = new TextHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			TLog.error(TAG,responseString);
			noDataLayout();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			TLog.error(TAG,responseString);
			// An empty JSON array or an empty body counts as no messages and is not parsed.
			if("[]".equals(responseString) || StringUtils.isEmpty(responseString)){
				noDataLayout();
			} else {
				// The first parse only reads the code. The list type is parsed only for 200. A 401
				// sends the user to login, and any other code leaves the current list untouched.
				Result result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<Object>>() {}.getType());
				// A body that does not parse counts as no messages too.
				if(result == null){
					noDataLayout();
				} else if(result.getCode() == 200){
					result = JsonUtil.jsonToBean(responseString,
							new TypeToken<Result<List<Message>>>() {}.getType());
					myMsg = (List<Message>) result.getMsg();
					
					if(myMsg != null && myMsg.size() > 0){
						msgAdapter = new MsgAdapter(myMsg);
						msgLv.setAdapter(msgAdapter);
					} else {
						noDataLayout();
					}
				} else if(result.getCode() == 401){
					AppContext.showToast(R.string.account_is_effectless);
					UIHelper.showLoginCellPhone(getActivity());
				}
			}
		}
		
	};
	
	/**
	 * Scenes 1 to 4 map to their strings, and any other value gives an empty label.
	 */
	private String getStringScene(int scene){
		return scene == 1 ? getActivity().getResources().getString(R.string.buy_success):
			scene == 2 ? getActivity().getResources().getString(R.string.product_begin_income):
				scene == 3 ? getActivity().getResources().getString(R.string.product_overtime):
					scene == 4 ? getActivity().getResources().getString(R.string.product_return_success):"";
	}
	
	/**
	 * Refreshes the red points each time the fragment returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkPointIsShow();
	}
	
	/**
	 * Each isHasUnReadMsg call recounts both lists, and exactly one branch matches.
	 * setCompoundDrawables draws using the drawable's bounds, so the bounds are set first.
	 */
	final void checkPointIsShow(){
		Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.icon_red_point);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		
		if(isHasUnReadMsg() == 0){
			myMessageTv.setCompoundDrawables(null, null, null, null);
			systemMessageTv.setCompoundDrawables(null, null, null, null);
		}
		if(isHasUnReadMsg() == 1){
			myMessageTv.setCompoundDrawables(null, null, drawable, null);
			systemMessageTv.setCompoundDrawables(null, null, null, null);
		}
		if(isHasUnReadMsg() == 2){
			myMessageTv.setCompoundDrawables(null, null, null, null);
			systemMessageTv.setCompoundDrawables(null, null, drawable, null);
		}
		if(isHasUnReadMsg() == 3){
			myMessageTv.setCompoundDrawables(null, null, drawable, null);
			systemMessageTv.setCompoundDrawables(null, null, drawable, null);
		}
	}
	
	/**
	 * Shows a toast as a side effect when there is no connection.
	 */
	private boolean isPrepare(){
		boolean result = true;
		if(!TDevice.hasInternet()){
			AppContext.showToast(R.string.tips_no_internet);
			result = false;
		}
		return result;
	}
	
	/**
	 * 1 selects the personal tab and 2 the system tab. Other values change nothing.
	 */
	private void changeBtnState(int value){
		switch (value) {
		case 1:
			myMessageTv.setSelected(true);
			systemMessageTv.setSelected(false);
			break;
		case 2:
			myMessageTv.setSelected(false);
			systemMessageTv.setSelected(true);			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myMessageTv:
			changeBtnState(1);
			newsLv.setVisibility(View.GONE);
			msgLv.setVisibility(View.VISIBLE);
			if(myMsg != null && myMsg.size() != 0){
				llNoMessage.setVisibility(View.GONE);
			} else {
				noDataLayout();
			}
			break;
		case R.id.systemMessageTv:
			changeBtnState(2);
			msgLv.setVisibility(View.GONE);
			newsLv.setVisibility(View.VISIBLE);
			if(systemNews != null && systemNews.size() != 0){
				llNoMessage.setVisibility(View.GONE);
			} else {
				noDataLayout();
			}
			break;
		case R.id.image_actionbar_right:
			showAllReadPopu();
			break;
		// The popup is dismissed and cleared before marking read, so the next button tap builds a
		// fresh one.
		case R.id.setReadTv:
			MobclickAgent.onEvent(getActivity(), "set_all_msg_readed");
			pop.dismiss();
			pop = null;
			setAllMsgRead();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Toggles the popup. A tap while it is showing dismisses it, and any other tap builds and
	 * shows a new one.
	 */
	private void showAllReadPopu(){
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.set_read_tv, null);
			TextView tv = (TextView) contentView.findViewById(R.id.setReadTv);
			tv.setOnClickListener(this);
			
			pop = new PopupWindow(tv,(int) TDevice.dpToPixel(120), (int) TDevice.dpToPixel(45));
			// A background drawable is set so that outside touches can dismiss the popup.
			pop.setBackgroundDrawable(new ColorDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			
			int location[] = new int[2];
			imageSetRead.getLocationOnScreen(location);
			// The popup is 120dp wide and placed 130dp from the right edge, which leaves about
			// 10dp of margin. Its top sits just below the status bar and action bar.
			pop.showAtLocation(imageSetRead, Gravity.NO_GRAVITY, TDevice.getScreenWidth() - (int)TDevice.dpToPixel(130),
					TDevice.getActionBarHeight(getActivity())+TDevice.getStateBarHeight(getActivity()));
		}
		
	}
	
	/**
	 * Holds the given list itself, so read flags set on myMsg show on the next redraw.
	 */
	class MsgAdapter extends BaseAdapter{
		private List<Message> msgs;
		
		MsgAdapter(List<Message> news){
			this.msgs = news;
		}
		
		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageHolder holder;
			// Recycled rows reuse the holder stored in the view tag, and only new rows are
			// inflated.
			if(convertView == null){
				holder = new MessageHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_message_item, null);
				holder.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
				holder.msgContent = (TextView) convertView.findViewById(R.id.msg_content);
				holder.msgScene = (TextView) convertView.findViewById(R.id.msg_scene);
				convertView.setTag(holder);
			} else {
				holder = (MessageHolder) convertView.getTag();
			}
			Message msg = msgs.get(position);
			if(msg != null){
				if(msg.getIsRead() == 1){
					msgIsReaded(convertView,1);
				} else {
					msgIsReaded(convertView,0);					
				}
				holder.msgScene.setText(getStringScene(msg.getScene()));
				holder.msgTime.setText(StringUtils.getFormatDate(""+msg.getEffectTime(), "yyyy/MM/dd HH:mm:ss"));
				holder.msgContent.setText(msg.getMessage());
			}
			return convertView;
		}
		
	}
	
	/**
	 * Shared by both adapters, because both inflate my_message_item.
	 */
	class MessageHolder{
		TextView msgTime,msgContent,msgScene;
	}
	
	class NewsAdapter extends BaseAdapter{
		private List<News> news;
		
		NewsAdapter(List<News> news){
			this.news = news;
		}
		
		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageHolder holder;
			if(convertView == null){
				holder = new MessageHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.my_message_item, null);
				holder.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
				holder.msgContent = (TextView) convertView.findViewById(R.id.msg_content);
				holder.msgScene = (TextView) convertView.findViewById(R.id.msg_scene);
				convertView.setTag(holder);
			} else {
				holder = (MessageHolder) convertView.getTag();
			}
			News msg = news.get(position);
			if(msg != null){
				if(msg.getIsRead() == 1){
					msgIsReaded(convertView,1);
				} else {
					msgIsReaded(convertView,0);					
				}
				holder.msgScene.setText(getActivity().getString(R.string.system_news));
				holder.msgTime.setText(StringUtils.getFormatDate(""+msg.getCreateTime(), "yyyy/MM/dd HH:mm:ss"));
				holder.msgContent.setText(msg.getTitle());
			}
			return convertView;
		}
	}
}
