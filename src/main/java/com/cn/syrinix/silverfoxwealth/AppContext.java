package com.cn.syrinix.silverfoxwealth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cn.syrinix.silverfoxwealth.base.BaseApplication;
import com.cn.syrinix.silverfoxwealth.cache.CacheManager;
import com.cn.syrinix.silverfoxwealth.http.ApiHttpClient;
import com.cn.syrinix.silverfoxwealth.model.AppVersion;
import com.cn.syrinix.silverfoxwealth.model.CustomerBank;
import com.cn.syrinix.silverfoxwealth.model.User;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.util.DeviceUuidFactory;
import com.cn.syrinix.silverfoxwealth.util.StringUtils;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * Application object. It holds the singleton, the in-memory login state and static helpers over
 * the shared preferences.
 */
public class AppContext extends BaseApplication {
	public final static String KEY_GESTURE_STRING = "KEY_GESTURE_STRING";
	/**
	 * 从推送通知进来时，表示跳转页面需要的id
	 */
	public static int pushProductId = 0;//产品id
	public static int pushNewsId = 0;//资讯id
	private static AppContext instance;
	/**
	 * These are the defaults before any login. clearLoginUser later sets loginUid to -1, not back
	 * to 0.
	 */
	private boolean login = false;
	private int loginUid = 0;
	private String saveImagePath;
	/**
	 * 登录用户信息
	 */
	private User user;
	/**
	 * 退出程序dialog对话框弹出标参数
	 */
	public static boolean isExitApp = false;
	public static boolean isPaySuccess = false;
	/**
	 * app退至前台还是后台
	 */
	private boolean isActive = true;
	/**
	 * 手机屏幕状态，亮 or 暗
	 */
	private boolean isScreenOn = true;
	private AppManager appManager;
	private String DEVICE_ID;
	/**
	 * 记录App最后一次在前台按Home键退出的时间
	 */
	private long homeBtnClickTime;

	public static final String KEY_SIGN_TIME = "KEY_SIGN_TIME";
	public static final String KEY_HOME_CLICK_TIME = "KEY_HOME_CLICK_TIME";
	public static final String KEY_ACCESSTOKEN_STRING = "KEY_ACCESSTOKEN_STRING";
	public static final String KEY_IS_FIRST = "KEY_IS_FIRST";
	public static final String KEY_APPVERSION_APP_URL = "KEY_APPVERSION_APP_URL";
	public static final String KEY_IS_HOME_CLICK = "KEY_IS_HOME_CLICK";

	static {
		// This runs once when the class loads, before onCreate. If the library is missing, the
		// class fails to initialise with UnsatisfiedLinkError.
		System.loadLibrary("silverfoxwealth");
	}

	/**
	 * 友盟分享服务
	 */
	public final static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * 在某一个activity无网络时，显示一个全局的无网络提示框
	 */
	private static View noInternetView;
	public static PopupWindow pop;

