package com.cn.syrinix.silverfoxwealth.util.lianlian;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment SDK's secure payer (a billing service, not rebuilt). It answers
 * unpaid: the result posted back is a failure, unless a test's own call has set it to pay.
 * The result is a JSON string posted to the caller's Handler, as the SDK does.
 */
public class MobileSecurePayer {
	private static boolean pays = false;

	/**
	 * Only a test calls this.
	 */
	public static void setPaysForTest(boolean pay) {
		pays = pay;
	}

	public boolean pay(String orderJson, Handler callback, int what, Activity activity, boolean isTestServer) {
		JSONObject result = new JSONObject();
		try {
			JSONObject order = new JSONObject(orderJson);
			result.put("no_order", order.optString("no_order"));
			result.put("dt_order", order.optString("dt_order"));
			result.put("money_order", order.optString("money_order"));
			if (pays) {
				result.put("ret_code", "0000");
				result.put("ret_msg", "交易成功");
				result.put("result_pay", "SUCCESS");
			} else {
				result.put("ret_code", "1006");
				result.put("ret_msg", "未支付");
				result.put("result_pay", "FAILURE");
			}
		} catch (JSONException e) {
			return false;
		}
		callback.obtainMessage(what, result.toString()).sendToTarget();
		return true;
	}
}
