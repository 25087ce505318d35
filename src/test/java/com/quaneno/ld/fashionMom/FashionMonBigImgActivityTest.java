/*
 * Tests FashionMonBigImgActivity, the full-screen viewer, with the four pictures of item "1". It
 * covers three cases: opening at a position and closing with the position shown, a long press that
 * saves the picture into Pictures/ld, and a picture taller than a limit shown as a list of
 * segments. start and current are package-level so that BigImgWebViewActivityTest can reach the
 * viewer the same way. current picks the page in sight by comparing each child's left edge with
 * the pager's scroll offset.
 */
package com.quaneno.ld.fashionMom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaneno.ld.Run;
import com.quaneno.ld.fashionMom.dataBean.FashionMomDetailDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FashionMonBigImgActivityTest {

	/** The pictures of item "1" as the gallery hands them on. */
	static FashionMonBigImgActivity start(int position) {
		LdServer.ensureStarted();
		// Each bean gets a middle-size fileurl (IMAGE_SEBER_API + MIDD_IMAGE_API + name), a
		// big-image url (IMAGE_SEBER_API + name), a width and height from sizes, and its index as
		// position. The fourth picture, 12x8400, is the one tall enough to be split.
		String[] files = { "fashion_blue.png", "fashion_green.png", "fashion_pink.png", "fashion_tall.png" };
		int[][] sizes = { { 45, 30 }, { 30, 30 }, { 30, 45 }, { 12, 8400 } };
		ArrayList<FashionMomDetailDataBean> list = new ArrayList<FashionMomDetailDataBean>();
		for (int i = 0; i < files.length; i++) {
			FashionMomDetailDataBean bean = new FashionMomDetailDataBean();
			bean.setFileurl(Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + files[i]);
			bean.setBigImgUtl(Constants.IMAGE_SEBER_API + files[i]);
			bean.setImgName(files[i]);
			bean.setWidth(sizes[i][0]);
			bean.setHeight(sizes[i][1]);
			bean.setPosition(i);
			list.add(bean);
		}
		Intent intent = new Intent().putExtra("list", list).putExtra("position", position);
		return Robolectric.buildActivity(FashionMonBigImgActivity.class, intent).setup().get();
	}

	/** The page in sight. */
	static View current(FashionMonBigImgActivity activity) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		Run.until(() -> pager.getChildCount() > 0);
		// Only the page in sight has its left edge at the pager's scroll offset; the other
		// children are its neighbours to either side. The method returns null if no child matches,
		// for example before layout.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void opensAtThePositionAndClosingReturnsWhereItIs() {
		FashionMonBigImgActivity activity = start(1);
		ViewPager pager = activity.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		// Passing false jumps without animation, so the scroll offset lands on page 2 at once and
		// current can find it.
		pager.setCurrentItem(2, false);
		assertTrue(Run.until(() -> current(activity) != null));
		current(activity).findViewById(R.id.iv_img).performClick();
		assertTrue(activity.isFinishing());
		// Tapping the picture finishes the viewer with result code 22 and the position now shown,
		// which is 2 and not the starting 1.
		assertEquals(22, shadowOf(activity).getResultCode());
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void longPressSavesThePicture() {
		FashionMonBigImgActivity activity = start(0);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ld");
		ImageView picture = current(activity).findViewById(R.id.iv_img);
		assertTrue(Run.until(() -> picture.getDrawable() != null));
		// press, hold past the long press time, release: the viewer stays open
		long down = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Idling past getLongPressTimeout() + 200 ms lets the long-press callback fire while the
		// finger is still down. The ACTION_UP that follows must then not act as the tap that
		// closes the viewer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		// The popup comes from the application shadow's record of the latest PopupWindow, and
		// tapping its btn_msg starts the save.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_msg).performClick();
		assertTrue(Run.until(() -> dir.listFiles() != null && dir.listFiles().length == 1));
		assertTrue(dir.listFiles()[0].length() > 0);
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPictureTallerThanTheLimitShowsInSegments() {
		FashionMonBigImgActivity activity = start(3);
		View page = current(activity);
		// For the tall picture the normal view, sv_nomal, is hidden, and lv_big lists the segments
		// instead.
		assertEquals(View.GONE, page.findViewById(R.id.sv_nomal).getVisibility());
		ListView segments = page.findViewById(R.id.lv_big);
		// 8400 px in segments of 2000: four whole ones and 400 px
		assertEquals(5, segments.getAdapter().getCount());
		assertTrue(Run.until(() -> segments.getChildCount() > 0 && height(segments.getChildAt(0)) == 2000));
		// Row 0 is checked as laid out, but row 4 is built straight from the adapter, since the
		// 400 px tail may lie below the part of the list in view.
		ImageView row = (ImageView) segments.getAdapter().getView(4, null, segments);
		assertEquals(400, height(row));
	}

	/**
	 * Returns -1 while the row has no drawable yet, so a row still loading never matches a real
	 * height.
	 */
	private static int height(View row) {
		Drawable drawable = ((ImageView) row).getDrawable();
		return drawable == null ? -1 : drawable.getIntrinsicHeight();
	}
}
