package com.cn.syrinix.silverfoxwealth;

/**
 * Initialising this class evaluates BAI_DU_API_KEY through AppContext.context(). So the first read
 * of a field that is not a compile-time constant, such as MD5_KEY, must come after the application
 * has started. Inlined final literals do not trigger it.
 */
public class CommonConstant {

    /**
     * 60 * 1000 = 60,000 milliseconds, which is one minute.
     */
    public static final int COUNT_DOWN_TIME_TOTAL = 60 * 1000;
    public static final String LOGIN_USER_KEY = "login_user_obj";
    public static final String USER_CUSTOMER_BANK_KEY = "user_customer_bank_key";
    public static final String TO_BUY_PRODUCT = "to_buy_product";
    public static final int POINT_STATE_NORMAL = 0; // 正常状态
    public static final int POINT_STATE_SELECTED = 1; // 选中状态
    public static final int POINT_STATE_WRONG = 2; // 错误状态

    /**
     * OID常量
     */
    public static final String OID_PARTNER = "YOUR_OID_PARTNER";
    /**
     * json 结构里面的server返回的成功代码
     */
    public static final String RET_CODE_SUCCESS = "0000";
    /**
     * Server codes are strings, so compare them with equals. "0000" keeps its leading zeros.
     */
    public static final String RET_CODE_PROCESS = "2008";
    /**
     * 基础常量
     */
    public static final String RESULT_PAY_SUCCESS = "SUCCESS";
    public static final String RESULT_PAY_FAILURE = "FAILURE";
    public static final String RESULT_PAY_PROCESSING = "PROCESSING";
    public static final String RESULT_PAY_REFUND = "REFUND";
    public static final int RQF_PAY = 1;
    public static final int BASE_ID = 0;
    /**
     * 支付品类
     */
    public static final String FRMS_WARE_CATEGORY = "2009";
    public static final String CELLPHONE_KEY = "cellphone";
    /**
     * 签名md5 key
     */
    public static String MD5_KEY = "YOUR_MD5_KEY";

    /**
     * 百度推送 API key
     */
    public static final String BAI_DU_API_KEY = AppContext.context().getResources().getBoolean(R.bool.isDebug) ? "YOUR_BAIDU_DEBUG_API_KEY"
            : "YOUR_BAIDU_RELEASE_API_KEY";

    //微信参数
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static final String WEIXIN_APPKEY = "YOUR_WEIXIN_APPKEY";
    /**
     * 腾讯开放平台（对应QQ和QQ空间）的Appid
     */
    public static final String QQAPPID = "YOUR_QQ_APPID";
    public static final String QQAPPKEY = "YOUR_QQ_APPKEY";
    /**
     * These four fields are not final and can be reassigned at runtime. GESTURE_PWD_ERROR_TIME
     * starts at 5.
     */
    public static String SET_GESTURE_PWD_TAG_KEY = "setgesturekey";
    public static String GESTURE_PWD_KEY = "gesturepwdkey";
    public static String GESTURE_PWD_FROME_KEY = "gestruefromkey";
    public static int GESTURE_PWD_ERROR_TIME = 5;
    public static final String INTENT_ACTION_NOTICE = "com.cn.syrinix.android.service.UPDATE";
    public static final String INTENT_ACTION_NEW_VERSION = "com.cn.syrinix.silverfoxwealth.newversion";
    public static final String INTENT_ACTION_PUSH_CLICKED = "com.cn.syrinix.baidu.push.clicked";
    public static final String HEADER_KEY = "Authorization"; // header 对应的 key
    /**
     * This is the value prefix for HEADER_KEY, and the trailing space is required. For example,
     * token abc gives "Bearer abc".
     */
    public static final String HEADER_VALUE_PRE = "Bearer ";



}
