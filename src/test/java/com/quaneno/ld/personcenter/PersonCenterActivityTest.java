/*
 * Opens a member's page for member_id "2" and waits for the post list's wrapped adapter. It then
 * checks the title, name, pregnancy week, post count and a post's text. It also checks that
 * PersonCenterPostAdapter shows a title's markup as literal text.
 */
package com.quaneno.ld.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.mothercircle.adapter.PersonCenterPostAdapter;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

	@Test
	public void showsTheMemberAndHerPosts() throws Exception {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		PersonCenterActivity activity = Robolectric.buildActivity(PersonCenterActivity.class,
				new Intent().putExtra("member_id", "2")).setup().get();
		ListView posts = (ListView) activity.findViewById(R.id.lv_person_post);
		// The list wraps its rows in a HeaderViewListAdapter, so both the wrapper and its inner
		// adapter must exist.
		assertTrue(Run.until(() -> posts.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter() != null));
		assertEquals("糖糖妈的主页", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("糖糖妈", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("孕30周1天", ((TextView) activity.findViewById(R.id.tv_yunqi)).getText().toString());
		assertEquals("2", ((TextView) activity.findViewById(R.id.tv_post_number)).getText().toString());
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter();
		// Counted on the inner adapter, so headers and footers are not included.
		assertEquals(2, rows.getCount());
		assertTrue(Run.texts(rows.getView(1, null, posts)).contains("整理了一份产检时间表"));
		// the circle's copy of the row adapter shows a title's markup as text
		List<JSONObject> marked = Collections.singletonList(new JSONObject().put("title", "<img src='x'/>"));
		// The literal tag text must appear among the row's texts, rather than being rendered.
		assertTrue(Run.texts(new PersonCenterPostAdapter(marked, activity).getView(0, null, posts)).contains("<img src='x'/>"));
	}
}
