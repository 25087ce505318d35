// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The picture upload call: each file is stored under image/upload/ and answered with its id
 * and path; other calls turn the ids the app sends on ("images") back into paths.
 */
public class Uploads {

	private final LdServer server;
	private final Map<String, String> paths = new HashMap<String, String>();

	Uploads(LdServer server) {
		this.server = server;
		server.register("uploadImage", (params, files) -> {
			if (files.isEmpty()) {
				throw new LdServer.Failure("没有文件");
			}
			byte[] file = files.values().iterator().next();
			String id = server.newId();
			String path = "upload/" + id + ".jpg";
			server.putFile("image/" + path, file);
			synchronized (paths) {
				paths.put(id, path);
			}
			JSONObject data = new JSONObject();
			data.put("id", id);
			data.put("path", path);
			return data;
		});
	}

	/** The stored path of an uploaded picture id, or null. */
	public String path(String id) {
		synchronized (paths) {
			return paths.get(id.trim());
		}
	}

	/** The stored paths of the comma-joined ids the app sends on (none for null or ""); an unknown id is refused. */
	public java.util.List<String> paths(String ids) throws LdServer.Failure {
		java.util.List<String> found = new java.util.ArrayList<String>();
		for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
			String path = path(id);
			if (path == null) {
				throw new LdServer.Failure("图片不存在");
			}
			found.add(path);
		}
		return found;
	}
}
