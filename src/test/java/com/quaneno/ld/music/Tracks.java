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
import java.util.Map;

/** The server's tracks and stations as the device finds them: each audio URL with its duration. */
public class Tracks {

	/** Gives every seed track and station its media info (total_time seconds), so the player can prepare it. */
	public static void known() throws Exception {
		// the screens of earlier tests are gone as closed screens leave the player: nobody listening, nothing playing
		AudioPlayerImpl.getInstance().clearListener();
		// Paused only when playing.
		if (AudioPlayerImpl.getInstance().isPlaying()) {
			AudioPlayerImpl.getInstance().pause();
		}
		JSONObject seed = LdServer.seed("music");
		List<JSONArray> lists = new ArrayList<JSONArray>();
		// Every list under fetal_records, whatever its key, plus the radio stations.
		for (Iterator<String> it = seed.getJSONObject("fetal_records").keys(); it.hasNext();) {
			lists.add(seed.getJSONObject("fetal_records").getJSONArray(it.next()));
		}
		lists.add(seed.getJSONArray("radio_stations"));
		for (JSONArray list : lists) {
			for (int i = 0; i < list.length(); i++) {
				// The duration is in milliseconds, with no preparation delay: total_time 120
				// becomes 120 000.
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
						Uri.parse(Constants.AUDIO_PATH + list.getJSONObject(i).getString("url"))),
						new ShadowMediaPlayer.MediaInfo(list.getJSONObject(i).getInt("total_time") * 1000, 0));
			}
		}
	}

	/** A test's steps; they may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while the server answers the named call with the given one, then as before. */
	@SuppressWarnings("unchecked")
	public static void instead(String name, LdServer.Call call, Steps steps) throws Exception {
		// The server's private map of calls is changed in place, so the running server answers
		// with the new call.
		java.lang.reflect.Field field = LdServer.class.getDeclaredField("calls");
		field.setAccessible(true);
		Map<String, LdServer.Call> calls = (Map<String, LdServer.Call>) field.get(LdServer.ensureStarted());
		LdServer.Call served = calls.get(name);
		calls.put(name, call);
		// The finally block restores the previous call even when a step throws.
		try {
			steps.run();
		} finally {
			calls.put(name, served);
		}
	}

	/** The shared player's MediaPlayer shadow. */
	public static ShadowMediaPlayer shadowPlayer() throws Exception {
		// The player's MediaPlayer is a private field.
		java.lang.reflect.Field field = AudioPlayerImpl.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		return org.robolectric.Shadows.shadowOf((android.media.MediaPlayer) field.get(AudioPlayerImpl.getInstance()));
	}
}
