/*
 * Opens the screen listing activity on the user's own content, type "1" for comments and type "2"
 * for likes. It checks the screen's title, its rows, and where a comment row leads. The open
 * helper waits until the list's data adapter is set, so each test can read rows right away.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCommentOrCollectionActivityTest {

	private static MyCommentOrCollectionActivity open(String type) {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		MyCommentOrCollectionActivity activity = Robolectric.buildActivity(MyCommentOrCollectionActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		assertTrue(Run.until(() -> Rows.data((ListView) activity.findViewById(R.id.lv_comment_or_thunmbup)) != null));
		return activity;
	}

	@Test
	public void commentsOnMeOpenThePostAndTakeAReply() {
		MyCommentOrCollectionActivity activity = open("1");
		assertEquals("评论", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.lv_comment_or_thunmbup);
		assertTrue(Rows.of(list).toString(), Rows.find(list, "恭喜！24周左右很明显了") >= 0);
		// A reply row also quotes what it answered: "@", that author's name, a colon and the text.
		int reply = Rows.find(list, "我家也是这个时候");
		assertTrue(Rows.of(list).get(reply).contains("@小雨妈妈:是啊，好神奇"));

		View row = Rows.data(list).getView(reply, null, list);
		// Tapping the row's post area opens post 5, the post the comment thread belongs to.
		row.findViewById(R.id.ll_post_bg_out).performClick();
		assertEquals("5", shadowOf(activity).getNextStartedActivity().getStringExtra("post_id"));
		// The reply button prepares a reply to comment 103 under top comment 101, addressed to
		// member 2; these are the same ids LastCommentActivityTest gets from the thread itself.
		row.findViewById(R.id.btn_reply).performClick();
		Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("103", write.getStringExtra("reply_id"));
		assertEquals("101", write.getStringExtra("parent_id"));
		assertEquals("2", write.getStringExtra("to_member_id"));
	}

	@Test
	public void likesOfMyPostsAndComments() {
		MyCommentOrCollectionActivity activity = open("2");
		assertEquals("点赞", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.lv_comment_or_thunmbup);
		assertTrue(Rows.of(list).toString(), Rows.find(list, "赞了你的帖子") >= 0);
		int comment = Rows.find(list, "赞了你的评论");
		// A comment-like row names who gave the like and quotes the liked comment together with
		// its author.
		assertTrue(Rows.of(list).get(comment).containsAll(java.util.Arrays.asList("糖糖妈", "@小雨妈妈:我家先加的米粉")));
	}
}
