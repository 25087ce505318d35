// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Payment calls (tips): getPrePayInfo makes an order and the fields WeChat ("1") or Alipay ("2")
 * need to pay it; checkPayResult answers whether the order is paid. No payment service reaches
 * this server, so an order stays unpaid until a test marks it paid (markPaid).
 */
public class PayCalls {

	private final LdServer server;
	private final JSONObject merchant = LdServer.seed("pay");
	/** Orders by pay_no, oldest first. */
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	PayCalls(LdServer server) {
		this.server = server;
		server.register("getPrePayInfo", (params, files) -> prePay(params));
		server.register("checkPayResult", (params, files) -> {
			JSONObject order = order(LdServer.need(params, "pay_no"));
			if (!order.getString("type").equals(params.get("type"))) {
				throw new LdServer.Failure("支付方式不符");
			}
			if (!order.getBoolean("paid")) {
				throw new LdServer.Failure("订单未支付");
			}
			return order;
		});
	}

	private JSONObject prePay(Map<String, String> params) throws Exception {
		String type = LdServer.need(params, "type");
		if (!type.equals("1") && !type.equals("2")) {
			throw new LdServer.Failure("不支持的支付方式");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(LdServer.need(params, "amount").trim());
		} catch (NumberFormatException e) {
			throw new LdServer.Failure("金额不正确");
		}
		if (amount.signum() <= 0 || amount.scale() > 2) {
			throw new LdServer.Failure("金额不正确");
		}
		JSONObject order = new JSONObject();
		order.put("pay_no", "P" + server.newId());
		order.put("type", type);
		order.put("pay_type", LdServer.need(params, "pay_type"));
		order.put("body", LdServer.need(params, "body"));
		order.put("amount", amount.toPlainString());
		order.put("userid", String.valueOf(params.get("userid")));
		order.put("paid", false);
		synchronized (orders) {
			orders.put(order.getString("pay_no"), order);
		}

		JSONObject payInfo = new JSONObject();
		payInfo.put("pay_no", order.getString("pay_no"));
		if (type.equals("1")) {
			Map<String, String> req = new TreeMap<String, String>();
			req.put("appid", merchant.getString("wx_appid"));
			req.put("partnerid", merchant.getString("wx_partnerid"));
			req.put("prepayid", "wx" + order.getString("pay_no"));
			req.put("package", "Sign=WXPay");
			req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			req.put("sign", sign(req));
			for (Map.Entry<String, String> e : req.entrySet()) {
				payInfo.put(e.getKey(), e.getValue());
			}
		} else {
			JSONObject biz = new JSONObject();
			biz.put("out_trade_no", order.getString("pay_no"));
			biz.put("total_amount", order.getString("amount"));
			biz.put("subject", "打赏");
			biz.put("body", order.getString("body"));
			Map<String, String> req = new TreeMap<String, String>();
			req.put("app_id", merchant.getString("alipay_app_id"));
			req.put("method", "alipay.trade.app.pay");
			req.put("charset", "utf-8");
			req.put("biz_content", biz.toString());
			req.put("sign", sign(req));
			StringBuilder orderStr = new StringBuilder();
			for (Map.Entry<String, String> e : req.entrySet()) {
				orderStr.append(orderStr.length() == 0 ? "" : "&").append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
			}
			payInfo.put("order_str", orderStr.toString());
		}
		JSONObject data = new JSONObject();
		data.put("pay_info", payInfo);
		return data;
	}

	/** MD5 of the fields in key order and the merchant key, upper case. */
	private String sign(Map<String, String> fields) throws Exception {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		text.append("key=").append(merchant.getString("key"));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject order(String payNo) throws LdServer.Failure {
		synchronized (orders) {
			JSONObject order = orders.get(payNo);
			if (order == null) {
				throw new LdServer.Failure("订单不存在");
			}
			return order;
		}
	}

	/** The pay_no of the newest order, or null. */
	public String lastPayNo() {
		synchronized (orders) {
			String last = null;
			for (String payNo : orders.keySet()) {
				last = payNo;
			}
			return last;
		}
	}

	/** Marks an order paid, as the payment service's notice would (tests only). */
	public void markPaid(String payNo) throws Exception {
		order(payNo).put("paid", true);
	}
}