	/**
	 * 获取一个无网络请求的PopView
	 */
	public static PopupWindow getPop() {
		// The popup is created once and cached. onCreate must already have inflated
		// noInternetView, because the first call fixes the content view and the width.
		if (pop == null) {
			pop = new PopupWindow(noInternetView, TDevice.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return pop;
	}

	public boolean isScreenOn() {
		return isScreenOn;
	}

	public void setIsScreenOn(boolean isScreenOn) {
		this.isScreenOn = isScreenOn;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public long getHomeBtnClickTime() {
		return homeBtnClickTime;
	}

	public void setHomeBtnClickTime(long homeBtnClickTime) {
		this.homeBtnClickTime = homeBtnClickTime;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance() returns null until this assignment runs.
		instance = this;
		noInternetView = LayoutInflater.from(context()).inflate(R.layout.no_internet_tip, null);
		new DeviceUuidFactory(context());
		init();
		// Plain HTTP uses port 80 and HTTPS uses port 443; HTTPS certificates are verified.
		ApiHttpClient.setHttpClient(new AsyncHttpClient(false, 80, 443));
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(true);
		initImageLoader(this);
	}

	public static AppContext instance() {
		return instance;
	}

	public static void initImageLoader(Context context) {
		// diskCacheSize receives 50 * 1024 * 1024 = 52,428,800.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static void setSignTime(long signTime) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(KEY_SIGN_TIME, signTime);
		apply(editor);
	}

	//清除签到时间
	public void clearSignTime() {
		SharedPreferences.Editor editor = getPreferences().edit();
		// This writes 0 instead of removing the key, so after clearing, getLong returns 0 whatever
		// default the reader passes.
		editor.putLong(KEY_SIGN_TIME, 0);
		apply(editor);
	}

	public static boolean isGestureTogOn() {
		// The gesture lock counts as on only when a non-empty string is stored. clearGesturePwd
		// writes "", so it then reads as off.
		return !StringUtils.isEmpty(getPreferences().getString(KEY_GESTURE_STRING, ""));
	}

	public static void setGesturePwd(String gesturePwd) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(KEY_GESTURE_STRING, gesturePwd);
		apply(editor);
	}

	public static String getAccesstoken() {
		return getPreferences().getString(KEY_ACCESSTOKEN_STRING, "");
	}

	public static void setAccessToken(String accessToken) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(KEY_ACCESSTOKEN_STRING, accessToken);
		apply(editor);
	}

	public static void setIsFirst(boolean isFirst) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_IS_FIRST, isFirst);
		apply(editor);
	}

	public static boolean getIsFirst() {
		// This stays true until setIsFirst(false) has been stored.
		return getPreferences().getBoolean(KEY_IS_FIRST, true);
	}

	public static void setAppVersion(AppVersion version) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Only the download URL is kept, and version must not be null. getAppVersion returns this
		// URL, or "" if none is stored.
		editor.putString(KEY_APPVERSION_APP_URL, version.getUrl());
		apply(editor);
	}

	public static String getAppVersion() {
		return getPreferences().getString(KEY_APPVERSION_APP_URL, "");
	}

	public static void clearGesturePwd() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(KEY_GESTURE_STRING, "");
		apply(editor);
	}

	private void init() {
		SharedPreferences sp = getPreferences();
		// The default path is seeded only when the stored value is empty. A stored non-empty path
		// is kept.
		saveImagePath = sp.getString("save_image_path", "");
		if (StringUtils.isEmpty(saveImagePath)) {
			apply(sp.edit().putString("save_image_path", AppConfig.DEFAULT_SAVE_IMAGE_PATH));
			saveImagePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
		}
		this.appManager = AppManager.getAppManager();
	}

	public String DeviceId() {
		// The value is re-read from device_id.xml on every call. It stays "" until something
		// writes "device_id" there.
		DEVICE_ID = getSharedPreferences("device_id.xml", MODE_PRIVATE).getString("device_id", "");
		return DEVICE_ID;
	}

	public AppManager getAppManager() {
		return appManager;
	}

	public boolean isLogin() {
		return login;
	}

	public int getLoginUid() {
		return loginUid;
	}

	public User getLoginUser() {
		return user;
	}

	// 获取App安装包信息
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// This never returns null. If the lookup fails, the caller gets an empty PackageInfo with
		// default fields.
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	public void initLoginInfo(Context c, String key) {
		User user = getLoginInfo(c, key);
		// A missing cache entry leaves the current login state untouched rather than logging out.
		if (user != null) {
			loginUid = user.getId();
			login = true;
			this.user = user;
		}
	}

	public User getLoginInfo(Context c, String key) {
		return (User) CacheManager.readObject(c, key);
	}

	public void clearLoginUser(Context c, String key) {
		CacheManager.deleteCacheData(c, key);
		loginUid = -1;
		login = false;
		this.user = null;
	}

	/**
	 * 保存登录用户信息
	 */
	public void saveLoginInfo(final Context c, final User user, String key) {
		// user must be non-null. Memory state is set before the cache write.
		loginUid = user.getId();
		login = true;
		this.user = user;
		CacheManager.saveObject(c, user, key);
	}

	/**
	 * 记录之前用户绑定的银行卡信息
	 */
	public void saveTradeBank(final Context c, CustomerBank customerBank, String key) {
		CacheManager.saveObject(c, customerBank, key);
	}

	public CustomerBank getTradeBank(final Context c, String key) {
		return (CustomerBank) CacheManager.readObject(c, key);
	}

	public void clearCustomerBank(Context c, String key) {
		CacheManager.deleteCacheData(c, key);
	}

	/**
	 * 检查版本更新
	 */
	public void checkUpdate(TextHttpResponseHandler responseHandler) {
		UserRemote.checkVersion(getString(R.string.action_check_new_version), responseHandler);
	}

	public void clearCache() {
		// This clears the login user, gesture password, bank card and sign time. The access token
		// and other preference keys stay.
		clearLoginUser(context(), CommonConstant.LOGIN_USER_KEY);
		clearGesturePwd();
		clearCustomerBank(context(), CommonConstant.USER_CUSTOMER_BANK_KEY);
		clearSignTime();
	}

}
