// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fashion mom calls: getFashionMomList pages the items (id, imgurl, title); getFashionMomDetail
 * answers an item's pictures (id, fileurl, width, height) and is_collect, "1" while the user's
 * collections of type "4" hold the item. The app loads a picture's original at IMAGE_SEBER_API +
 * fileurl and its medium size under image/midd/; both are the one file under files/image/.
 */
public class FashionCalls {

	private final LdServer server;
	private final JSONArray items = LdServer.seed("fashion").optJSONArray("items");

	FashionCalls(LdServer server) {
		this.server = server;
		server.register("getFashionMomList", (params, files) -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				list.put(new JSONObject().put("id", item.getString("id")).put("imgurl", item.getString("imgurl"))
						.put("title", item.getString("title")));
			}
			return LdServer.page(list, params);
		});
		server.register("getFashionMomDetail", (params, files) -> {
			JSONObject item = item(LdServer.need(params, "id"));
			JSONObject data = new JSONObject();
			data.put("is_collect", server.collections.has("4", item.getString("id")) ? "1" : "0");
			data.put("list", item.getJSONArray("pictures"));
			return data;
		});
	}

	private JSONObject item(String id) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		throw new LdServer.Failure("内容不存在");
	}
}
