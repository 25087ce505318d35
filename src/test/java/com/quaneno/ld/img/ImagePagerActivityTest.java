/*
 * Tests ImagePagerActivity with two pictures served under IMAGE_SEBER_API + MIDD_IMAGE_API and
 * opened at index 1. It checks that both pages get a drawable and that the page in sight is the
 * 8x16 one. It also checks that a double tap on a page raises its matrix scale. start sets the
 * image_urls and image_index extras, the same ones that other tests read back from the Intents
 * their screens start.
 */
package com.quaneno.ld.img;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.quaneno.ld.Run;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	@Test
	public void showsTheGivenPicturesFromTheIndex() {
		ImagePagerActivity activity = start();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		// Both pages exist as children because the pager keeps the current page's neighbour. Child
		// order need not follow page order, so sizes are gathered into a set, and the page in
		// sight is found by its left edge matching the scroll offset.
		assertTrue(Run.until(() -> picture(pager, 0) != null && picture(pager, 1) != null));
		// pager_red.png is 16x8, pager_blue.png (the one shown, index 1) 8x16
		Set<String> sizes = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable picture = picture(pager, i);
			String size = picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
			sizes.add(size);
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				assertEquals("8x16", size);
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("16x8", "8x16")), sizes);
	}

	@Test
	public void doubleTapZoomsIn() {
		ImagePagerActivity activity = start();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertTrue(Run.until(() -> picture(pager, 0) != null));
		// Child 0 is whichever page was added first, not necessarily index 0; the double tap works
		// on either.
		ImageView page = (ImageView) pager.getChildAt(0);
		float before = scale(page);
		long t = SystemClock.uptimeMillis();
		// Two down/up pairs at (50, 50), 100 ms apart with each press lasting 50 ms, fall inside
		// the double-tap timeout and form one double tap.
		for (long at : new long[] { t, t + 100 }) {
			page.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		// A scale above 1.7 times the starting value is taken as the zoom in.
		assertTrue(Run.until(() -> scale(page) > before * 1.7f));
		// the zoom went through DefaultOnDoubleTapListener1: minimum to medium
		assertTrue(ShadowLog.getLogsForTag("Ibix").stream().anyMatch(log -> log.msg.equals("onDoubleTap == 2")));
	}

	private static ImagePagerActivity start() {
		LdServer.ensureStarted();
		String base = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API;
		Intent intent = new Intent()
				.putStringArrayListExtra("image_urls",
						new ArrayList<String>(Arrays.asList(base + "pager_red.png", base + "pager_blue.png")))
				.putExtra("image_index", 1);
		return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
	}

	private static Drawable picture(ViewPager pager, int position) {
		return pager.getChildCount() > position ? ((ImageView) pager.getChildAt(position)).getDrawable() : null;
	}

	/**
	 * Reads MSCALE_X out of the image matrix's nine values; with no rotation this is the zoom the
	 * view applies.
	 */
	private static float scale(ImageView view) {
		float[] values = new float[9];
		Matrix matrix = view.getImageMatrix();
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
