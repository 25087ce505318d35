// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chat calls: doctor status, consultations, chat backgrounds, step counts. A consultation is
 * finished once, with its chat record (a JSON array), and rated once with a score 1 to 5.
 * Step counts keep the latest total each user sent.
 */
public class ChatCalls {

	private final LdServer server;
	private final JSONObject seed = LdServer.seed("chat");
	/** Consultations by con_id; finishing adds chat_record, rating adds evaluate_score. */
	public final Map<String, JSONObject> consultations = new LinkedHashMap<String, JSONObject>();
	/** Latest step total by userid. */
	public final Map<String, Double> steps = new LinkedHashMap<String, Double>();

	ChatCalls(LdServer server) {
		this.server = server;
		JSONArray all = seed.optJSONArray("consultations");
		for (int i = 0; i < all.length(); i++) {
			JSONObject consultation = all.optJSONObject(i);
			consultations.put(consultation.optString("con_id"), consultation);
		}
		server.register("getMemberOnlineStatus", (params, files) -> {
			String status = seed.getJSONObject("online").optString(LdServer.need(params, "member_id"), null);
			if (status == null) {
				throw new LdServer.Failure("医生不存在");
			}
			return new JSONObject().put("status", status);
		});
		server.register("finishConsultation", (params, files) -> {
			JSONObject consultation = consultation(params);
			if (consultation.has("chat_record")) {
				throw new LdServer.Failure("会诊已结束");
			}
			try {
				consultation.put("chat_record", new JSONArray(LdServer.need(params, "chat_record")));
			} catch (JSONException e) {
				throw new LdServer.Failure("聊天记录格式不正确");
			}
			return null;
		});
		server.register("addConsultationEvaluate", (params, files) -> {
			JSONObject consultation = consultation(params);
			int score = LdServer.parseInt(LdServer.need(params, "evaluate_score"), 0);
			if (score < 1 || score > 5) {
				throw new LdServer.Failure("评分不正确");
			}
			if (consultation.has("evaluate_score")) {
				throw new LdServer.Failure("已经评价过了");
			}
			consultation.put("evaluate_score", score);
			return null;
		});
		server.register("getChatBackgroundList", (params, files) -> new JSONObject().put("list", seed.getJSONArray("backgrounds")));
		server.register("addStepCount", (params, files) -> {
			String userid = LdServer.need(params, "userid");
			double count;
			try {
				count = Double.parseDouble(LdServer.need(params, "steps"));
			} catch (NumberFormatException e) {
				throw new LdServer.Failure("步数不正确");
			}
			if (count < 0) {
				throw new LdServer.Failure("步数不正确");
			}
			synchronized (steps) {
				steps.put(userid, count);
			}
			return null;
		});
	}

	private JSONObject consultation(Map<String, String> params) throws LdServer.Failure {
		JSONObject consultation = consultations.get(LdServer.need(params, "con_id"));
		if (consultation == null) {
			throw new LdServer.Failure("会诊不存在");
		}
		return consultation;
	}
}
