/*
 * Taps each of the two entries on the community message screen and checks that both open
 * MyCommentOrCollectionActivity, told apart only by the type extra.
 */
package com.quaneno.ld.mothercircle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaneno.ld.img.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityMsgActivityTest {

	@Test
	public void entriesOpenMyCommentsAndMyLikes() {
		CommunityMsgActivity activity = Robolectric.buildActivity(CommunityMsgActivity.class, new Intent()).setup().get();
		int[] entries = { R.id.tv_msg_comment, R.id.tv_msg_thumbup };
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(MyCommentOrCollectionActivity.class.getName(), next.getComponent().getClassName());
			// Index plus one gives the type: the comment entry sends "1" and the like entry "2",
			// the values MyCommentOrCollectionActivityTest opens with.
			assertEquals(String.valueOf(i + 1), next.getStringExtra("type"));
		}
	}
}
