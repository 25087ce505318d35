// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Music and radio calls: getFetalRecordList answers one page of the tracks of a type_code
 * (T020101..T020104), getRadioStationList one page of the radio stations. Tracks and stations
 * come from seed/music.json; their url is relative to the audio path (files/audio/), their
 * imgurl to the picture path (files/image/).
 */
public class MusicCalls {

	private final LdServer server;
	private final JSONObject seed = LdServer.seed("music");

	MusicCalls(LdServer server) {
		this.server = server;
		server.register("getFetalRecordList", (params, files) -> {
			JSONArray tracks = seed.getJSONObject("fetal_records").optJSONArray(LdServer.need(params, "type_code"));
			return LdServer.page(tracks == null ? new JSONArray() : tracks, params);
		});
		server.register("getRadioStationList",
				(params, files) -> LdServer.page(seed.getJSONArray("radio_stations"), params));
	}
}
