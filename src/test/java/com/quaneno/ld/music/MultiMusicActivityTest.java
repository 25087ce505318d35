/*
 * Checks the four-tab music screen: the tab labels, the track titles each tab's list shows,
 * playing a row from the fourth tab, and that a destroyed screen no longer replaces the shared
 * player's play list. Tabs are found by the TYPE_CODE argument of their MusicFragment. Assertions
 * poll through Run.until because lists fill after the server answers.
 */
package com.quaneno.ld.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.ld.music.fragment.MusicFragment;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MultiMusicActivityTest {

	/** The track list of the tab of this type code, once shown. */
	private static ListView list(MultiMusicActivity activity, String typeCode) {
		// Fragments are scanned on every call because the pager may create them only when their
		// page is reached.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// A fragment counts only once its view exists; until then this returns null, and
			// Run.until keeps polling.
			if (fragment instanceof MusicFragment && typeCode.equals(fragment.getArguments().getString(MusicFragment.TYPE_CODE))
					&& fragment.getView() != null) {
				return (ListView) fragment.getView().findViewById(R.id.lv_music);
			}
		}
		return null;
	}

	private static String titles(MultiMusicActivity activity, String typeCode) {
		ListView list = list(activity, typeCode);
		if (list == null) {
			// A null result makes the equals check in Run.until false instead of throwing.
			return null;
		}
		StringBuilder titles = new StringBuilder();
		// The bounds skip leading header rows and trailing footer rows. For example, with 1
		// header, 3 tracks and 1 footer the count is 5, so i runs 1 to 3.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_music_name)).getText()).append(' ');
		}
		// trim drops the space appended after the last title, giving "拍拍手 找朋友 摇篮曲".
		return titles.toString().trim();
	}

	@Test
	public void fourTabsEachListTheirTracks() throws Exception {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		Tracks.known();
		ActivityController<MultiMusicActivity> controller = Robolectric.buildActivity(MultiMusicActivity.class).setup();
		MultiMusicActivity activity = controller.get();
		assertEquals(Arrays.asList("亲子活动", "认知学习", "身体律动", "生活习惯"), Run.texts(activity.findViewById(R.id.indicator)));
		// The first tab, T020101, loads when the screen is set up.
		assertTrue(Run.until(() -> "拍拍手 找朋友 摇篮曲".equals(titles(activity, "T020101"))));
		((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
		// After setCurrentItem(3) the fourth page's fragment, T020104, has a view to be found.
		assertTrue(Run.until(() -> "刷牙歌 洗手歌".equals(titles(activity, "T020104"))));
		// The indicator's selected child follows the pager's current item.
		assertTrue(((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(3).isSelected());

		ListView list = list(activity, "T020104");
		shadowOf(list).populateItems();
		// Subtracting the first visible position turns the adapter position into a child index.
		list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.tv_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AudioPlayerImpl player = AudioPlayerImpl.getInstance();
		assertTrue(player.isPlaying(Uri.parse(Constants.AUDIO_PATH + "music/t020104_1.wav")));

		// closed, the screen's rows no longer put their tracks back as the play list of the next screen
		controller.pause().stop().destroy();
		// A one-station play list is set and played after the screen is gone. If the closed
		// screen's rows still pushed their tracks, the list would no longer be just this station.
		MusicBean station = new MusicBean();
		station.setUrl(Constants.AUDIO_PATH + "radio/station_01.wav");
		player.setPlayList(Collections.singletonList(station));
		player.play(activity, Uri.parse(station.getUrl()), station);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(station.getUrl(), player.getPlayList().get(0).getUrl());
		assertEquals(1, player.getPlayList().size());
	}
}
