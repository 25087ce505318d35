package com.quaneno.ld.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.music.fragment.MusicFragment;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiMusicActivityTest {

	/** The track titles the tab of this type code lists. */
	private static String titles(MultiMusicActivity activity, String typeCode) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MusicFragment && typeCode.equals(fragment.getArguments().getString(MusicFragment.TYPE_CODE)) && fragment.getView() != null) {
				ListView list = (ListView) fragment.getView().findViewById(R.id.lv_music);
				StringBuilder titles = new StringBuilder();
				for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
					titles.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_music_name)).getText()).append(' ');
				}
				return titles.toString().trim();
			}
		}
		return null;
	}

	@Test
	public void fourTabsEachListTheirTracks() {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		MultiMusicActivity activity = Robolectric.buildActivity(MultiMusicActivity.class).setup().get();
		assertEquals(Arrays.asList("亲子活动", "认知学习", "身体律动", "生活习惯"), Run.texts(activity.findViewById(R.id.indicator)));
		assertTrue(Run.until(() -> "拍拍手 找朋友 摇篮曲".equals(titles(activity, "T020101"))));
		((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
		assertTrue(Run.until(() -> "刷牙歌 洗手歌".equals(titles(activity, "T020104"))));
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(3).isSelected());
	}
}
