/*
 * Drives the post detail and feed screens against the local server to pin three behaviours.
 * Comments load ten to a page, newest first, and a load-more control appends older ones. A like
 * tapped on a comment row changes both the row and the server's count, and a feed post carrying an
 * outside address opens in WebActivity instead of a detail screen. Comments are written straight
 * to the server before a screen is built, and rows are located by their text because both tests
 * here add comments to post 6.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.disease.WebActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Rules the circle screens rest on: comment paging, comment likes, posts that live elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

	private LdServer server;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
	}

	/** Comments on post 6 straight through the server, oldest first. */
	private static void comment(String... texts) throws Exception {
		for (String text : texts) {
			// Each text is posted as user 2 with type 1, form-encoded as an action field holding
			// JSON. The text is placed into the JSON as it stands, so it must carry no double
			// quote or backslash.
			HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_PATH + "webservice/addPostReply").openConnection();
			c.setDoOutput(true);
			String action = "{\"userid\":\"2\",\"post_id\":\"6\",\"type\":\"1\",\"content\":\"" + text + "\"}";
			c.getOutputStream().write(("action=" + URLEncoder.encode(action, "UTF-8")).getBytes("UTF-8"));
			// A reply without status "1" fails the test at once, before any screen is built.
			assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"status\":\"1\""));
		}
	}

	private static ListView detail(DynamicDetailActivity activity) {
		ListView comments = (ListView) activity.findViewById(R.id.lv_comment);
		// Rows.data can be null until the comments arrive, and postInfo until the post arrives;
		// callers search rows only after both are set.
		assertTrue(Run.until(() -> activity.postInfo != null && Rows.data(comments) != null));
		return comments;
	}

	@Test
	public void commentsComeTenAPageAndLoadMoreAppendsTheNext() throws Exception {
		// Eleven floors are one more than a page of ten, so exactly one comment spills onto the
		// second page.
		String[] floors = new String[11];
		for (int i = 0; i < floors.length; i++) {
			floors[i] = "第" + (i + 1) + "楼";
		}
		comment(floors);
		DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("post_id", "6")).setup().get();
		ListView comments = detail(activity);
		// Newest first: index 0 holds the eleventh floor and index 9 the second, so the first
		// floor is not yet shown.
		assertEquals(10, Rows.data(comments).getCount());
		assertEquals(0, Rows.find(comments, "第11楼"));
		assertEquals(-1, Rows.find(comments, "第1楼"));
		ListAdapter all = comments.getAdapter();
		// The list's own adapter has a position past the data rows, and that last view carries the
		// load-more control that fetches the next page.
		all.getView(all.getCount() - 1, null, comments).findViewById(R.id.tv_loadmore_morecomment).performClick();
		// The oldest floor lands at index 10, right after the first page, while the eleventh stays
		// at 0, so the page was appended rather than replacing the list.
		assertTrue(Run.until(() -> Rows.find(comments, "第1楼") == 10));
		assertEquals(0, Rows.find(comments, "第11楼"));
	}

	@Test
	public void likingACommentInTheListCountsItOnTheServer() throws Exception {
		comment("好看");
		DynamicDetailActivity activity = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("post_id", "6")).setup().get();
		ListView comments = detail(activity);
		// The row view is built from the data adapter at the comment's index, so the click and the
		// icon checks act on the same view.
		View row = Rows.data(comments).getView(Rows.find(comments, "好看"), null, comments);
		ImageView icon = (ImageView) row.findViewById(R.id.iv_thumbup);
		assertEquals(R.drawable.icon_no_thumbup, DynamicDetailActivityTest.icon(icon));
		row.findViewById(R.id.ll_thumbup).performClick();
		assertTrue(Run.until(() -> DynamicDetailActivityTest.icon(icon) == R.drawable.icon_already_thumbup_big));
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_thumbup_number)).getText().toString());
		// this call sends the params as a map's text, not JSON
		Map<String, String> call = server.received.get(server.received.size() - 1);
		assertEquals("/webservice/addPostZan", call.get("path"));
		assertEquals("2", call.get("type"));

		// A new activity reloads from the server, so a "1" in the row's fourth text proves the
		// like was stored and not just drawn.
		ListView again = detail(Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("post_id", "6")).setup().get());
		assertEquals("1", Rows.of(again).get(Rows.find(again, "好看")).get(3));
		// Tapping the same row again takes the like back: the icon turns to the plain big thumb
		// and the count drops to "0".
		row.findViewById(R.id.ll_thumbup).performClick();
		assertTrue(Run.until(() -> DynamicDetailActivityTest.icon(icon) == R.drawable.icon_thumbup_big));
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_thumbup_number)).getText().toString());
	}

	@Test
	public void aPostWithAnOutsideAddressOpensAsAWebPage() {
		MotherCircleMainActivity feed = Robolectric.buildActivity(MotherCircleMainActivity.class, new Intent()).setup().get();
		ListView list = Rows.page(feed, 0);
		// Position is the row index plus one, because the list's first position is its
		// pull-to-refresh header.
		list.performItemClick(null, 1 + Rows.find(list, "站外文章"), 0);
		Intent web = shadowOf(feed).getNextStartedActivity();
		// The post's title and outside address reach WebActivity as its title and url extras.
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("孕妇营养指南", web.getStringExtra("title"));
		assertEquals("http://127.0.0.1/guide.html", web.getStringExtra("url"));
	}
}
