/*
 * Checks the screen holding the user's own posts and collected posts. The first tab lists only the
 * user's posts and can delete one on the server, while the second lists collections without a
 * delete control. A recreated screen keeps the delete control on its first page.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPostAndCollectionTest {

	private static ListView tab(MyPostAndCollection activity, int position) {
		// Position 0 picks the my-posts tab, and any other value picks the collections tab.
		activity.findViewById(position == 0 ? R.id.id_tab_my_post_ll : R.id.id_tab_my_collection_ll).performClick();
		return Rows.page(activity, position);
	}

	@Test
	public void listsMyPostsDeletesOneAndListsMyCollections() {
		LdServer server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		// Post "6" is added to the collection list kept under "3" only when missing, so repeated
		// runs do not add it twice.
		List<String> collected = server.collections.kids("3");
		if (!collected.contains("6")) {
			collected.add("6");
		}
		MyPostAndCollection activity = Robolectric.buildActivity(MyPostAndCollection.class, new Intent()).setup().get();

		ListView mine = tab(activity, 0);
		int sold = Rows.find(mine, "九成新，同城自提");
		assertTrue(Rows.of(mine).toString(), sold >= 0 && Rows.find(mine, "今天终于感觉到宝宝在动了") >= 0);
		for (List<String> row : Rows.of(mine)) {
			// Column 0 is the author, and every row must belong to 小雨妈妈.
			assertEquals("小雨妈妈", row.get(0));
		}
		View row = Rows.data(mine).getView(sold, null, mine);
		row.findViewById(R.id.rl_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Deleting needs the confirmation dialog; the row goes only after its OK button is
		// pressed.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(Run.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && Rows.find(mine, "九成新，同城自提") < 0));
		// The deleted post had id "1", and the server must no longer hold it.
		for (JSONObject post : server.circle.posts()) {
			assertFalse("1".equals(post.optString("id")));
		}

		ListView collections = tab(activity, 1);
		assertTrue(Rows.of(collections).toString(), Rows.find(collections, "求推荐宽松又好看的衣服") >= 0);
		// Collected rows keep the delete control hidden, unlike rows in the first tab.
		assertEquals(View.GONE, Rows.data(collections).getView(0, null, collections).findViewById(R.id.rl_delete).getVisibility());
	}

	@Test
	public void aRecreatedScreenKeepsEachPagesKind() {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		// recreate() rebuilds the activity after setup; the first page must still show the user's
		// posts, with the delete control visible.
		MyPostAndCollection activity = Robolectric.buildActivity(MyPostAndCollection.class, new Intent()).setup().recreate().get();
		ListView mine = Rows.page(activity, 0);
		int moved = Rows.find(mine, "今天终于感觉到宝宝在动了");
		assertTrue(Rows.of(mine).toString(), moved >= 0);
		assertEquals(View.VISIBLE, Rows.data(mine).getView(moved, null, mine).findViewById(R.id.rl_delete).getVisibility());
	}
}
