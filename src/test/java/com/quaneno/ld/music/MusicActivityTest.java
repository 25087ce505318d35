/*
 * Tests the single-type music list screen. It covers row contents, tapping a row to play, seeking
 * through a row's seek bar, the progress tick, retrying a failed load-more through the footer, and
 * the circle package's MusicAdapter following the playing track. start opens the screen for type
 * T020101 and waits for its first rows. rows() and row() translate between track indices and
 * ListView children.
 */
package com.quaneno.ld.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.ld.view.RefreshListview;
import com.quaneno.server.LdServer;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

	/**
	 * Kept so tests can close the screen mid-test with pause().stop().destroy().
	 */
	private ActivityController<MusicActivity> controller;
	private MusicActivity activity;
	private ListView list;
	private final AudioPlayerImpl player = AudioPlayerImpl.getInstance();

	@Before
	public void start() throws Exception {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		Tracks.known();
		Intent intent = new Intent().putExtra("type_code", "T020101").putExtra("title", "胎教音乐");
		controller = Robolectric.buildActivity(MusicActivity.class, intent).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.lv_music);
		// Every test starts with the three first-page track rows already loaded.
		assertTrue(Run.until(() -> rows() == 3));
	}

	/** Track rows (header and footer of the refresh list left out). */
	private int rows() {
		// The adapter is null until the first load finishes, and 0 keeps Run.until polling.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private View row(int i) {
		shadowOf(list).populateItems();
		// Track i sits at adapter position headers + i. Subtracting the first visible position
		// gives the child index, for example 1 + 1 - 0 = 2 for the second track.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	@Test
	public void listsTheTracksOfItsTypeAndPlaysTheTappedOne() throws Exception {
		assertEquals("胎教音乐", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("拍拍手", ((TextView) row(0).findViewById(R.id.tv_music_name)).getText().toString());
		// The row's total time is shown with a leading slash.
		assertEquals("/2:00", ((TextView) row(0).findViewById(R.id.tv_total_time)).getText().toString());
		assertEquals("找朋友", ((TextView) row(1).findViewById(R.id.tv_music_name)).getText().toString());

		row(1).findViewById(R.id.tv_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Uri second = Uri.parse(Constants.AUDIO_PATH + "music/t020101_2.wav");
		assertTrue(player.isPlaying(second));
		// The playing row shows the pause icon, and the other rows keep the play icon.
		assertEquals(R.drawable.icon_music_pause, shadowOf(((android.widget.ImageView) row(1).findViewById(R.id.tv_play)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_music_play, shadowOf(((android.widget.ImageView) row(0).findViewById(R.id.tv_play)).getDrawable()).getCreatedFromResId());

		// dragging the playing row's bar to its middle seeks the player there (150 s track)
		// (on a bar of its own: the player's progress ticks keep moving the row's one)
		SeekBar bar = (SeekBar) row(1).findViewById(R.id.sk_music);
		// The listener reads the progress from the bar it is handed, so a detached bar with the
		// same max carries the drag value.
		SeekBar dragged = new SeekBar(activity);
		dragged.setMax(bar.getMax());
		dragged.setProgress(75);
		// Calls the row's listener directly, as if the user lifted a finger at progress 75.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(dragged);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress 75 on the 150 s track lands the raw position at 75000 ms, so the bar counts
		// seconds.
		assertEquals(75000, Tracks.shadowPlayer().getCurrentPositionRaw());

		// the progress tick moves the row's time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds of ticks from 75 s give 78 s, shown as "1:18". Run.until covers a tick
		// that lands after the idle.
		assertTrue(Run.until(() -> "1:18".equals(((TextView) row(1).findViewById(R.id.tv_progress_time)).getText().toString())));

		row(1).findViewById(R.id.tv_play).performClick();
		// A second tap on the playing row pauses it.
		assertFalse(player.isPlaying());
	}

	private static void scrollToEnd(RefreshListview refresh) {
		// Selects the last item, then idles so the list lays out at its end.
		refresh.setSelection(refresh.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The idle scroll state is reported by hand, since no real scroll happens in the test.
		refresh.onScrollStateChanged(refresh, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aFailedLoadMoreAsksForItsPageAgainAndAFailureAfterClosingIsDropped() throws Exception {
		// server.received holds the parameters of each request, and the last one is checked for
		// its page.
		LdServer server = LdServer.ensureStarted();
		RefreshListview refresh = (RefreshListview) list;
		View more = activity.findViewById(R.id.tv_loadmore_morecomment);
		// getFetalRecordList throws for the duration of the steps; Tracks.instead puts the real
		// call back afterwards, even if a step fails.
		Tracks.instead("getFetalRecordList", (params, files) -> {
			throw new LdServer.Failure("忙");
		}, () -> {
			// Two rounds show a failure does not advance the page: each retry asks for page "2"
			// again.
			for (int i = 0; i < 2; i++) {
				// scrolled to the end, the footer offers to load more; each try asks for page 2
				scrollToEnd(refresh);
				assertEquals(View.VISIBLE, more.getVisibility());
				int toasts = ShadowToast.shownToastCount();
				more.performClick();
				// Exactly one toast is expected per failed try.
				assertTrue(Run.until(() -> ShadowToast.shownToastCount() == toasts + 1));
				assertEquals("2", server.received.get(server.received.size() - 1).get("now_page"));
			}
			// closed before the answer comes, the screen drops the failure
			scrollToEnd(refresh);
			more.performClick();
			controller.pause().stop().destroy();
			// After the screen is destroyed with its request still pending, the latest dialog must
			// end up not showing.
			assertTrue(Run.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		});
	}

	@Test
	public void theCircleCopyOfTheListKeepsFollowingThePlayingRowWhenRebound() throws Exception {
		MusicBean track = new MusicBean();
		track.setUrl(Constants.AUDIO_PATH + "music/t020101_3.wav");
		track.setTotal_time(180);
		// The adapter is built over one track the screen never listed, so only the shared player
		// ties it to playback.
		com.quaneno.ld.mothercircle.adapter.MusicAdapter copy = new com.quaneno.ld.mothercircle.adapter.MusicAdapter(
				java.util.Collections.singletonList(track), activity);
		player.play(activity, Uri.parse(track.getUrl()), track);
		shadowOf(Looper.getMainLooper()).idle();
		// The second getView passes back the first view, which is the rebinding path a scrolling
		// list takes.
		View view = copy.getView(0, null, list);
		copy.getView(0, view, list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Progress above zero after three seconds of ticks shows the rebound view still follows
		// the playing track.
		assertTrue(Run.until(() -> ((SeekBar) view.findViewById(R.id.sk_music)).getProgress() > 0));
		player.pause();
	}
}
