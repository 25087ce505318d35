/*
 * Tests FashionMomSlideActivity, the gallery for one item id. It covers three things: the collect
 * button toggling against LdServer, the message and empty pager for an id the server does not
 * know, and the hand-off to FashionMonBigImgActivity and back. start builds the screen for an id
 * and waits for the pager to fill, and says waits for the button's label. The collect test starts
 * the same id twice, so the second visit reads back the state that server.collections kept from
 * the first.
 */
package com.quaneno.ld.fashionMom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.quaneno.ld.Run;
import com.quaneno.ld.fashionMom.dataBean.FashionMomDetailDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FashionMomSlideActivityTest {

	/**
	 * The detail arrives from LdServer after setup returns, so this waits until the pager has an
	 * adapter and at least one child; the callers use pages or the button straight after.
	 */
	private static FashionMomSlideActivity start(String id) {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		FashionMomSlideActivity activity = Robolectric
				.buildActivity(FashionMomSlideActivity.class, new Intent().putExtra("id", id)).setup().get();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		assertTrue(Run.until(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
		return activity;
	}

	/**
	 * The collect state is read only from btn_more's label: "收藏" before collecting and "取消收藏"
	 * after.
	 */
	private static boolean says(FashionMomSlideActivity activity, String text) {
		return Run.until(() -> text.equals(((Button) activity.findViewById(R.id.btn_more)).getText().toString()));
	}

	@Test
	public void collectTogglesWithTheServerKeepingIt() {
		LdServer server = LdServer.ensureStarted();
		FashionMomSlideActivity activity = start("2");
		assertTrue(says(activity, "收藏"));
		activity.findViewById(R.id.btn_more).performClick();
		assertTrue(says(activity, "取消收藏"));
		// After the first click server.collections must hold the pair ("4", "2"), and after the
		// second visit's click it must not.
		assertTrue(server.collections.has("4", "2"));

		// a new visit reads the state back from the server
		FashionMomSlideActivity again = start("2");
		assertTrue(says(again, "取消收藏"));
		again.findViewById(R.id.btn_more).performClick();
		assertTrue(says(again, "收藏"));
		assertFalse(server.collections.has("4", "2"));
	}

	@Test
	public void anItemTheServerDoesNotKnowShowsItsMessage() {
		LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		FashionMomSlideActivity activity = Robolectric
				.buildActivity(FashionMomSlideActivity.class, new Intent().putExtra("id", "999")).setup().get();
		// For id "999" the server's reply brings the toast "内容不存在". The pager is then left without
		// an adapter, and the button keeps its default label.
		assertTrue(Run.until(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter());
		assertEquals("收藏", ((Button) activity.findViewById(R.id.btn_more)).getText().toString());

		// an item without pictures has no pages
		activity.Success("/webservice/getFashionMomDetail", new JSONObject());
		// Calling Success directly with an empty JSONObject sets an adapter with zero pages,
		// instead of leaving the pager with none.
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void aPageOpensTheViewerAndTheGalleryMovesToWhereItClosed() {
		FashionMomSlideActivity activity = start("1");
		ViewPager pager = activity.findViewById(R.id.viewpager);
		// Item "1" has four pictures, the same four files that FashionMonBigImgActivityTest.start
		// builds.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertTrue(Run.until(() -> page(activity, 1) != null));
		page(activity, 1).getView().findViewById(R.id.image).performClick();

		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(FashionMonBigImgActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", -1));
		ArrayList<FashionMomDetailDataBean> list = (ArrayList<FashionMomDetailDataBean>) viewer.getSerializableExtra("list");
		assertEquals(4, list.size());
		assertEquals(Constants.IMAGE_SEBER_API + "fashion_green.png", list.get(1).getBigImgUtl());

		// A RESULT_CANCELED result with a null Intent leaves the pager on page 1. Result code 22
		// with a position extra of 3 moves it to page 3; 22 is also the code the viewer sets when
		// it closes.
		shadowOf(activity).receiveResult(viewer, Activity.RESULT_CANCELED, null);
		assertEquals(1, pager.getCurrentItem());
		shadowOf(activity).receiveResult(viewer, 22, new Intent().putExtra("position", 3));
		assertEquals(3, pager.getCurrentItem());
	}

	/**
	 * The fragment is found by a tag in the form "android:switcher:<pager id>:<position>". It
	 * counts as a page only once its view exists, so callers can use getView on it directly.
	 */
	private static android.support.v4.app.Fragment page(FashionMomSlideActivity activity, int position) {
		android.support.v4.app.Fragment page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return page == null || page.getView() == null ? null : page;
	}
}
