/*
 * Hosts the home screen: a tab bar built from Module entries in a raw XML resource, a badge on the
 * "more" tab showing the unread message count, and routing into a product detail or web page when
 * launched or notified from a push. init runs startup in order: load login info, check for
 * updates, record a first install, handle push extras in the launch intent, start push work, build
 * the tabs, then register the receiver and bind the notice service before requesting a notice
 * check. The receiver and the static messageCount keep the badge current, and onDestroy undoes the
 * binding and registration. Leaving needs two back presses within two seconds.
 */
package com.cn.syrinix.silverfoxwealth.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.CommonConstant;
import com.cn.syrinix.silverfoxwealth.R;
import com.cn.syrinix.silverfoxwealth.base.BaseActivity;
import com.cn.syrinix.silverfoxwealth.base.BaseApplication;
import com.cn.syrinix.silverfoxwealth.function.more.activity.AppCheckGesturePwdActivity;
import com.cn.syrinix.silverfoxwealth.function.product.fragment.ProductFragment;
import com.cn.syrinix.silverfoxwealth.model.AppVersion;
import com.cn.syrinix.silverfoxwealth.model.Result;
import com.cn.syrinix.silverfoxwealth.remote.UserRemote;
import com.cn.syrinix.silverfoxwealth.service.NoticeUtils;
import com.cn.syrinix.silverfoxwealth.util.CommonUtil;
import com.cn.syrinix.silverfoxwealth.util.JsonUtil;
import com.cn.syrinix.silverfoxwealth.util.TDevice;
import com.cn.syrinix.silverfoxwealth.util.TLog;
import com.cn.syrinix.silverfoxwealth.util.UIHelper;
import com.cn.syrinix.silverfoxwealth.util.XmlParser;
import com.cn.syrinix.silverfoxwealth.widget.BadgeView;
import com.cn.syrinix.silverfoxwealth.widget.FragmentTabHost;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 应用程序首页的入口Activity
 */
