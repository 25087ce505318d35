/*
 * Checks that MainActivity1 connects to RongIM with the token in Constants.RONG_YUN_TOKEN and that
 * its select button opens SelectImgActivity asking for 8 pictures. The test switches to token5 and
 * confirms a sent message carries sender id "5". The @After method restores token1, because the
 * token and the connection outlive this class.
 */
package com.quaneno.ystb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaneno.ld.img.R;
import com.quaneno.msg.SendAndReceiveMsg;
import com.quaneno.msg.SendAndReceiveMsgTest;
import com.quaneno.util.Constants;

import io.rong.fast.activity.ConversationActivityTest;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

	@After
	public void backToUser1() {
		// Both the static token and the live connection have to be reset, or later tests would
		// send as user 5.
		Constants.RONG_YUN_TOKEN = "token1";
		RongIMClient.connect("token1", new ConversationActivityTest.Connected());
	}

	@Test
	public void connectsWithItsTokenAndOpensThePicker() {
		Constants.RONG_YUN_TOKEN = "token5";
		MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
		SendAndReceiveMsg.sendMsg("KJ_Private", "u40", "你好", new SendAndReceiveMsgTest.Sent());
		SendAndReceiveMsgTest.Heard<List<Message>> heard = new SendAndReceiveMsgTest.Heard<List<Message>>();
		// Reads only the latest message, which is the one just sent.
		RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "u40", 1, heard);
		assertEquals("5", heard.result.get(0).getSenderUserId());

		activity.findViewById(R.id.btn_select_img).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectImgActivity.class.getName(), picker.getComponent().getClassName());
		// 8 is the number of pictures the picker is allowed to select.
		assertEquals(8, picker.getIntExtra("number", 0));
	}
}
