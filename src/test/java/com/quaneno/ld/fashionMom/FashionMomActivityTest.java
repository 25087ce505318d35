/*
 * Drives FashionMomActivity's paged grid against LdServer through five steps: the first page, a
 * load more that asks for page 2, a load past the last page, a load more that fails, and a tap
 * that opens the gallery. The checks read the adapter count, the last entry of server.received and
 * the activity's now_page field. Each step builds on the grid state the one before it left.
 */
package com.quaneno.ld.fashionMom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FashionMomActivityTest {

	@Test
	public void gridListsTheItemsLoadsTheNextPageAndOpensAGallery() {
		LdServer server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		FashionMomActivity activity = Robolectric.buildActivity(FashionMomActivity.class).setup().get();
		RecyclerView grid = activity.findViewById(R.id.rv_fashion_mom);
		// 20 items and the footer row
		assertTrue(Run.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 21));
		assertTrue(Run.until(() -> grid.getChildCount() > 1));
		assertEquals("春季孕妇连衣裙 1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		// Position 20 is the footer, and reaching it starts the load more. Each check idles the
		// main looper for 50 ms so the smooth scroll and its callbacks can run. A count of 23
		// means page 2 added two items: 20 + 2 + the footer.
		grid.smoothScrollToPosition(20);
		assertTrue(Run.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return grid.getAdapter().getItemCount() == 23;
		}));
		Map<String, String> call = server.received.get(server.received.size() - 1);
		assertEquals("/webservice/getFashionMomList", call.get("path"));
		assertEquals("2", call.get("now_page"));

		// past the last page nothing comes back: the same page is asked for on the next load more
		grid.smoothScrollToPosition(22);
		assertTrue(Run.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return "3".equals(server.received.get(server.received.size() - 1).get("now_page"));
		}));
		// now_page ends at 3, the page just requested, while the count stays at 23, so the empty
		// reply added no rows.
		assertTrue(Run.until(() -> activity.now_page == 3 && grid.getAdapter().getItemCount() == 23));

		// a load more that fails ends loading: its footer hides
		grid.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
		// Reporting SCROLL_STATE_IDLE with the grid at its end makes the footer at adapter
		// position 22 visible. Failure is then called directly with the list path, an error code
		// and a message.
		View footer = grid.findViewHolderForAdapterPosition(22).itemView;
		assertEquals(View.VISIBLE, footer.getVisibility());
		activity.Failure("/webservice/getFashionMomList", "-0002", "网络不佳");
		assertEquals(View.GONE, footer.getVisibility());

		grid.scrollToPosition(21);
		assertTrue(Run.until(() -> grid.findViewHolderForAdapterPosition(21) != null));
		// Position 21 is the second item of page 2, the 22nd in all, and the gallery Intent
		// carries its id as "22".
		grid.findViewHolderForAdapterPosition(21).itemView.performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(FashionMomSlideActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("22", gallery.getStringExtra("id"));
	}
}
