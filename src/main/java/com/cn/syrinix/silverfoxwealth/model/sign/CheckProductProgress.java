/*
 * Serializable bean for the product-progress query: the product id, the principal, the order
 * number and the sign type.
 */
package com.cn.syrinix.silverfoxwealth.model.sign;

import java.io.Serializable;

/**
 * @description:  产品进度查询的sign参数实体类
 */
public class CheckProductProgress implements Serializable {

    private String sign_type;  // 签名方式
    private int productId;
    /**
     * Kept as text, matching the String principal that RecommendRemote.checkProductProgress puts
     * into its form, so the caller's exact number formatting is preserved.
     */
    private String principal;  // 本金,转换为字符串
    private String orderNO;    // 订单号

    /**
     * Sets only three of the four fields, so sign_type stays null until setSign_type is called.
     */
    public CheckProductProgress(int productId, String principal, String orderNO) {
        this.productId = productId;
        this.principal = principal;
        this.orderNO = orderNO;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }
}
