/*
 * Static helpers that fetch product data with GET requests and no access-token header, passing the
 * response handler through unchanged.
 */
package com.cn.syrinix.silverfoxwealth.remote;

import com.cn.syrinix.silverfoxwealth.http.ApiHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 *   @description:  与产品相关的请求方法
 */
public class ProductRemote {

    /**
     * 获取产品列表
     * @param url
     * @param responseHandler
     */
    public static void getProductList(String url, TextHttpResponseHandler responseHandler){
        ApiHttpClient.get(url, responseHandler);
    }

    /**
     * 获取产品详情
     * @param url
     * @param productId
     * @param responseHandler
     */
    public static void getProductDetail(String url,int productId, TextHttpResponseHandler responseHandler){
        // url needs one specifier that accepts an int; "/product/%d" with 42 gives "/product/42",
        // and %s works as well.
        String formatUrl = String.format(url, productId);
        ApiHttpClient.get(formatUrl, responseHandler);
    }

}
