/*
 * Follows a comment on post 5 into its own screen, which shows the comment, its picture and its
 * replies. On that screen the test likes the comment and sends a reply to one of its replies
 * through CommentActivity. The screen is opened twice from the intent the detail screen actually
 * sends, so the second opening shows what the server kept.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LastCommentActivityTest {

	/** Opens post 5 and taps its comment 101, as a user reaches the comment's page. */
	static Intent openComment() {
		// Shared by both openings, the helper waits until the comment with this text is in the
		// list, because the detail screen loads comments after setup.
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class,
				new Intent().putExtra("post_id", "5")).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
		assertTrue(Run.until(() -> Rows.data(comments) != null && Rows.find(comments, "恭喜！24周左右很明显了") >= 0));
		// Position one past the row index skips the list header, as on the other lists in this
		// package.
		comments.performItemClick(null, 1 + Rows.find(comments, "恭喜！24周左右很明显了"), 0);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(LastCommentActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void showsTheCommentItsRepliesAndTakesLikeAndReply() {
		LastCommentActivity activity = Robolectric.buildActivity(LastCommentActivity.class, openComment()).setup().get();
		ListView replies = (ListView) activity.findViewById(R.id.lv_last_comment);
		assertTrue(Run.until(() -> Rows.data(replies) != null));
		// The comment's id, 101, arrives as parent_id, and replies sent from here hang under it.
		assertEquals("101", activity.parent_id);
		assertEquals("恭喜！24周左右很明显了", ((TextView) activity.findViewById(R.id.tv_comment_content)).getText().toString());
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_img)).getChildCount());
		// Reply rows read "回复", then the name of the person replied to, a colon and the text.
		int mine = Rows.find(replies, "回复糖糖妈:是啊，好神奇");
		assertTrue(Rows.of(replies).toString(), mine >= 0 && Rows.find(replies, "回复小雨妈妈:我家也是这个时候") >= 0);

		TextView likes = (TextView) activity.findViewById(R.id.tv_thumbup_number);
		// The like is checked as a rise of one from whatever count the screen starts with.
		int before = Integer.parseInt(likes.getText().toString());
		activity.findViewById(R.id.ll_thumbup).performClick();
		ImageView like = (ImageView) activity.findViewById(R.id.iv_thumbup);
		assertTrue(Run.until(() -> DynamicDetailActivityTest.icon(like) == R.drawable.icon_already_thumbup));
		assertEquals(String.valueOf(before + 1), likes.getText().toString());

		TextView count = (TextView) activity.findViewById(R.id.tv_comment_number);
		int replyCount = Integer.parseInt(count.getText().toString());
		replies.performItemClick(null, 1 + Rows.find(replies, "回复小雨妈妈:我家也是这个时候"), 0);
		ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
		// Tapping a reply passes that reply's id as reply_id, while parent_id stays the top
		// comment's id, so the answer nests under 101.
		assertEquals("103", write.intent.getStringExtra("reply_id"));
		assertEquals("101", write.intent.getStringExtra("parent_id"));
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, write.intent).setup().get();
		// the hint names the tapped row's author, to whom the reply goes
		assertEquals("回复糖糖妈", ((EditText) comment.findViewById(R.id.et_comment)).getHint().toString());
		((EditText) comment.findViewById(R.id.et_comment)).setText("一起加油");
		comment.findViewById(R.id.btn_more).performClick();
		assertTrue(Run.until(comment::isFinishing));
		// The result code is passed on as CommentActivity set it rather than as a fixed value; the
		// screen then adds the reply at the top and raises its count by one.
		shadowOf(activity).receiveResult(write.intent, shadowOf(comment).getResultCode(), null);
		// The new row names 糖糖妈, the author of the tapped reply, not the person that reply
		// answered.
		assertTrue(Run.until(() -> Rows.find(replies, "回复糖糖妈:一起加油") == 0));
		assertEquals(String.valueOf(replyCount + 1), count.getText().toString());

		// the new reply stays under comment 101 and the post counts it
		LastCommentActivity again = Robolectric.buildActivity(LastCommentActivity.class, openComment()).setup().get();
		// The second screen is read without a wait, and both of its counts already include this
		// test's like and reply.
		assertEquals(String.valueOf(replyCount + 1), ((TextView) again.findViewById(R.id.tv_comment_number)).getText().toString());
		assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.tv_thumbup_number)).getText().toString());
	}
}
