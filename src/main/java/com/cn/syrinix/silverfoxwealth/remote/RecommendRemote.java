/*
 * Static helpers for the purchase flow and related lookups: bank lists, card and ID checks, order
 * creation and submission, signing, progress checks and share rebates. Each copies its arguments
 * into RequestParams form fields or a formatted URL and hands the caller's TextHttpResponseHandler
 * to ApiHttpClient. The two list fetches use GET and all the others POST. Apart from those two
 * GETs, every method calls addAccessTokenHttpHeader with AppContext's current token before
 * sending.
 */
package com.cn.syrinix.silverfoxwealth.remote;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.http.ApiHttpClient;
import com.cn.syrinix.silverfoxwealth.model.ParamsPayToCommit;
import com.cn.syrinix.silverfoxwealth.model.ToCheckBankCard;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * @description: 推荐相关的远程接口
 */
public class RecommendRemote {

    /**
     * 获取推荐信息
     * @param url
     * @param responseHandler
     */
    public static void getRecommend(String url,TextHttpResponseHandler responseHandler ){
        ApiHttpClient.get(url, responseHandler);
    }

    /**
     * 获取支持的银行列表
     * @param url
     * @param responseHandler
     */
    public static void getSupportBank(String url, TextHttpResponseHandler responseHandler){
        ApiHttpClient.get(url, responseHandler);
    }

    /**
     * 获取已绑定的银行卡列表
     * @param account
     * @param url
     * @param responseHandler
     */
    public static void getBandedBanks(String account,String url, TextHttpResponseHandler responseHandler){
        // The account fills the template's single specifier, and the POST carries no form
        // parameters.
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 根据银行卡号，返回卡的状态，是否为信用卡，借记卡，或者是不支持的银行卡
     * @param url
     * @param cardNO
     * @param responseHandler
     */
    public static void checkBankCard(String url, String cardNO,TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // The header call only has to come before post; its position relative to params.put does
        // not change the request, since the params object is built separately.
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        params.put("cardNO",cardNO);
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 购买获取订单号
     * @param urlFormat
     * @param productType
     * @param account
     * @param productId
     * @param property
     * @param bankNumber
     * @param responseHandler
     */
    public static void getOrderNum(String urlFormat,String productType, String account, int productId, String property, String bankNumber, TextHttpResponseHandler responseHandler){
        // productType fills the format string, so account travels in the form body rather than in
        // the URL.
        String formatUrl = String.format(urlFormat, productType);
        RequestParams params = new RequestParams();
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        params.put("account",account);
        params.put("productId",productId);
        params.put("property",property);
        // The bankNumber argument is sent under the key bankNO, the same key that
        // postOrderToServer and checkUserBankCard use.
        params.put("bankNO",bankNumber);
        ApiHttpClient.post(formatUrl, params, responseHandler);
    }

    /**
     * 上传订单到服务器
     * @param url
     * @param payToCommit
     * @param responseHandler
     */
    public static void postOrderToServer(String url, ParamsPayToCommit payToCommit,TextHttpResponseHandler responseHandler){
        // Eleven form fields are copied from payToCommit, and a null payToCommit throws
        // NullPointerException at the first getter.
        RequestParams params = new RequestParams();
        params.put("account",payToCommit.getAccount());
        params.put("name",payToCommit.getName());
        params.put("idcard",payToCommit.getIdcard());
        params.put("bankCode",payToCommit.getBankCode());
        params.put("orderNO",payToCommit.getOrderNO());
        params.put("bankNO",payToCommit.getBankNO());
        params.put("productId",payToCommit.getProductId());
        params.put("principal",payToCommit.getPrincipal());
        params.put("orderTime",payToCommit.getOrderTime());
        params.put("payType",payToCommit.getPayType());
        // The rebate JSON string is sent under the generic key param, so the server receives it by
        // that name.
        params.put("param", payToCommit.getRebateJsonStr());
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 以账号发起签名请求
     * @param url
     * @param account
     * @param responseHandler
     */
    public static void sign(String url, String account,TextHttpResponseHandler responseHandler){
        // The account is the only form field posted.
        RequestParams params = new RequestParams();
        params.put("account",account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(url, params, responseHandler);
    }


    /**
     * 检测身份证号
     * @param url
     * @param idCard
     * @param responseHandler
     */
    public static void checkIdCardNum(String url, String idCard, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("idcard",idCard);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 获取手机银行秘钥
     * @param url
     * @param responseHandler
     */
    public static void getMd5Key(String url, TextHttpResponseHandler responseHandler){
        // Sends no form fields, so the request carries nothing beyond the URL and the access-token
        // header.
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(url, responseHandler);
    }

    /**
     * 验证用户信息是否与系统信息一致
     * @param account
     * @param toCheckBankCard
     * @param url
     * @param responseHandler
     */
    public static void checkUserBankCard(String account,ToCheckBankCard toCheckBankCard, String url, TextHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        params.put("account",account);
        params.put("name",toCheckBankCard.getName());
        params.put("idcard",toCheckBankCard.getIdcard());
        params.put("bankNO",toCheckBankCard.getBankNO());
        // The sign value comes ready-made from toCheckBankCard; this method neither computes nor
        // checks it, and only forwards it with the name, ID number and card number.
        params.put("sign",toCheckBankCard.getSign());
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(url, params, responseHandler);
    }
    /**
     * 检测进度
     * @param productId
     * @param principal
     * @param orderNO
     * @param sign
     * @param url
     * @param responseHandler
     */
    public static void checkProductProgress(int productId, String principal, String orderNO, String sign, String url, TextHttpResponseHandler responseHandler){
        // Sends the same three values that the CheckProductProgress bean holds, plus a precomputed
        // sign that is forwarded unchanged.
        RequestParams params = new RequestParams();
        params.put("productId",productId);
        params.put("principal",principal);
        params.put("orderNO",orderNO);
        params.put("sign",sign);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(url, params, responseHandler);
    }

    /**
     * 获取分享有礼的随机返利额度
     * @param account
     * @param responseHandler
     * @param url
     */
    public static void getShareRandomRebateAmount(String account, TextHttpResponseHandler responseHandler,String url){
        // Note the parameter order: responseHandler comes before url here, unlike every other
        // method in this class.
        RequestParams params = new RequestParams();
        params.put("account", account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(url,params, responseHandler);
    }

}
