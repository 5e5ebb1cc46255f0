/*
 * Serializable bean for the signed fields of a silver-to-phone-fare exchange: the silver amount,
 * the goods id and the sign type. They are filled either all at once by the three-argument
 * constructor, or one by one through the setters after the no-argument constructor.
 */
package com.cn.syrinix.silverfoxwealth.model.sign;

import java.io.Serializable;

/**
 * @description:  银币兑换话费信息的签名
 */
public class ChangePhoneFare implements Serializable {

    /**
     * Held as a String, while AssertRemote.silverToPhoneFare takes needSilverNumber and goodsId as
     * ints, so callers moving values between the two must convert them.
     */
    private String needSilverNumber;
    private String goodsId;
    private String sign_type;  // 签名方式


    public ChangePhoneFare(String needSilverNumber, String goodsId, String sign_type) {
        this.needSilverNumber = needSilverNumber;
        this.goodsId = goodsId;
        this.sign_type = sign_type;
    }

    public ChangePhoneFare() {

    }

    public String getNeedSilverNumber() {
        return needSilverNumber;
    }

    public void setNeedSilverNumber(String needSilverNumber) {
        this.needSilverNumber = needSilverNumber;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }
}
