package com.quaneno.ld.music.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.music.Tracks;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioStationActivityTest {

	private final AudioPlayerImpl player = AudioPlayerImpl.getInstance();

	@Before
	public void start() throws Exception {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		Tracks.known();
		if (player.isPlaying()) {
			player.pause();
		}
	}

	@Test
	public void playsFirstStationAndOneChosenFromTheMoreList() {
		RadioStationActivity activity = Robolectric.buildActivity(RadioStationActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.tv_radio_title);
		assertTrue(Run.until(() -> "晨间故事".equals(title.getText().toString())));
		activity.findViewById(R.id.iv_play_status).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(Uri.parse(Constants.AUDIO_PATH + "radio/station_01.wav")));

		activity.findViewById(R.id.iv_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_list);
		shadowOf(list).populateItems();
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View third = list.getChildAt(list.getHeaderViewsCount() + 2);
		assertEquals("宝宝晚安", ((TextView) third.findViewById(R.id.tv_title)).getText().toString());
		third.findViewById(R.id.ll_bg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isPlaying(Uri.parse(Constants.AUDIO_PATH + "radio/station_03.wav")));
		assertEquals("宝宝晚安", title.getText().toString());
		assertEquals("7:00", ((TextView) activity.findViewById(R.id.tv_total_time)).getText().toString());
		shadowOf(list).populateItems();
		assertEquals(View.VISIBLE, list.getChildAt(list.getHeaderViewsCount() + 2).findViewById(R.id.iv_play).getVisibility());
	}
}
