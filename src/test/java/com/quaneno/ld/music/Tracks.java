package com.quaneno.ld.music;

import android.net.Uri;

import com.quaneno.server.LdServer;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The server's tracks and stations as the device finds them: each audio URL with its duration. */
public class Tracks {

	/** Gives every seed track and station its media info (total_time seconds), so the player can prepare it. */
	public static void known() throws Exception {
		JSONObject seed = LdServer.seed("music");
		List<JSONArray> lists = new ArrayList<JSONArray>();
		for (Iterator<String> it = seed.getJSONObject("fetal_records").keys(); it.hasNext();) {
			lists.add(seed.getJSONObject("fetal_records").getJSONArray(it.next()));
		}
		lists.add(seed.getJSONArray("radio_stations"));
		for (JSONArray list : lists) {
			for (int i = 0; i < list.length(); i++) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
						Uri.parse(Constants.AUDIO_PATH + list.getJSONObject(i).getString("url"))),
						new ShadowMediaPlayer.MediaInfo(list.getJSONObject(i).getInt("total_time") * 1000, 0));
			}
		}
	}

	/** The shared player's MediaPlayer shadow. */
	public static ShadowMediaPlayer shadowPlayer() throws Exception {
		java.lang.reflect.Field field = AudioPlayerImpl.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return org.robolectric.Shadows.shadowOf((android.media.MediaPlayer) field.get(AudioPlayerImpl.getInstance()));
	}
}
