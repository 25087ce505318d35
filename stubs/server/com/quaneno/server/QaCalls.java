// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Disease pages, experts and Q\&A calls. The questions, their replies and the members who
 * write them come from seed/qa.json (pictures under files/image/qa/); a reply by the question's own member is its follow-up
 * (add_ask "1", and the question then has have_add "1"). The disease tab pages are served
 * as disease/TYPE/TITLE.html, made from the seed's texts.
 */
public class QaCalls {

	private final LdServer server;
	private final JSONObject seed = LdServer.seed("qa");
	/** Questions by id. */
	private final Map<String, JSONObject> questions = new LinkedHashMap<String, JSONObject>();
	/** Every reply, oldest first. */
	private final JSONArray replies;

	QaCalls(LdServer server) {
		this.server = server;
		try {
			JSONArray all = seed.getJSONArray("questions");
			for (int i = 0; i < all.length(); i++) {
				questions.put(all.getJSONObject(i).getString("id"), all.getJSONObject(i));
			}
			replies = seed.getJSONArray("replies");
			JSONObject pages = seed.getJSONObject("disease_pages");
			for (Iterator<String> types = pages.keys(); types.hasNext();) {
				String type = types.next();
				JSONObject ofType = pages.getJSONObject(type);
				for (Iterator<String> titles = ofType.keys(); titles.hasNext();) {
					String title = titles.next();
					String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
							+ title + "</h3><p>" + ofType.getString(title) + "</p></body></html>";
					server.putFile("disease/" + type + "/" + title + ".html", html.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.register("getEnQuestionDetail", (params, files) -> {
			JSONObject data = new JSONObject();
			data.put("question", question(LdServer.need(params, "id")));
			return data;
		});
		server.register("getEnQuestionReplyList", (params, files) -> {
			return LdServer.page(replies(question(LdServer.need(params, "question_id")).getString("id")), params);
		});
		server.register("addEnQuestionReply", (params, files) -> {
			JSONObject question = question(LdServer.need(params, "question_id"));
			String userid = LdServer.need(params, "userid");
			JSONObject member = seed.getJSONObject("members").optJSONObject(userid);
			if (member == null) {
				throw new LdServer.Failure("用户不存在");
			}
			JSONArray fileList = new JSONArray();
			for (String path : server.uploads.paths(params.get("images"))) {
				fileList.put(new JSONObject().put("real_name", path));
			}
			boolean addAsk = userid.equals(question.getString("member_id"));
			JSONObject reply = new JSONObject();
			reply.put("id", server.newId());
			reply.put("question_id", question.getString("id"));
			reply.put("content", LdServer.need(params, "content"));
			reply.put("add_ask", addAsk ? "1" : "0");
			reply.put("member_id", userid);
			reply.put("member_name", member.getString("member_name"));
			reply.put("member_imgurl", member.getString("member_imgurl"));
			reply.put("time_str", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			reply.put("file_list", fileList);
			replies.put(reply);
			if (addAsk) {
				question.put("have_add", "1");
			}
			return null;
		});
	}

	private JSONObject question(String id) throws LdServer.Failure {
		JSONObject question = questions.get(id);
		if (question == null) {
			throw new LdServer.Failure("问题不存在");
		}
		return question;
	}

	/** The replies of a question, oldest first. */
	public JSONArray replies(String questionId) throws Exception {
		synchronized (server) {
			JSONArray ofQuestion = new JSONArray();
			for (int i = 0; i < replies.length(); i++) {
				if (questionId.equals(replies.getJSONObject(i).getString("question_id"))) {
					ofQuestion.put(replies.getJSONObject(i));
				}
			}
			return ofQuestion;
		}
	}
}
