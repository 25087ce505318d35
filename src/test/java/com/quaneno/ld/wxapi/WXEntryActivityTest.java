/*
 * Drives WXEntryActivity with intents shaped like the ones WeChat sends, using
 * WXPayEntryActivityTest.fromWeChat to build them. One test serialises a ShowMessageFromWX request
 * carrying app ext info and expects that text in a toast. The other serialises a GetMessageFromWX
 * request and expects the activity to start BaseActivity.
 */
package com.quaneno.ld.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.quaneno.ld.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void sharedMessageOpenedInWeChatShowsItsExtInfo() {
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		// The ext info string is what the toast must show; the file data is null because only the
		// text is checked.
		req.message = new WXMediaMessage(new WXAppExtendObject("post_id=12", (byte[]) null));
		Bundle extras = new Bundle();
		// The request is written into the extras before fromWeChat adds the token key and sends
		// it.
		req.toBundle(extras);
		Robolectric.buildActivity(WXEntryActivity.class,
				WXPayEntryActivityTest.fromWeChat(WXEntryActivity.class, extras)).setup();

		assertEquals("post_id=12", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatAskingForAMessageOpensTheApp() {
		Bundle extras = new Bundle();
		new GetMessageFromWX.Req().toBundle(extras);
		Robolectric.buildActivity(WXEntryActivity.class,
				WXPayEntryActivityTest.fromWeChat(WXEntryActivity.class, extras)).setup();

		// The next activity started on the application is expected to be BaseActivity.
		assertEquals(BaseActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}
}
