/*
 * Serializable bean with account, trade password and sign type. The class declares no constructor,
 * so every field starts null and is filled only through its setter.
 */
package com.cn.syrinix.silverfoxwealth.model.sign;

import java.io.Serializable;

/**
 * @description:  设置交易密码需要传递的数据
 */
public class SetTradePwdSign implements Serializable {

    private String account;
    private String sign_type;  // 签名方式
    /**
     * The field names account and tradePassword match the form keys used by
     * UserRemote.setTradePassword.
     */
    private String tradePassword;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTradePassword() {
        return tradePassword;
    }

    public void setTradePassword(String tradePassword) {
        this.tradePassword = tradePassword;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }
}
