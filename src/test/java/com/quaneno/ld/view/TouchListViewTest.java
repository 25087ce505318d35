/*
 * Checks that a two-finger spread on a TouchListView leaves its laid-out width unchanged. The list
 * is attached to a Robolectric activity and the main looper is idled so it has a real width. Two
 * synthetic move events then widen the gap between the fingers.
 */
package com.quaneno.ld.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchListViewTest {

	@Test
	public void spreadingTwoFingersKeepsTheListWidth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TouchListView list = new TouchListView(activity);
		activity.setContentView(list);
		// Running pending main-looper work lets the layout pass happen; without it the width read
		// next would still be 0.
		shadowOf(Looper.getMainLooper()).idle();
		int width = list.getWidth();
		assertTrue(width > 100);
		// The first event puts the fingers at x = 50 and 150, and the second at x = 50 and 200, so
		// the gap grows from 100 to 150.
		list.onTouchEvent(pinch(100));
		list.onTouchEvent(pinch(150));
		assertEquals(width, list.getLayoutParams().width);
	}

	/** A two-finger move with the fingers spread apart by the distance. */
	private static MotionEvent pinch(float spread) {
		// Pointer i gets id i and sits at x = 50 + i * spread, y = 50, so pointer 0 stays fixed
		// and only pointer 1 moves.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 50 + i * spread;
			coords[i].y = 50;
		}
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
