package com.quaneno.ld.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

	private MusicActivity activity;
	private ListView list;
	private final AudioPlayerImpl player = AudioPlayerImpl.getInstance();

	@Before
	public void start() throws Exception {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		Tracks.known();
		Intent intent = new Intent().putExtra("type_code", "T020101").putExtra("title", "胎教音乐");
		activity = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_music);
		assertTrue(Run.until(() -> rows() == 3));
	}

	/** Track rows (header and footer of the refresh list left out). */
	private int rows() {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		shadowOf(list).populateItems();
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	@Test
	public void listsTheTracksOfItsTypeAndPlaysTheTappedOne() throws Exception {
		assertEquals("胎教音乐", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("拍拍手", ((TextView) row(0).findViewById(R.id.tv_music_name)).getText().toString());
		assertEquals("/2:00", ((TextView) row(0).findViewById(R.id.tv_total_time)).getText().toString());
		assertEquals("找朋友", ((TextView) row(1).findViewById(R.id.tv_music_name)).getText().toString());

		row(1).findViewById(R.id.tv_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Uri second = Uri.parse(Constants.AUDIO_PATH + "music/t020101_2.wav");
		assertTrue(player.isPlaying(second));
		assertEquals(R.drawable.icon_music_pause, shadowOf(((android.widget.ImageView) row(1).findViewById(R.id.tv_play)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_music_play, shadowOf(((android.widget.ImageView) row(0).findViewById(R.id.tv_play)).getDrawable()).getCreatedFromResId());

		// dragging the playing row's bar to its middle seeks the player there (150 s track)
		SeekBar bar = (SeekBar) row(1).findViewById(R.id.sk_music);
		bar.setProgress(75);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(75000, Tracks.shadowPlayer().getCurrentPositionRaw());

		// the progress tick moves the row's time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(Run.until(() -> "1:18".equals(((TextView) row(1).findViewById(R.id.tv_progress_time)).getText().toString())));

		row(1).findViewById(R.id.tv_play).performClick();
		assertFalse(player.isPlaying());
	}
}
