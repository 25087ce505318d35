/*
 * Checks the shared AudioPlayerImpl singleton: radio playback reports progress to Unity, and a
 * play list is navigated and ends cleanly. Playback advances by idling the main looper for
 * stretches of simulated time. Both tests use the same instance, so the play list and playing
 * state carry over between them. That is why the first test pauses the player at its end.
 */
package com.quaneno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.quaneno.ld.Run;
import com.quaneno.ld.music.Tracks;
import com.quaneno.ld.music.bean.MusicBean;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerImplTest {

	/**
	 * getInstance returns the same object for every test, so state isn't reset between tests.
	 */
	private final AudioPlayerImpl player = AudioPlayerImpl.getInstance();

	private static String unityMessage(String receiver) {
		// Iterates under the list's own lock so it does not race writers that also lock the list.
		synchronized (UnityPlayer.sentMessages) {
			for (String[] sent : UnityPlayer.sentMessages) {
				if (sent[0].equals(receiver)) {
					return sent[2];
				}
			}
		}
		return null;
	}

	@Test
	public void playRadioReportsItsProgressToUnity() throws Exception {
		Tracks.known();
		// The list is cleared so the lookup below can only find a message from this playback.
		UnityPlayer.sentMessages.clear();
		player.playRadio(RuntimeEnvironment.getApplication(), Uri.parse(Constants.AUDIO_PATH + "radio/station_01.wav"), null,
				"RadioPlayer", "ReceiveRadioProgress", "op7");
		shadowOf(Looper.getMainLooper()).idle();
		// After 30 s of simulated play the reported progress must be above 0 and at most 0.11, as
		// a fraction of the track.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Run.until(() -> unityMessage("RadioPlayer") != null));
		JSONObject sent = new JSONObject(unityMessage("RadioPlayer"));
		assertEquals("op7", sent.getString("OperationId"));
		assertEquals("0", sent.getString("Result"));
		double progress = sent.getJSONObject("Data").getDouble("progress");
		assertTrue(String.valueOf(progress), progress > 0 && progress <= 0.11);
		player.pause();
	}

	@Test
	public void nextAndPreviousStopAtTheEndsOfThePlayList() throws Exception {
		Tracks.known();
		List<MusicBean> list = new ArrayList<MusicBean>();
		for (String name : Arrays.asList("t020103_1", "t020103_2")) {
			MusicBean bean = new MusicBean();
			bean.setUrl(Constants.AUDIO_PATH + "music/" + name + ".wav");
			list.add(bean);
		}
		player.setPlayList(list);
		player.play(RuntimeEnvironment.getApplication(), Uri.parse(list.get(1).getUrl()), list.get(1));
		// Playing the last entry and asking for the next one keeps the current track, since there
		// is none after it.
		player.playNext();
		assertEquals(list.get(1), player.getTag());
		player.playPrevious();
		assertEquals(list.get(0), player.getTag());
		// At index 0 a further previous keeps the first track.
		player.playPrevious();
		assertEquals(list.get(0), player.getTag());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(Uri.parse(list.get(0).getUrl())));
		// the end of the track leaves no tagged track
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertEquals(null, player.getTag());
	}
}
