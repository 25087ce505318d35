/*
 * Checks that the comment screen sends a non-blank text to addPostReply and finishes with result
 * code 2 when the server accepts it, and that it stays open when the text is blank or the server
 * refuses.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private LdServer server;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
	}

	/**
	 * Builds the screen from the given extras, types the text and presses send, then returns
	 * without waiting so each test can choose what to wait for.
	 */
	private CommentActivity write(Intent intent, String text) {
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_comment)).setText(text);
		activity.findViewById(R.id.btn_more).performClick();
		return activity;
	}

	@Test
	public void sendsTheCommentAndReturnsPosted() {
		Intent intent = new Intent().putExtra("post_id", "3").putExtra("to_member_id", "2").putExtra("type", "1")
				.putExtra("member_name", "糖糖妈");
		CommentActivity activity = write(intent, "收藏了，谢谢");
		assertTrue(Run.until(activity::isFinishing));
		// Result code 2 marks a posted comment; DynamicDetailActivityTest feeds this same code
		// back to the detail screen.
		assertEquals(2, shadowOf(activity).getResultCode());
		// The last recorded call is the reply itself: content arrives as typed, and to_member_id
		// is passed on from the extra.
		Map<String, String> call = server.received.get(server.received.size() - 1);
		assertEquals("/webservice/addPostReply", call.get("path"));
		assertEquals("收藏了，谢谢", call.get("content"));
		assertEquals("2", call.get("to_member_id"));
	}

	@Test
	public void emptyCommentIsRefusedAndAFailedOneStays() {
		// Counting the calls first shows that the blank text never reaches the server.
		int calls = server.received.size();
		// Two spaces count as empty, so the text is judged after trimming.
		CommentActivity empty = write(new Intent().putExtra("post_id", "3").putExtra("type", "1"), "  ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, server.received.size());
		assertFalse(empty.isFinishing());

		// Post 999 does not exist on the server; its error arrives as a toast and the screen does
		// not finish.
		CommentActivity gone = write(new Intent().putExtra("post_id", "999").putExtra("type", "1"), "还在吗");
		assertTrue(Run.until(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(gone.isFinishing());
	}
}
