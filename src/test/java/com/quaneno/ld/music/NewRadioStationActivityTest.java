/*
 * Tests the grid radio screen. It covers the first page of stations plus a load-more cell, tapping
 * a station, next and previous, seeking, the play/pause icon, and loading page 2 so next runs past
 * station 10. It also checks an empty first page and a reopened screen over a short play list.
 * start waits for 11 cells. shown() reads the title and total time together.
 */
package com.quaneno.ld.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewRadioStationActivityTest {

	private NewRadioStationActivity activity;
	private ViewGroup cells;
	private final AudioPlayerImpl player = AudioPlayerImpl.getInstance();

	@Before
	public void start() throws Exception {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		Tracks.known();
		activity = Robolectric.buildActivity(NewRadioStationActivity.class).setup().get();
		// The cells are the children of the grid's first child, not of the grid view itself.
		cells = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gv_radio)).getChildAt(0);
		// the first page of stations and the load-more cell
		assertTrue(Run.until(() -> cells.getChildCount() == 11));
	}

	private String shown() {
		// Title and total time joined by a space, for example "晨间故事 5:00".
		return ((TextView) activity.findViewById(R.id.tv_radio_title)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.tv_total_time)).getText();
	}

	private static Uri station(int n) {
		// %02d pads to two digits, so 3 gives "radio/station_03.wav".
		return Uri.parse(Constants.AUDIO_PATH + String.format("radio/station_%02d.wav", n));
	}

	@Test
	public void playsTappedStationFollowsThePlayListAndLoadsMore() throws Exception {
		assertEquals("晨间故事 5:00", shown());
		// Child 1 is the second station, so station(2) should play.
		cells.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(station(2)));
		assertEquals("午休轻音乐 6:00", shown());
		// While playing, the status button shows the play icon.
		assertEquals(R.drawable.icon_new_radio_play,
				shadowOf(((ImageView) activity.findViewById(R.id.iv_play_status)).getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.iv_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(station(3)));
		assertEquals("宝宝晚安 7:00", shown());
		activity.findViewById(R.id.iv_last).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(station(2)));

		// dragged to a quarter, on a bar of its own: the player's progress ticks keep moving the shown one
		SeekBar bar = (SeekBar) activity.findViewById(R.id.sk_radio);
		SeekBar dragged = new SeekBar(activity);
		dragged.setMax(bar.getMax());
		// On the 6:00 station (360 s), a quarter of the bar is 90 s, so 90000 ms is expected.
		dragged.setProgress(bar.getMax() / 4);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(dragged);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(90000, Tracks.shadowPlayer().getCurrentPositionRaw());

		activity.findViewById(R.id.iv_play_status).performClick();
		assertTrue(!player.isPlaying());
		// Once paused, the status button shows the pause icon.
		assertEquals(R.drawable.icon_new_radio_pause,
				shadowOf(((ImageView) activity.findViewById(R.id.iv_play_status)).getDrawable()).getCreatedFromResId());

		// the last cell's button loads page 2; the play list then runs on past station 10
		cells.getChildAt(10).findViewById(R.id.btn_load_more).performClick();
		// Page 2 adds two stations, giving 12 stations plus the load-more cell.
		assertTrue(Run.until(() -> cells.getChildCount() == 13));
		// Child 9 is station 10; next must then reach station 11, which only page 2 supplies.
		cells.getChildAt(9).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.iv_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(station(11)));
		assertEquals("雨声白噪音 7:00", shown());
	}

	private static ViewGroup cells(NewRadioStationActivity activity) {
		// Takes the activity as a parameter so it can read screens other than the one start built.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gv_radio)).getChildAt(0);
	}

	@Test
	public void anEmptyFirstPageSelectsNothingAndAReopenedScreenLeavesNoListenerBehind() throws Exception {
		// Copied out of the player's list so later changes to that list leave these three entries
		// alone.
		List<MusicBean> three = new ArrayList<MusicBean>(player.getPlayList().subList(0, 3));
		// no stations: only the load-more cell, and play has no station to start
		Tracks.instead("getRadioStationList", (params, files) -> LdServer.page(new JSONArray(), params), () -> {
			NewRadioStationActivity empty = Robolectric.buildActivity(NewRadioStationActivity.class).setup().get();
			// Only the load-more cell remains.
			assertTrue(Run.until(() -> cells(empty).getChildCount() == 1));
			empty.findViewById(R.id.iv_play_status).performClick();
			// With no station, tapping play leaves the player stopped.
			assertTrue(!player.isPlaying());
		});

		// reopened while a list shorter than a page plays, its load-more loads page one anew
		player.setPlayList(three);
		// Plays the second of the three, so the reopened screen sees a short list already playing.
		player.play(activity, station(2), three.get(1));
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<NewRadioStationActivity> again = Robolectric.buildActivity(NewRadioStationActivity.class).setup();
		// Four cells: the three listed stations plus load-more.
		assertTrue(Run.until(() -> cells(again.get()).getChildCount() == 4));
		cells(again.get()).getChildAt(3).findViewById(R.id.btn_load_more).performClick();
		// Load-more fetches page one, giving ten stations and the cell.
		assertTrue(Run.until(() -> cells(again.get()).getChildCount() == 11));
		// closed, it hears the player no more
		again.pause().stop().destroy();
		// After the screen is destroyed, the player must still switch to station 3.
		player.play(activity, station(3), three.get(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(station(3)));
	}
}
