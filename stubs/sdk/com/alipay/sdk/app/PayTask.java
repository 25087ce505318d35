package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which hands an order
 * string to Alipay and waits for the payment result. No Alipay service can be reached here, so
 * every order ends unpaid: resultStatus "4000" (payment failed), with the reason in memo.
 */
public class PayTask {

	private static final String TAG = "PayTask";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Pays the order; blocks the calling thread until the result is known, as the SDK does. */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Log.d(TAG, activity.getClass().getSimpleName() + " payV2 " + orderInfo);
		Map<String, String> result = new HashMap<String, String>();
		// Always fails here, unlike the real SDK, which opens Alipay to pay.
		result.put("resultStatus", "4000");
		result.put("memo", orderInfo == null || orderInfo.isEmpty() ? "订单信息为空" : "无法连接支付宝，订单未支付");
		result.put("result", "");
		return result;
	}
}
