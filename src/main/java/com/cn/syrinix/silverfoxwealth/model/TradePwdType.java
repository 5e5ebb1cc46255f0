/*
 * Lists the trade password cases with the fixed ints 1, 2 and 3, which are read back through
 * getIntVlue. The enum has no method that turns an int back into a constant.
 */
package com.cn.syrinix.silverfoxwealth.model;

/**
 * 
 * @className TradePwdType
 * @description 交易密碼的類型
 **/
public enum TradePwdType {
	/**
	 * 未設置交易密碼
	 */
	TRADE_PWD_NOT_SET(1),
	
	/**
	 * 修改交易密碼
	 */
	TRADE_PWD_UPDATE(2),/**
	 * 找回交易密碼
	 */
	TRADE_PWD_FIND(3);
	
	private int tradePwdType;

	TradePwdType(int tradePwdType) {
		this.tradePwdType = tradePwdType;
	}


	public int getIntVlue() {
		return tradePwdType;
	}
}
