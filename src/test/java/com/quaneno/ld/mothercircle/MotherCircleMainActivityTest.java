/*
 * Checks the three tabs of the circle feed against the server's posts, and checks the entries of
 * the feed's menu. The tab helper clicks a tab by position and returns that page's list, and
 * titles reads each row's title with the leading badge pictures stripped. Positions in a list are
 * one past the row index, since position 0 is the pull-to-refresh header.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotherCircleMainActivityTest {

	private LdServer server;
	private MotherCircleMainActivity activity;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		activity = Robolectric.buildActivity(MotherCircleMainActivity.class, new Intent()).setup().get();
	}

	private ListView tab(int position) {
		// Position indexes this array of three tab ids, so any value outside 0 to 2 throws.
		activity.findViewById(new int[] { R.id.id_tab_chat_ll, R.id.id_tab_friend_ll, R.id.id_tab_contacts_ll }[position])
				.performClick();
		return Rows.page(activity, position);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (List<String> row : Rows.of(list)) {
			// badges (top, highlight, hot) stand before the title as pictures
			titles.add(row.get(2).replaceAll("^(\uFFFC )+", ""));
		}
		return titles;
	}

	@Test
	public void eachTabListsTheServersPostsOfItsKind() {
		List<String> all = new ArrayList<String>();
		// Only the first ten of the server's posts, in the server's order, are expected, since the
		// open tab shows a single page of ten.
		for (JSONObject post : server.circle.posts()) {
			if (all.size() < 10) {
				all.add(post.optString("title"));
			}
		}
		assertEquals(all, titles(tab(0)));
		List<String> hot = titles(tab(1));
		assertTrue(hot.toString(), hot.contains("宝宝辅食怎么加") && hot.contains("第一次胎动") && !hot.contains("产检攻略"));
		// friends of user 1: member 2 only
		List<String> friends = titles(tab(2));
		assertTrue(friends.toString(), friends.contains("产检攻略") && !friends.contains("孕中期穿什么舒服"));

		ListView list = tab(0);
		list.performItemClick(null, 0, 0); // the pull-to-refresh header opens nothing
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 1 + Rows.find(list, "六个月了，先加米粉还是蛋黄？"), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row found by its title opens the detail screen with that post's id, "4".
		assertEquals("4", detail.getStringExtra("post_id"));
	}

	@Test
	public void moreMenuOpensPostingMyPostsAndMessages() {
		int[] buttons = { R.id.btn_post_dynamic, R.id.btn_my_synamic, R.id.btn_msg };
		Class<?>[] screens = { PostDynamicActivity.class, MyPostAndCollection.class, CommunityMsgActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// The menu is reopened each round because choosing an entry closes it, as the last
			// check confirms.
			activity.findViewById(R.id.btn_more).performClick();
			PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(!menu.isShowing());
		}
	}
}
