/*
 * Serializable holder for a single sign_type string with a getter and setter; the other sign
 * classes declare their own sign_type field instead of extending it.
 */
package com.cn.syrinix.silverfoxwealth.model.sign;

import java.io.Serializable;

/**
 * @description: 签名类的基类
 */
public class BaseSign implements Serializable {

    private String sign_type;  // 签名方式

    public String getSign_type() {
        return sign_type;
    }
    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }
}
