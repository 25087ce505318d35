// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's collections: addCollection / removeCollection keep the kids of each type
 * ("3" post, "4" fashion item); a removal that names no type drops the kid from every type.
 */
public class Collections {

	/** Collected kids of each type, oldest first. */
	private final Map<String, List<String>> kids = new LinkedHashMap<String, List<String>>();

	Collections(LdServer server) {
		server.register("addCollection", (params, files) -> {
			List<String> ofType = kids(LdServer.need(params, "type"));
			String kid = LdServer.need(params, "kid");
			if (!ofType.contains(kid)) {
				ofType.add(kid);
			}
			return null;
		});
		server.register("removeCollection", (params, files) -> {
			String kid = LdServer.need(params, "kid");
			String type = params.get("type");
			for (Map.Entry<String, List<String>> entry : kids.entrySet()) {
				if (type == null || type.isEmpty() || entry.getKey().equals(type)) {
					entry.getValue().remove(kid);
				}
			}
			return null;
		});
	}

	/** The collected kids of a type, oldest first (live list). */
	public synchronized List<String> kids(String type) {
		if (!kids.containsKey(type)) {
			kids.put(type, new ArrayList<String>());
		}
		return kids.get(type);
	}

	public boolean has(String type, String kid) {
		return kids(type).contains(kid);
	}
}
