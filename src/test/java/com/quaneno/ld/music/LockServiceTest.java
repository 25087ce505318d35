/*
 * Drives the lock-screen player flow against the local test server. First it checks which services
 * the launcher starts. Then it plays a track from a music list and sends screen-off broadcasts to
 * see when the lock screen opens. The lock screen's own next, previous and play/pause buttons are
 * exercised in between. The shared AudioPlayerImpl singleton carries the play state across every
 * activity built here and across tests, which is why the test pauses it before returning.
 */
package com.quaneno.ld.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.BaseActivity;
import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	/**
	 * Process-wide singleton: the lock screen and the music screen both read and change this same
	 * instance, and it outlives each activity the test builds.
	 */
	private final AudioPlayerImpl player = AudioPlayerImpl.getInstance();

	@Test
	public void screenOffWhileATrackPlaysOpensTheLockScreenPlayer() throws Exception {
		// The server must be running and the HUD dismissed before any screen loads. Tracks.known
		// also clears listeners left by earlier screens and pauses any playing track, so isPlaying
		// starts false.
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		Tracks.known();
		Application app = RuntimeEnvironment.getApplication();
		// the launcher starts the lock and music services
		BaseActivity launcher = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Collected into a set so the order in which the launcher calls startService does not
		// matter.
		Set<String> services = new HashSet<String>();
		// Each getNextStartedService call consumes one queued intent; the loop ends when it
		// returns null.
		for (Intent started; (started = shadowOf(launcher).getNextStartedService()) != null;) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.contains(LockService.class.getName()));
		assertTrue(services.contains(MusicService.class.getName()));
		// The test holds this controller itself so it can destroy the service further down and
		// check that a stopped service opens nothing.
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();

		MusicActivity music = Robolectric.buildActivity(MusicActivity.class,
				new Intent().putExtra("type_code", "T020102").putExtra("title", "认知学习")).setup().get();
		ListView list = (ListView) music.findViewById(R.id.lv_music);
		// The adapter count includes the list's header and footer views, so they are subtracted to
		// get exactly the two track rows.
		assertTrue(Run.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
		// Without populateItems the ListView has no laid-out children and getChildAt would return
		// null.
		shadowOf(list).populateItems();
		// Header views come first, so child index getHeaderViewsCount() is the first track row.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_play).performClick();
		// Runs the queued main-looper work, such as the player's prepare callback, before playing
		// is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, so the later null checks only see activities
		// started after this point.
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		// Built from the intent the service started, so the screen gets exactly the extras that
		// intent carries.
		LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
		assertEquals("数字歌", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("认知儿歌", ((TextView) screen.findViewById(R.id.author)).getText().toString());
		// Total time is rendered as minutes:seconds, for example 120 s as "2:00".
		assertEquals("2:00", ((TextView) screen.findViewById(R.id.total_time)).getText().toString());

		screen.findViewById(R.id.next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Next moves to the second of the two tracks the music screen listed, so the play list set
		// by that screen reaches the lock screen.
		assertTrue(player.isPlaying(Uri.parse(Constants.AUDIO_PATH + "music/t020102_2.wav")));
		assertEquals("颜色歌", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("2:30", ((TextView) screen.findViewById(R.id.total_time)).getText().toString());
		screen.findViewById(R.id.previous).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("数字歌", ((TextView) screen.findViewById(R.id.title)).getText().toString());

		screen.findViewById(R.id.play_pause).performClick();
		// No looper idle is needed here; the assertion right after the click shows pausing takes
		// effect at once.
		assertFalse(player.isPlaying());
		// The button's drawable switches to the start icon while paused.
		assertEquals(R.drawable.lock_music_start,
				shadowOf(((ImageView) screen.findViewById(R.id.play_pause)).getDrawable()).getCreatedFromResId());
		// paused: the screen going off again opens nothing
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// the service stopped, the screen going off while a track plays opens nothing either
		screen.findViewById(R.id.play_pause).performClick();
		assertTrue(player.isPlaying());
		// Destroying the service after resuming means the next screen-off comes with a track
		// playing but no service running.
		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Leaves the singleton paused so no playing track carries over into the next test.
		player.pause();
	}
}
