/*
 * Static helpers for account requests: login and registration, verification codes, login and trade
 * passwords, user info, notices, feedback, income ranking, an OAuth-style authorization exchange,
 * logout, version checks and install records. Each builds RequestParams or a formatted URL from
 * its arguments and passes the caller's TextHttpResponseHandler to ApiHttpClient. Only six methods
 * add AppContext's access-token header, while the two authorize methods set an Authorization
 * header on the client directly. judgeIsCustomer, getSystemNews and checkVersion use GET;
 * everything else is POSTed.
 */
package com.cn.syrinix.silverfoxwealth.remote;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 *   @description:  与用户相关的请求方法
 */
public class UserRemote {


    /**
     * 数字键盘登录
     * @param cellPhone
     * @param url
     * @param responseHandler
     */
    public static void loginCheckCellphone(String cellPhone,String url ,TextHttpResponseHandler responseHandler){
        // Sends only the phone number, under the key cellphone, with no access-token header.
        RequestParams params = new RequestParams();
        params.put("cellphone",cellPhone);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 重新获取验证码
     * @param cellPhone
     * @param smsType
     * @param url
     * @param responseHandler
     */
    public static void identifyCodeReSend(String cellPhone, String smsType, String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("cellphone",cellPhone);
        // smsType is passed through unchanged, so the caller chooses which kind of code is resent.
        params.put("smsType",smsType);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 登录
     * @param cellPhone
     * @param password
     * @param url
     * @param responseHandler
     */
    public static void login(String cellPhone, String password, String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("cellphone",cellPhone);
        // The password is put into the form exactly as given; no hashing happens here.
        params.put("password",password);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 验证是否是老用户
     * @param account
     * @param url
     * @param responseHandler
     */
    public static void judgeIsCustomer(String account, String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("account",account);
        // Because this is a GET, the account param goes into the query string rather than a
        // request body.
        ApiHttpClient.get(url, params, responseHandler);
    }

    /**
     * 找回密码
     * @param cellPhone
     * @param code
     * @param url
     * @param responseHandler
     */
    public static void retrievePassword(String cellPhone, String code, String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("cellphone",cellPhone);
        // The code argument is sent under the key idcard, not code.
        params.put("idcard",code);
        ApiHttpClient.post(url, params, responseHandler);
    }



    /**
     * 用户注册
     */
    public static void userRegister(String cellPhone, String code, String password, String deviceUUID,int areaNO,String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("cellphone",cellPhone);
        params.put("code",code);
        params.put("password",password);
        params.put("deviceUUID",deviceUUID);
        // areaNO is sent as an int, and deviceUUID is whatever identifier the caller supplies.
        params.put("areaNO",areaNO);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 重置密码
     */
    public static void resetPassword(String cellPhone, String code, String password, String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("cellphone",cellPhone);
        params.put("code",code);
        params.put("password",password);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 设置交易密码
     */
    public static void setTradePassword(String account, String tradePassword,String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("account",account);
        params.put("tradePassword",tradePassword);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 检测旧的支付密码是否匹配
     * @param account
     * @param tradePassword
     * @param urlFormat
     * @param responseHandler
     */
    public static void checkOldTradePassword(String account, String tradePassword, String urlFormat, TextHttpResponseHandler responseHandler){
        // Although the parameter is named urlFormat, it is used unchanged with no String.format
        // call, so any % specifiers are sent literally.
        RequestParams params = new RequestParams();
        params.put("account",account);
        params.put("tradePassword",tradePassword);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(urlFormat, params, responseHandler);
    }

    /**
     * 修改交易密码
     * @param account
     * @param oldTradePassword
     * @param newPassword
     * @param urlFormat
     * @param responseHandler
     */
    public static void updateTradePassword(String account, String oldTradePassword,String newPassword, String urlFormat, TextHttpResponseHandler responseHandler){
        // As in checkOldTradePassword, urlFormat is used as-is and the account stays in the body.
        // The new password goes under the key newTradePassword.
        RequestParams params = new RequestParams();
        params.put("account",account);
        params.put("oldTradePassword",oldTradePassword);
        params.put("newTradePassword",newPassword);
        ApiHttpClient.post(urlFormat, params, responseHandler);
    }

    /**
     *  验证身份证号
     * @param account
     * @param name
     * @param idCard
     * @param urlFormat
     * @param responseHandler
     */
    public static void findTradePassword(String account, String name,String idCard, String urlFormat, TextHttpResponseHandler responseHandler){
        // Sends the name and ID number with the account, under the keys name and idcard, and adds
        // the token header before posting.
        RequestParams params = new RequestParams();
        params.put("account",account);
        params.put("name",name);
        params.put("idcard",idCard);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(urlFormat, params, responseHandler);
    }

    /**
     *  验证手机验证码
     * @param account
     * @param code
     * @param urlFormat
     * @param responseHandler
     */
    public static void checkFindTradePwdIdentifyCode(String account,String code, String urlFormat, TextHttpResponseHandler responseHandler){
        // Sends only the account and the code, with urlFormat used without formatting.
        RequestParams params = new RequestParams();
        params.put("account",account);
        params.put("code",code);
        ApiHttpClient.post(urlFormat, params, responseHandler);
    }

    /**
     * 修改登录密码
     * @param account
     * @param oldPassword
     * @param newPassword
     * @param urlFormat
     * @param responseHandler
     */
    public static void updateLoginPwd(String account, String oldPassword,String newPassword, String urlFormat, TextHttpResponseHandler responseHandler){
        // The keys oldPassword and newPassword differ from updateTradePassword's oldTradePassword
        // and newTradePassword, so the two requests cannot be swapped by changing only the URL.
        RequestParams params = new RequestParams();
        params.put("account",account);
        params.put("oldPassword",oldPassword);
        params.put("newPassword",newPassword);
        ApiHttpClient.post(urlFormat, params, responseHandler);
    }

    /**
     * 获取用户信息
     * @param account
     * @param urlFormat
     * @param responseHandler
     */
    public static void  getUserInfo(String account,String urlFormat, TextHttpResponseHandler responseHandler){
        // The account fills the single specifier in urlFormat, and the POST has no body.
        String formatUrl = String.format(urlFormat, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 获取用户对该产品的购买总数
     * @param productId
     * @param account
     * @param urlFormat
     * @param responseHandler
     */
    public static void getProductBoughtCount(int productId,String account,String urlFormat, TextHttpResponseHandler responseHandler){
        // Here urlFormat is not formatted; the product id and account go in the body instead.
        RequestParams params = new RequestParams();
        params.put("productId",productId);
        params.put("account", account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(urlFormat,params, responseHandler);
    }

    /**
     * 提交意见到服务器
     * @param content
     * @param contact
     * @param phoneModel
     * @param deviceVersion
     * @param appVersion
     * @param url
     * @param responseHandler
     */
    public static void commentCommit(String content, String contact, String phoneModel,String deviceVersion,String appVersion, String url, TextHttpResponseHandler responseHandler){
        // All five values are strings sent as given, with no account field and no token header
        // attached.
        RequestParams params = new RequestParams();
        params.put("content",content);
        params.put("contact",contact);
        params.put("phoneModel",phoneModel);
        params.put("deviceVersion",deviceVersion);
        params.put("appVersion",appVersion);
        ApiHttpClient.post(url,params, responseHandler);
    }

    /**
     * 获取公告信息
     * @param account
     * @param page
     * @param urlFormat
     * @param responseHandler
     */
    public static void getNotices(String account,int page,String urlFormat, TextHttpResponseHandler responseHandler){
        // Takes account then page; "/notice/%s/%d" with "u1" and 1 gives "/notice/u1/1".
        // getAllNotices below uses the same pattern with only the account.
        String formatUrl = String.format(urlFormat,account, page);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 获取所有公告信息
     * @param account
     * @param urlFormat
     * @param responseHandler
     */
    public static void getAllNotices(String account, String urlFormat, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(urlFormat,account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 获取首页的公告信息
     * @param url
     * @param responseHandler
     */
    public static void getSystemNews(String url, TextHttpResponseHandler responseHandler){
        ApiHttpClient.get(url, responseHandler);
    }

    /**
     * 获取收益排行
     * @param phoneNum
     * @param account
     * @param type
     * @param url
     * @param responseHandler
     */
    public static void getIncomeRank(String phoneNum, String account, int type, String url,TextHttpResponseHandler responseHandler){
        // The arguments are renamed on the wire: phoneNum becomes friendCellphone, account becomes
        // selfCellphone, and type is sent as open.
        RequestParams params = new RequestParams();
        params.put("friendCellphone",phoneNum);
        params.put("selfCellphone", account);
        params.put("open", type);
        ApiHttpClient.post(url, params, responseHandler);
    }
    /**
     * 请求授权码
     * @param accessToken
     * @param url
     * @param responseHandler
     */
    public static void authorize(String accessToken, String url, TextHttpResponseHandler responseHandler){
        // The accessToken argument fills both client_id and the Bearer header, and response_type
        // is fixed to code, the shape of an OAuth 2.0 authorization-code request.
        RequestParams params = new RequestParams();
        params.put("client_id",accessToken );
        params.put("response_type", "code");
        params.put("redirect_uri","www.app-host.example" );
        // The Authorization header is set on the client returned by getHttpClient rather than in
        // this request's params, with one space between Bearer and the token.
        ApiHttpClient.getHttpClient().addHeader("Authorization","Bearer" + " " +accessToken);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 用授权码换取访问令牌
     * @param clientId
     * @param accessToken
     * @param code
     * @param url
     * @param responseHandler
     */
    public static void authorizeAccess(String clientId,  String accessToken, String code, String url, TextHttpResponseHandler responseHandler){
        // Here the accessToken argument becomes client_secret while the Bearer header carries the
        // authorization code; grant_type is fixed to authorization_code.
        RequestParams params = new RequestParams();
        params.put("client_id",clientId );
        params.put("client_secret",accessToken );
        params.put("code",code );
        params.put("grant_type", "authorization_code");
        // Under OAuth 2.0, redirect_uri in the token exchange must match the one sent by
        // authorize, so the two literals have to change together.
        params.put("redirect_uri","www.app-host.example" );
        ApiHttpClient.getHttpClient().addHeader("Authorization","Bearer" + " " + code);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 退出登录
     * @param account
     * @param url
     * @param responseHandler
     */
    public static void userLogout(String account, String url, TextHttpResponseHandler responseHandler){
        // Posts only the account; nothing is cleared locally here, and no token header is added.
        RequestParams params = new RequestParams();
        params.put("account",account);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 检查版本更新
     * @param urlFormat
     * @param responseHandler
     */
    public static void checkVersion(String urlFormat,TextHttpResponseHandler responseHandler){
        // The template's single specifier is filled with the fixed string ANDROID, so
        // "/version/%s" becomes "/version/ANDROID".
        String newUrl = String.format(urlFormat, "ANDROID");
        ApiHttpClient.get(newUrl, responseHandler);
    }

    /**
     * 装机量录入
     * @param url
     * @param deviceNumber
     * @param phoneSystems
     * @param channelId
     * @param responseHandler
     */
    public static void installRecord(String url, String deviceNumber, String phoneSystems, int channelId,TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("deviceNumber",deviceNumber);
        params.put("phoneSystems", phoneSystems);
        // The key is the literal string channel.id, dot included, and channelId is sent as an int.
        params.put("channel.id", channelId);
        ApiHttpClient.post(url, params, responseHandler);
    }
}
