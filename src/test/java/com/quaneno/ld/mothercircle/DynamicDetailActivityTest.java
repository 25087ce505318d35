/*
 * Exercises the post detail screen for post 4: showing the post, its pictures and comments,
 * toggling the post like and the collection, and writing a comment through CommentActivity. It
 * then reopens the post to check that the server kept each change. A second test opens a missing
 * post and checks that its buttons start nothing. Each test starts from a detail screen built in
 * the setup step, which waits until both the post and its comments have loaded.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

	private LdServer server;
	private DynamicDetailActivity activity;
	private ListView comments;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		activity = Robolectric.buildActivity(DynamicDetailActivity.class, new Intent().putExtra("post_id", "4")).setup().get();
		comments = (ListView) activity.findViewById(R.id.lv_comment);
		// Tests may read postInfo and the comment rows directly only after this wait.
		assertTrue(Run.until(() -> activity.postInfo != null && Rows.data(comments) != null));
	}

	/**
	 * Returns the drawable resource the image was created from; the other tests in this package
	 * reuse it to compare icons by resource id.
	 */
	static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsThePostLikesCollectsAndComments() {
		TextView count = (TextView) activity.findViewById(R.id.tv_comment_number);
		// The title is found among the comment list's texts, so the post itself is drawn inside
		// that list.
		assertTrue(Run.texts(activity.findViewById(R.id.lv_comment)).contains("宝宝辅食怎么加"));
		LinearLayout pictures = (LinearLayout) activity.findViewById(R.id.ll_img);
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The pager gets every picture's full address and the tapped index: tapping the second
		// child gives index 1 and the second address.
		assertEquals(Constants.IMAGE_SEBER_API + "circle/pic2.png", pager.getStringArrayListExtra("image_urls").get(1));
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertTrue(Rows.find(comments, "我家先加的米粉") >= 0);

		// the seed has user 1 liking post 4: the tap takes the like back, the next one gives it again
		ImageView like = (ImageView) activity.findViewById(R.id.iv_thumpup);
		assertEquals(R.drawable.icon_new_alreaty_thumpup, icon(like));
		activity.findViewById(R.id.rl_thumpup).performClick();
		assertTrue(Run.until(() -> icon(like) == R.drawable.icon_new_no_thumpup));
		activity.findViewById(R.id.rl_thumpup).performClick();
		assertTrue(Run.until(() -> icon(like) == R.drawable.icon_new_alreaty_thumpup));

		ImageView collect = (ImageView) activity.findViewById(R.id.iv_collention);
		// The expected icon and stored state are derived from the server's current state rather
		// than fixed, so the check holds whichever way the collection starts.
		boolean collected = server.collections.has("3", "4");
		collect.performClick();
		assertTrue(Run.until(() -> icon(collect) == (collected ? R.drawable.icon_new_no_collection
				: R.drawable.icon_new_already_collection)));
		assertEquals(!collected, server.collections.has("3", "4"));

		// The reply count is read before writing, so the new comment can be checked as a rise of
		// exactly one.
		int replies = Integer.parseInt(count.getText().toString());
		activity.findViewById(R.id.rl_comment).performClick();
		ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CommentActivity.class.getName(), write.intent.getComponent().getClassName());
		assertEquals("1", write.intent.getStringExtra("type"));
		// The comment screen is built from the intent the detail screen sent, so it receives the
		// same extras a real launch would.
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write.intent).setup().get();
		((EditText) comment.findViewById(R.id.et_comment)).setText("蛋黄要晚一点");
		comment.findViewById(R.id.btn_more).performClick();
		assertTrue(Run.until(comment::isFinishing));
		assertEquals(2, shadowOf(comment).getResultCode());
		// Feeding result 2 back makes the detail screen put the new comment at the top and raise
		// its count.
		shadowOf(activity).receiveResult(write.intent, 2, null);
		assertTrue(Run.until(() -> Rows.find(comments, "蛋黄要晚一点") == 0));
		assertEquals(String.valueOf(replies + 1), count.getText().toString());

		// a fresh look at the post shows what the server now holds
		DynamicDetailActivity again = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("post_id", "4")).setup().get();
		assertTrue(Run.until(() -> again.postInfo != null));
		// After one take-back and one give, is_zan is "1" again, matching the seed.
		assertEquals("1", again.postInfo.optString("is_zan"));
		assertEquals(String.valueOf(replies + 1), again.postInfo.optString("reply_count"));
		// is_collection is "1" exactly when the post was not collected before the tap.
		assertFalse(collected == "1".equals(again.postInfo.optString("is_collection")));
	}

	@Test
	public void aPostWithoutItsDetailLeavesItsButtonsIdle() {
		// Post 999 has no detail on the server, so postInfo never loads.
		DynamicDetailActivity gone = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("post_id", "999")).setup().get();
		assertTrue(Run.until(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast())));
		for (int button : new int[] { R.id.iv_collention, R.id.rl_thumpup, R.id.rl_comment }) {
			gone.findViewById(button).performClick();
		}
		// Nothing started after three taps means none of the buttons acts without the post's
		// detail.
		assertNull(shadowOf(gone).getNextStartedActivity());
	}
}
