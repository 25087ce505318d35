/*
 * Checks WXPayEntryActivity's handling of WeChat pay results. fromWeChat sends a serialised
 * request or response through the SDK's MMessageActV2 channel and returns the intent Robolectric
 * recorded, which the WXEntryActivity tests reuse as well. payCallback wraps a PayResp with a
 * given error code. Each test reads the last app broadcast and the messages recorded by
 * UnityPlayer. The BaseActivity receiver fields are static, so each test sets the ones it depends
 * on.
 */
package com.quaneno.ld.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quaneno.ld.BaseActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/** The intent WeChat starts a wxapi activity with: the request or response in its extras, signed. */
	public static Intent fromWeChat(Class<?> target, Bundle extras) {
		// The token key is added to the caller's bundle itself, so the bundle passed in is
		// changed.
		extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		// The target package and class decide which activity the recorded intent points at.
		args.targetPkgName = "com.quaneno.ld";
		args.targetClassName = target.getName();
		args.content = "weixin://sendresp";
		args.bundle = extras;
		Application app = RuntimeEnvironment.getApplication();
		MMessageActV2.send(app, args);
		// Returns the intent that send started; the test then hands it to
		// Robolectric.buildActivity.
		return shadowOf(app).getNextStartedActivity();
	}

	/** WeChat's pay result callback with the error code. */
	public static Intent payCallback(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		return fromWeChat(WXPayEntryActivity.class, extras);
	}

	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Throws IndexOutOfBoundsException if nothing has been broadcast yet, because size() - 1
		// is then -1.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void paidCallbackIsBroadcastAndSentToUnity() {
		BaseActivity.CallPayFromMobileId = "7";
		BaseActivity.CallPaymUnityRecieverName = "PayManager";
		BaseActivity.CallPaymUnityRecieverFunctionName = "CallPayResult";
		WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
				payCallback(BaseResp.ErrCode.ERR_OK)).setup().get();

		// A successful payment is broadcast under this action with result "0".
		assertEquals("com.quaneno.ld.weichat", lastBroadcast().getAction());
		assertEquals("0", lastBroadcast().getStringExtra("result"));
		String[] last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		// The Unity message is receiver, method, then JSON with the operation id, empty Data and
		// result "0".
		assertArrayEquals(new String[] { "PayManager", "CallPayResult", "{\"OperationId\":\"7\",\"Data\":{},\"Result\":\"0\"}" }, last);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelledPayIsAFailureAndUnityWithoutReceiverHearsNothing() {
		// An empty receiver name is expected to stop any Unity message, so the count of sent
		// messages must not grow.
		BaseActivity.CallPaymUnityRecieverName = "";
		int before = UnityPlayer.sentMessages.size();
		Robolectric.buildActivity(WXPayEntryActivity.class, payCallback(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();

		// A cancelled payment is reported as result "1", the same as any other failure.
		assertEquals("1", lastBroadcast().getStringExtra("result"));
		assertEquals(before, UnityPlayer.sentMessages.size());
	}
}
