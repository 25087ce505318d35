/*
 * Exercises InheritedDeseaseActivity for one disease type. It covers the six tabs, the expert tab
 * linking to ExpertDetailActivity, a tab loading the server's HTML page and video playback driven
 * through VideoView callbacks. It also covers landscape full screen with Back, and the consult
 * button starting a Sobot chat whose user name and receptionist depend on the extras. Without a
 * type, the screen shows a toast and finishes.
 */
package com.quaneno.ld.disease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class InheritedDeseaseActivityTest {

	@Before
	public void start() {
		LdServer.ensureStarted();
	}

	/**
	 * Returns the last entry of SobotApi.startedChats; this fails if no chat was started.
	 */
	private static Information lastChat() {
		return SobotApi.startedChats.get(SobotApi.startedChats.size() - 1);
	}

	@Test
	public void showsVideoTabsAndExpertAndAsksTheTypesReceptionist() throws Exception {
		// Type 1 with a user name, so the chat later uses that name and the type-1 receptionist.
		Intent intent = new Intent().putExtra("title", "遗传代谢病").putExtra("type", "1").putExtra("userName", "小雨妈妈");
		ActivityController<InheritedDeseaseActivity> controller = Robolectric.buildActivity(InheritedDeseaseActivity.class, intent).setup();
		InheritedDeseaseActivity activity = controller.get();
		assertEquals("遗传代谢病", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ViewPager pager = activity.findViewById(R.id.pager);
		// Six pages; page 2 is titled G6PD, which also names the HTML file loaded below.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("G6PD", pager.getAdapter().getPageTitle(2));

		// the 专家 tab shows this type's expert and opens the profile with the type
		assertTrue(Run.until(() -> activity.findViewById(R.id.tv_expert_name) != null));
		assertEquals("林志远", ((TextView) activity.findViewById(R.id.tv_expert_name)).getText().toString());
		((View) activity.findViewById(R.id.tv_expert_name).getParent()).performClick();
		Intent expert = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExpertDetailActivity.class.getName(), expert.getComponent().getClassName());
		assertEquals("1", expert.getStringExtra("type"));

		// another tab shows the server's page for its title
		pager.setCurrentItem(2);
		// The page URL joins the server path, disease/, the type and the page title:
		// disease/1/G6PD.html.
		String page = Constants.SERVER_PATH + "disease/1/G6PD.html";
		assertTrue(Run.until(() -> loaded(activity, page)));
		// Reads the same URL directly to confirm that the test server serves real content there.
		try (InputStream in = new URI(page).toURL().openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("葡萄糖-6-磷酸脱氢酶"));
		}

		// play: the first video, started once prepared, the start button back on completion
		activity.findViewById(R.id.iv_video_start).performClick();
		VideoView video = activity.findViewById(R.id.vv);
		ShadowVideoView shadowVideo = shadowOf(video);
		assertEquals(Constants.VEDIO_PATH + "diseaseVedio1.mp4", shadowVideo.getVideoPath());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_video_thumbnail).getVisibility());
		// The listeners registered on the video are invoked directly: the prepared listener first,
		// the completion listener later.
		shadowVideo.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
		assertEquals(VideoView.VIDEO_LAYOUT_SCALE, video.getVideoLayout());
		shadowVideo.getOnCompletionListener().onCompletion(new android.media.MediaPlayer());
		assertEquals(ShadowVideoView.STOP, shadowVideo.getCurrentVideoState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_video_start).getVisibility());

		// landscape is full screen; Back turns it to portrait instead of leaving
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(View.GONE, activity.findViewById(R.id.fl_consulation).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_title).getVisibility());
		// onKeyDown returns true, so Back is consumed: it only requests portrait, and the activity
		// stays open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertFalse(activity.isFinishing());
		// A copy of the landscape configuration with only the orientation turned back to portrait.
		Configuration portrait = new Configuration(landscape);
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(portrait);
		// Back in portrait, the consult button shows again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_consulation).getVisibility());

		activity.findViewById(R.id.fl_consulation).performClick();
		assertEquals("小雨妈妈", lastChat().getUname());
		// Type 1 goes to the jiang receptionist, and the chat title is 专家咨询.
		assertEquals(Constants.CUSTOMER_SERVICE_ID_jiang, lastChat().getReceptionistId());
		assertEquals("专家咨询", SobotApi.titleText);
	}

	/**
	 * True when any fragment's root view is a WebView whose last loaded URL equals url; the
	 * instanceof test skips fragments without a view.
	 */
	private static boolean loaded(InheritedDeseaseActivity activity, String url) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getView() instanceof WebView && url.equals(shadowOf((WebView) fragment.getView()).getLastLoadedUrl())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void missingTypeIsRefusedAndAnUnnamedUserAsksAnonymously() {
		InheritedDeseaseActivity activity = Robolectric.buildActivity(InheritedDeseaseActivity.class,
				new Intent().putExtra("title", "先天性心脏病")).setup().get();
		// Without a type extra, the screen shows 获取类型失败 and finishes during setup.
		assertEquals("获取类型失败", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// The finishing screen's consult button still works: with no userName the chat user is 匿名,
		// and with no type the LI receptionist is used.
		activity.findViewById(R.id.fl_consulation).performClick();
		assertEquals("匿名", lastChat().getUname());
		assertEquals(Constants.CUSTOMER_SERVICE_ID_LI, lastChat().getReceptionistId());
	}
}
