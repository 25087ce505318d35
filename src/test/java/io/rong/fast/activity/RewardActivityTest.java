/*
 * Runs RewardActivity, the tipping screen for doctor1, against an LdServer started in the same
 * process. The tip helper fills in an amount and a payment method, taps 打赏 and waits for the
 * progress dialog to close, then reads the new order number from the server. The tests then mark
 * that order paid, or leave it unpaid, and start WXPayEntryActivity with a success or failure
 * callback. Each test polls tv_pay_result or the latest toast for the outcome.
 */
package io.rong.fast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneno.ld.Run;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.ld.wxapi.WXPayEntryActivity;
import com.quaneno.ld.wxapi.WXPayEntryActivityTest;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

	private LdServer server;
	private RewardActivity activity;

	/**
	 * A fresh activity is built before every test, but the server is shared by all of them.
	 */
	@Before
	public void start() {
		server = LdServer.ensureStarted();
		// The HUD is static, so one that an earlier test left showing is dismissed first.
		ProgressHUD.dismissHud();
		Intent intent = new Intent().putExtra("id", "doctor1").putExtra("userImg", "reward/ewm_doctor1.png");
		activity = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
	}

	/** Types the amount, picks the payment method and taps 打赏; waits for the server's answer, returns the new order. */
	private String tip(String amount, int method) {
		// The order number from before the tap lets assertNotEquals prove that this tap created a
		// new order.
		String before = server.pay.lastPayNo();
		((EditText) activity.findViewById(R.id.et_money)).setText(amount);
		activity.findViewById(method).performClick();
		activity.findViewById(R.id.btn_reward).performClick();
		// The progress dialog closing marks the end of the server call, and Run.until polls for
		// it.
		assertTrue(Run.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertNotEquals(before, server.pay.lastPayNo());
		return server.pay.lastPayNo();
	}

	private boolean shows(String result) {
		return Run.until(() -> result.equals(((TextView) activity.findViewById(R.id.tv_pay_result)).getText().toString()));
	}

	@Test
	public void weChatTipPaidOnServerShowsSuccess() throws Exception {
		activity.findViewById(R.id.iv_doctor_ewm).performClick();
		Intent pager = shadowOf(activity).getNextStartedActivity();
		// The QR image opens in ImagePagerActivity at the two URL constants plus the userImg path.
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + "reward/ewm_doctor1.png",
				pager.getStringArrayListExtra("image_urls").get(0));

		String payNo = tip("6.6", R.id.btn_weichat);
		// The order is marked paid on the server before the WeChat callback runs, so the
		// activity's check finds it paid.
		server.pay.markPaid(payNo);
		Robolectric.buildActivity(WXPayEntryActivity.class, WXPayEntryActivityTest.payCallback(BaseResp.ErrCode.ERR_OK)).setup();
		assertTrue(shows("支付成功"));
	}

	@Test
	public void alipayTipEndsUnpaid() {
		// The PayTask stub answers every order with resultStatus "4000", so an Alipay tip always
		// ends as 支付失败.
		tip("10", R.id.btn_alipay);
		assertTrue(shows("支付失败"));
	}

	@Test
	public void weChatTipWhoseCallbackFailedShowsFailure() {
		tip("1", R.id.btn_weichat);
		// The ERR_COMM callback fails the payment, and the order is never marked paid on the
		// server.
		Robolectric.buildActivity(WXPayEntryActivity.class, WXPayEntryActivityTest.payCallback(BaseResp.ErrCode.ERR_COMM)).setup();
		assertTrue(shows("支付失败"));
	}

	@Test
	public void paidCallbackForAnOrderTheServerHasNotSeenPaidShowsFailure() {
		tip("1", R.id.btn_weichat);
		// The callback reports success, but the result follows the server, which never saw the
		// order paid.
		Robolectric.buildActivity(WXPayEntryActivity.class, WXPayEntryActivityTest.payCallback(BaseResp.ErrCode.ERR_OK)).setup();
		assertTrue(shows("支付失败"));
	}

	@Test
	public void missingAmountOrMethodIsAskedForAndNothingIsSent() {
		// The received count stays the same, which shows that both checks run before any request
		// is sent.
		int sent = server.received.size();
		activity.findViewById(R.id.btn_reward).performClick();
		assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.et_money)).setText("5");
		activity.findViewById(R.id.btn_reward).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.received.size());
	}

	@Test
	public void amountTheServerRefusesShowsItsMessage() {
		((EditText) activity.findViewById(R.id.et_money)).setText("0.001");
		activity.findViewById(R.id.btn_alipay).performClick();
		activity.findViewById(R.id.btn_reward).performClick();
		assertTrue(Run.until(() -> "金额不正确".equals(ShadowToast.getTextOfLatestToast())));
	}
}
