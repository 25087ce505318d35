// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Medical record and insurance claim calls. A record belongs to the user who added it and has a
 * type ("1" other, "2" check report, "3" B-scan), a description, a date and its pictures (ids
 * from uploadImage). The record list gives each picture's imgurl under image/ (the app shows it
 * mid-size), the detail gives it from the server root (the full picture). Claim files are one
 * list: the seed's and those sent to uploadClaimFile.
 */
public class MedicalCalls {

	private final LdServer server;
	private final JSONObject seed = LdServer.seed("medical");
	/** Records, oldest first. */
	private final JSONArray records = seed.optJSONArray("records");
	/** Claim files, oldest first. */
	private final JSONArray claimFiles = seed.optJSONArray("claim_files");

	MedicalCalls(LdServer server) {
		this.server = server;
		server.register("getMedicalRecordList", (params, files) -> {
			String type = type(params);
			// newest first
			JSONArray ofType = new JSONArray();
			for (int i = records.length() - 1; i >= 0; i--) {
				JSONObject record = records.getJSONObject(i);
				if (record.getString("type").equals(type) && record.getString("member_id").equals(params.get("userid"))) {
					ofType.put(record);
				}
			}
			return LdServer.page(ofType, params);
		});
		server.register("addMedicalRecord", (params, files) -> {
			String type = type(params);
			String description = LdServer.need(params, "description");
			JSONArray list = new JSONArray();
			for (String path : server.uploads.paths(LdServer.need(params, "images"))) {
				list.put(new JSONObject().put("imgurl", path));
			}
			JSONObject record = new JSONObject();
			record.put("id", server.newId());
			record.put("member_id", LdServer.need(params, "userid"));
			record.put("type", type);
			record.put("description", description);
			record.put("record_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			record.put("list", list);
			records.put(record);
			return null;
		});
		server.register("getMedicalRecordDetail", (params, files) -> {
			JSONObject record = new JSONObject(record(params).toString());
			JSONArray list = record.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				list.getJSONObject(i).put("imgurl", "image/" + list.getJSONObject(i).getString("imgurl"));
			}
			return new JSONObject().put("record", record);
		});
		server.register("deleteMedicalRecord", (params, files) -> {
			records.remove(index(record(params)));
			return null;
		});
		server.register("getClaimFileList", (params, files) -> {
			JSONObject data = new JSONObject();
			data.put("now_page", "1");
			data.put("list", claimFiles);
			return data;
		});
		server.register("uploadClaimFile", (params, files) -> {
			LdServer.need(params, "registNo");
			if (!files.containsKey("file")) {
				throw new LdServer.Failure("没有文件");
			}
			String path = "claim/" + server.newId() + ".jpg";
			server.putFile("image/" + path, files.get("file"));
			JSONObject file = new JSONObject().put("imgurl", path).put("regist_no", params.get("registNo"));
			claimFiles.put(file);
			return new JSONObject().put("imgs", new JSONArray().put(file));
		});
	}

	private static String type(Map<String, String> params) throws LdServer.Failure {
		String type = LdServer.need(params, "type");
		if (!type.equals("1") && !type.equals("2") && !type.equals("3")) {
			throw new LdServer.Failure("病历类型不正确");
		}
		return type;
	}

	/** The user's record the params name by id, or a Failure. */
	private JSONObject record(Map<String, String> params) throws Exception {
		String id = LdServer.need(params, "id");
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (record.getString("id").equals(id) && record.getString("member_id").equals(params.get("userid"))) {
				return record;
			}
		}
		throw new LdServer.Failure("病历不存在");
	}

	private int index(JSONObject record) {
		for (int i = 0; i < records.length(); i++) {
			if (records.opt(i) == record) {
				return i;
			}
		}
		return -1;
	}
}