public class MainActivity extends BaseActivity implements
        TabHost.OnTabChangeListener {

    // 上次点击 "返回键" 的时间
    private long mLastExitTime;

    // Tab使用的类
    protected static ArrayList<TabItem> mModules = null;

    /**
     * Assigned in initView, which init calls before initTabs, because initTab needs it.
     */
    private FragmentTabHost mTabHost;

    private String TAG = MainActivity.class.getSimpleName();

    /**
     * Read once when the activity object is constructed and handed to the update dialog together
     * with the server's version data.
     */
    int curVersionCode = Integer.valueOf(AppContext.instance().getPackageInfo().versionCode);

    // 在MoreFragment中TabItem 的 Badge

    public static int messageCount = 0;

    /**
     * Created only in initTab, for the tab whose label equals the "more" string; onResume checks
     * it for null before use.
     */
    BadgeView mBvTweet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 若开启了手势密码开关，则跳转到手势密码校验界面
     */
    private void judgeNeedGesture(){
        // The stored pattern string, or "" when none is saved, is passed to the check screen under
        // CommonConstant.GESTURE_PWD_KEY.
        if(AppContext.isGestureTogOn()){
          String GESTURE_PWD_STRING = AppContext.getPreferences().getString("KEY_GESTURE_STRING", "");
            Bundle bundle = new Bundle();
            bundle.putString(CommonConstant.GESTURE_PWD_KEY, GESTURE_PWD_STRING);
            Intent intent = new Intent(this, AppCheckGesturePwdActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Runs from BaseActivity's pre-layout hook, so the gesture check screen is started before
        // this activity sets its content.
        judgeNeedGesture();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one. The push extras
        // in it are read only by init, which this method does not call.
        setIntent(intent);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //初始化用户信息
        AppContext.instance().initLoginInfo(this, "login_user_obj");
        //检查软件更新
        AppContext.instance().checkUpdate(versionHandler);
        //首次启动时记录安装
        if (AppContext.getIsFirst()) {
            // Sent only while AppContext.getIsFirst is true. installRecordHandler clears that flag
            // only on a code-200 result, so a failed attempt is retried on the next launch.
            UserRemote.installRecord(getString(R.string.action_install_record), AppContext.instance().DeviceId(),
                    "Android " + android.os.Build.VERSION.RELEASE, TDevice.getAppMetaData(this, "UMENG_CHANNEL"), installRecordHandler);
        }

        Bundle bundle = getIntent().getExtras();

        // Extras from a push-launched start. The product flag and the news flag are checked
        // independently, so one intent carrying both opens both screens.
        if(bundle!=null){
            boolean isPushProduct = bundle.getBoolean("isPushProduct");
            if (isPushProduct){
                int productId = bundle.getInt("productId");
                bundle.putInt(ProductFragment.SILVERFOXPRODUCTKEY, productId);
                UIHelper.showSyriNixProductDetail(this, bundle, R.layout.silver_fox_product_custom_view);
            }
            boolean isNews = bundle.getBoolean("isPushNews");
            if (isNews){
                int newsId = bundle.getInt("newsId");

                // The detail URL is the register base URL followed by the hf_system_msg_info
                // format with newsId substituted in.
                String link = getResources().getString(R.string.html5_url_register) + String.format(getResources().getString(R.string.hf_system_msg_info), newsId);
                UIHelper.showSingleWebView(this, link, getResources().getString(R.string.detail));
            }
        }

        // Order matters: initView must assign mTabHost before initTabs adds tabs to it.
        initWithApiKey();
        initView();
        initTabs();

        // One receiver handles two actions: message-count updates and push-notification clicks.
        IntentFilter filter = new IntentFilter("com.cn.syrinix.android.service.UPDATE");
        filter.addAction("com.cn.syrinix.baidu.push.clicked");
        registerReceiver(mNoticeReceiver, filter);
        // The service is bound and the receiver registered before the broadcast below, so the
        // count it produces can reach the badge.
        NoticeUtils.bindToService(this);

        // 发送广播，检查是否有新消息
        UIHelper.sendBroadcastForNotice(this);
    }

    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    }

    private void initTabs() {
        // mModules is static, so it outlives this activity; because loadTabInfo parses only when
        // the list is empty, the XML is read once per process.
        if (mModules == null)
            mModules = new ArrayList<TabItem>(); // tab页实体

        // 加载Icon等配置
        loadTabInfo();
        initTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // 根据消息条数显示或隐藏mBvTweet
        if(mBvTweet!=null)
        {
            // Re-applies the count, which the receiver may have changed while the activity was not
            // in front.
            if (messageCount==0)
            {
                mBvTweet.hide();
            }
            else
            {
                mBvTweet.show();
            }
        }

        // isPaySuccess is a one-shot flag: it is cleared before switching to index 2, the third
        // tab, so later resumes do not switch again.
        if(AppContext.isPaySuccess){//判断是否购买成功，如果成功切换到第三个Tab
            AppContext.isPaySuccess=false;
            mTabHost.setCurrentTab(2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initWithApiKey() {
        // 以apikey的方式登录
        Context context = AppContext.instance().getApplicationContext();
        PushManager.startWork(context, 0,
                CommonConstant.BAI_DU_API_KEY);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.good_product_recommend;
    }

    /**
     * 初始化 Tab
     */
    private void initTab() {
        // setup must come before any addTab call; the tab content goes into R.id.realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(this);

        int size = mModules.size();
        for (int i = 0; i < size; i++) {
            TabItem module = mModules.get(i);
            // The tab tag is the label, so onTabChanged receives the label as tabId and compares
            // it with string resources.
            TabSpec mTabSpec = mTabHost.newTabSpec(module.itemLabel);
            View mTabView = getLayoutInflater().inflate(R.layout.tab_indicator,
                    null);

            ((ImageView) mTabView.findViewById(R.id.tab_icon))
                    .setImageDrawable(module.itemIcon);
            ((TextView) mTabView.findViewById(R.id.tab_titile))
                    .setText(module.itemLabel);
            mTabSpec.setIndicator(mTabView);
            // Each tab's content factory returns an empty placeholder View; the page itself is
            // given as itemTargetClass in addTab.
            mTabSpec.setContent(new TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });

            // 设置Tab线为空
            mTabHost.getTabWidget().setDividerDrawable(null);
            mTabHost.addTab(mTabSpec, module.itemTargetClass, null);

            // Only the tab whose label equals the "more" string gets the message badge; if no
            // label matches, mBvTweet stays null.
            if (module.itemLabel.equals(getString(R.string.more))) {
                // tab页的Badge初始化
                View view = mTabView.findViewById(R.id.container);
                mBvTweet = new BadgeView(this, view);
                mBvTweet.setBadgePosition(2);
                mBvTweet.setGravity(Gravity.CENTER);
                mBvTweet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mBvTweet.setBackgroundResource(R.mipmap.message_tip_icon);
            }
        }
    }

    /**
     * 加载Icon等配置
     */
    private void loadTabInfo() {
        // Parsing is skipped when mModules already holds entries from an earlier activity
        // instance.
        if (mModules.size() == 0) {
            try {
                XmlParser parser = new XmlParser(getResources().openRawResource(
                        R.raw.main_tab_moudles));
                Element rootElement = parser.getRootElement();
                NodeList nodeList = rootElement.getElementsByTagName("Module");

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node n = nodeList.item(i);
                    // Type 1 is the DOM ELEMENT_NODE constant, so text and comment nodes under the
                    // root are skipped.
                    if (n.getNodeType() == 1) {
                        Element element = (Element) n;
                        TabItem module = new TabItem();
                        String module_type = element.getAttribute("type");
                        String module_lable = element.getAttribute("lable");
                        String clsRef = element.getAttribute("class");
                        String iconRef = element.getAttribute("icon");

                        // This exception is swallowed by the empty catch below, which stops
                        // loading; modules already added stay in the list and later ones are lost.
                        // A failed Class.forName ends the loop the same way.
                        if (TextUtils.isEmpty(clsRef) || TextUtils.isEmpty(iconRef))
                            throw new IllegalArgumentException(
                                    "The clsRef or iconRef in xml must have a validate value");

                        // class 为 "null" 时使用 Object
                        Class<?> classRef = Object.class;
                        // The literal "null" maps to Object.class; any other value must be a fully
                        // qualified class name.
                        if (!clsRef.equals("null"))
                            classRef = TextUtils.isEmpty(clsRef) ? null : Class
                                    .forName(clsRef);

                        // May be null when no drawable field with that name exists.
                        Drawable iconDrawable = getIcon(iconRef);

                        module.itemIcon = iconDrawable;
                        module.itemTargetClass = classRef;
                        module.itemLabel = module_lable;
                        module.type = module_type;

                        mModules.add(module);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resolves an icon name such as the XML "icon" attribute to a drawable by reading the matching
     * static field of R.drawable through reflection. Any failure leaves the result null.
     */
    private Drawable getIcon(String iconRef) {
        Drawable iconDrawable = null;

        try {
            Field iconField = R.drawable.class.getField(iconRef);
            // For a static field the object passed to getInt is ignored, so R.drawable.class here
            // only fills the parameter.
            int iconId = iconField.getInt(R.drawable.class);

            iconDrawable = this.getResources().getDrawable(iconId);
        } catch (Exception e) {
            // nothing to do
        }

        return iconDrawable;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.recommend_product_custome_view;
    }

    @Override
    public void onTabChanged(String tabId) {
        int counts = mTabHost.getTabWidget().getTabCount();

        // The tab index is logged and sent as an analytics event, for example "main_tab2" for the
        // third tab.
        TLog.error(TAG, "main_tab" + mTabHost.getCurrentTab());
        MobclickAgent.onEvent(this, "main_tab" + mTabHost.getCurrentTab());

        for (int i = 0; i < counts; i++) {
            View view = mTabHost.getTabWidget().getChildAt(i);
            // The safety view is shown only when the selected tab's label equals the
            // good_product_recommend string, which is also the default action bar title.
            if (tabId.equals(getString(R.string.good_product_recommend))) {
                getSupportActionBar().getCustomView()
                        .findViewById(R.id.safety).setVisibility(View.VISIBLE);
            }else {
                getSupportActionBar().getCustomView()
                        .findViewById(R.id.safety).setVisibility(View.GONE);
            }
            // Only the current tab's icon and title are marked selected; every other tab is
            // cleared on each change.
            if (view == mTabHost.getCurrentTabView()) {

                view.findViewById(R.id.tab_icon).setSelected(true);
                view.findViewById(R.id.tab_titile).setSelected(true);
            } else {

                view.findViewById(R.id.tab_icon).setSelected(false);
                view.findViewById(R.id.tab_titile).setSelected(false);
            }
        }

        // The action bar title follows the selected tab's label.
        setActionBarTitle(tabId);
    }

    /**
     * 接收新消息条数及推送点击的广播
     */
    private BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A missing extra defaults to 0, so a push-click broadcast without messageCount also
            // hides the badge.
            int messageCountL = intent.getIntExtra("messageCount", 0);
            TLog.error("我的消息条数", messageCountL + "");
            messageCount = messageCountL;
            if (messageCount > 0) {
                mBvTweet.setText(messageCount + "");
                mBvTweet.show();
            } else {
                mBvTweet.hide();
            }


            // Only the push-click action opens a screen; update broadcasts only change the badge.
            if("com.cn.syrinix.baidu.push.clicked".equals(intent.getAction())){
                int productId = intent.getIntExtra("productId",0);
                int newsId = intent.getIntExtra("newsId",0);

                //产品推送消息
                if (productId!=0){
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductFragment.SILVERFOXPRODUCTKEY, productId);
                    UIHelper.showSyriNixProductDetail(MainActivity.this, bundle, R.layout.silver_fox_product_custom_view);

                }

                //系统消息推送
                if(newsId!=0){
                    String link = getResources().getString(R.string.html5_url_register) + String.format(getResources().getString(R.string.hf_system_msg_info), newsId);
                    UIHelper.showSingleWebView(MainActivity.this, link, getResources().getString(R.string.detail));
                }
            }

        }
    };

    private TextHttpResponseHandler installRecordHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Result<Object> result = JsonUtil.jsonToBean(responseString, new TypeToken<Result<Object>>() {}.getType());
            // The first-install flag is cleared only when the reply parses to a non-null Result
            // with code 200.
            if (result != null && result.getCode() == 200) {
                AppContext.setIsFirst(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            TLog.error("installRecord", responseString);
        }
    };

    private TextHttpResponseHandler versionHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            TLog.error("检查版本信息---error---->", s);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            TLog.error("检查版本信息----success--->", s);
            AppVersion version = JsonUtil.jsonToBean(s, new TypeToken<AppVersion>() {}.getType());
            // The parsed version, which may be null if parsing fails, is passed with
            // curVersionCode to the shared update dialog helper.
            CommonUtil.showUpdateDialog(MainActivity.this, curVersionCode, version, 0);
        }
    };

    @Override
    protected void onDestroy() {
        // 取消BADGE的广播与服务
        NoticeUtils.unbindFromService(this);
        // Unbind and unregister come before super.onDestroy, pairing with the registerReceiver and
        // bindToService calls made in init.
        unregisterReceiver(mNoticeReceiver);

        NoticeUtils.tryToShutDown(this);
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 ms stores the time and shows the toast; a press at 11500
        // gives 1500 < 2000 and exits, while one at 12500 gives 2500, shows the toast again and
        // resets the time. Because mLastExitTime starts at 0, the first press always shows the
        // toast.
        if ((System.currentTimeMillis() - mLastExitTime) < 2000) {
            super.onBackPressed();
            // 取消提示
            if (BaseApplication.toast != null)
                BaseApplication.toast.cancel();
        } else {
            mLastExitTime = System.currentTimeMillis();
            AppContext.showToastShort(R.string.tip_click_back_again_to_exist);
        }

    }

    /**
     * Tab 实体类 Bean
     */
    public class TabItem {
        // 类型
        public String type = "";
        // 图标
        public Drawable itemIcon = null;
        // 标签
        public String itemLabel = null;
        // 页面
        public Class<?> itemTargetClass = null;

        /**
         * Equality depends only on itemTargetClass; type, icon and label are ignored.
         */
        @Override
        public boolean equals(Object o) {
            boolean bRet = true;

            if (o == this) {
                bRet = true;
            } else if (o instanceof TabItem) {
                // When this item's class is null the result is false for any other item, because o
                // is known to be non-null inside this branch.
                if (itemTargetClass == null) {
                    bRet = o == null;
                } else {
                    bRet = itemTargetClass
                            .equals(((TabItem) o).itemTargetClass);
                }
            } else {
                bRet = false;
            }

            return bRet;
        }
    }

}
