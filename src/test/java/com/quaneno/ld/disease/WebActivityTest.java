/*
 * Starts WebActivity with a title and a url extra, then checks three things: the title bar shows
 * the title, the web view loads the url with JavaScript on, and the back button finishes the
 * screen.
 */
package com.quaneno.ld.disease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void showsThePageUnderItsTitle() {
		String url = Constants.HOST + "/page/yuer.html";
		WebActivity activity = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("title", "育儿知识").putExtra("url", url)).setup().get();
		assertEquals("育儿知识", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		WebView webView = activity.findViewById(R.id.webview);
		// shadowOf gives Robolectric's record of the last loadUrl call, and the whole string must
		// match, so anything the activity appended to the url would fail this check.
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		activity.findViewById(R.id.btn_title_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
