/*
 * Static helpers that send asset-related requests through ApiHttpClient, passing the caller's
 * TextHttpResponseHandler straight through so the reply arrives in that handler. Most build the
 * endpoint by filling a caller-supplied format string with String.format, placing the account (and
 * a page number where given) in the URL rather than the body. Before the POST they call
 * addAccessTokenHttpHeader with the token read from AppContext at call time. The class itself
 * keeps no state.
 */
package com.cn.syrinix.silverfoxwealth.remote;

import com.cn.syrinix.silverfoxwealth.AppContext;
import com.cn.syrinix.silverfoxwealth.http.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 *   @description:  与资产相关的请求方法
 */
public class AssertRemote {

    /**
     * url must hold exactly one specifier that accepts a String; for example, "/assert/%s" with
     * account "u1" gives "/assert/u1". A template with no specifier silently drops the account,
     * and one with two specifiers throws MissingFormatArgumentException.
     */
    public static void getMyAssertInfo(String account, String url, TextHttpResponseHandler responseHandler){
        // The same one-specifier rule applies to every account-only method below; the POST is sent
        // with no form parameters.
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    public static void getMyRebate(String account,String url, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    public static void getMyRebateInfo(String account,String url, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    public static void getBoughtProduct(String account,String url, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * Takes two format arguments in order, account then page; "/child/%s/%d" with "u1" and 3 goes
     * to "/child/u1/3". Because page is an Integer, a null page is printed as the text null
     * instead of a number.
     */
    public static void getChildBoughtProduct(String account, Integer page,String url, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(url, account, page);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 获取 银币产品 订单详情
     * @param account
     * @param url
     * @param responseHandler
     */
    public static void getBoughtProductDetail(String account,String url, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 获取银币
     * @param account
     * @param page
     * @param url
     * @param responseHandler
     */
    public static void getMySilver(String account, int page,String url, TextHttpResponseHandler responseHandler){
        // Uses the same account-then-page order as getChildBoughtProduct, but page is a primitive
        // int, so it can never be null.
        String formatUrl = String.format(url, account, page);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 银币兑换话费
     * @param account
     * @param goodsId
     * @param fee
     * @param needSilverNumber
     * @param url
     * @param responseHandler
     */
    public static void silverToPhoneFare(String account, int goodsId, double fee,int needSilverNumber, String url, TextHttpResponseHandler responseHandler){
        // Only the account goes into the URL. The silver count, goods id and fee travel as form
        // fields, so the template needs just one specifier.
        String formatUrl = String.format(url, account);
        RequestParams params = new RequestParams();
        params.put("needSilverNumber", needSilverNumber);
        params.put("goodsId", goodsId);
        params.put("fee", fee);
        ApiHttpClient.post(formatUrl, params, responseHandler);
    }

    /**
     * 获取用户资料
     * @param account
     * @param url
     * @param responseHandler
     */
    public static void getCustomerInfo(String account,String url, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

    /**
     * 获取我的邀请记录
     * @param account
     * @param url
     * @param responseHandler
     */
    public static void getMyInviteCount(String account, String url, TextHttpResponseHandler responseHandler){
        String formatUrl = String.format(url, account);
        ApiHttpClient.addAccessTokenHttpHeader(AppContext.getAccesstoken());
        ApiHttpClient.post(formatUrl, responseHandler);
    }

}
