/*
 * Reaches BigImgWebViewActivity the way the picture viewer does: it opens FashionMonBigImgActivity
 * on picture 1, taps its select button, and builds a new activity from the Intent that the tap
 * started.
 */
package com.quaneno.ld.fashionMom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigImgWebViewActivityTest {

	@Test
	public void showsTheOriginalOfTheViewersPicture() {
		FashionMonBigImgActivity viewer = FashionMonBigImgActivityTest.start(1);
		FashionMonBigImgActivityTest.current(viewer).findViewById(R.id.btn_select_bigimg).performClick();
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(BigImgWebViewActivity.class.getName(), intent.getComponent().getClassName());

		BigImgWebViewActivity activity = Robolectric.buildActivity(BigImgWebViewActivity.class, intent).setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		// Position 1 of the viewer's list is fashion_green.png, so the web view must load the
		// big-image url (IMAGE_SEBER_API plus the file name), not the MIDD_IMAGE_API one.
		assertEquals(Constants.IMAGE_SEBER_API + "fashion_green.png", shadowOf(webView).getLastLoadedUrl());
	}
}
