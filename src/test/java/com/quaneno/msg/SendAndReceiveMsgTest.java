/*
 * Exercises SendAndReceiveMsg against the RongIM client: sending, reading records and
 * conversations, unread counts, deletion and chat-room membership. Each test connects with token1
 * first; the tests expect that token's messages to carry sender id "1". Heard, Sent and Done
 * capture what a callback received so results can be asserted right after a call. The tests then
 * inspect them through record, conversation and the Utils JSON converters. Messages from other
 * users are injected with RongIMClientWrapper.deliver.
 */
package com.quaneno.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.quaneno.util.Utils;
import com.unity3d.player.UnityPlayer;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendAndReceiveMsgTest {

	/** What one callback heard: the result, or the error. */
	public static class Heard<T> extends RongIMClient.ResultCallback<T> {
		public T result;
		RongIMClient.ErrorCode error;

		@Override
		public void onSuccess(T t) {
			result = t;
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			error = errorCode;
		}
	}

	/**
	 * A null id together with a null error means neither callback ran; the unknown-type test
	 * depends on this.
	 */
	public static class Sent extends RongIMClient.SendMessageCallback {
		Integer id;
		RongIMClient.ErrorCode error;

		@Override
		public void onSuccess(Integer messageId) {
			id = messageId;
		}

		@Override
		public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
			error = errorCode;
		}
	}

	/**
	 * onError is left empty, so ok stays false on failure and that failure shows up in the
	 * assertion.
	 */
	static class Done extends RongIMClient.OperationCallback {
		boolean ok;

		@Override
		public void onSuccess() {
			ok = true;
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
		}
	}

	@Before
	public void connect() {
		// Reconnects before each test so every test sends as the same user, whatever earlier tests
		// or other classes connected with.
		RongIMClient.connect("token1", new io.rong.fast.activity.ConversationActivityTest.Connected());
	}

	private static List<Message> record(String targetId) {
		Heard<List<Message>> heard = new Heard<List<Message>>();
		// Asks for up to 10 messages of a private conversation; the assertions below expect index
		// 0 to be the newest.
		SendAndReceiveMsg.getMessageRecordList("KJ_Private", targetId, 10, heard);
		return heard.result;
	}

	private static JSONObject conversation(String targetId) {
		Heard<List<Conversation>> heard = new Heard<List<Conversation>>();
		SendAndReceiveMsg.getConversation(heard);
		// heard.result must be non-null here, otherwise the loop throws NullPointerException.
		for (Conversation c : heard.result) {
			if (c.getTargetId().equals(targetId)) {
				return Utils.handleConversation(c);
			}
		}
		// Null means no conversation with this target exists, which the deletion check at the end
		// relies on.
		return null;
	}

	@Test
	public void privateConversationCallsChangeWhatTheClientHolds() throws Exception {
		Sent sent = new Sent();
		SendAndReceiveMsg.sendMsg("KJ_Private", "u20", "早上好", sent);
		// The reply is delivered after the sent message, so it becomes the newest record and the
		// only unread one.
		RongIMClientWrapper.deliver(Conversation.ConversationType.PRIVATE, "u20", "u20", TextMessage.obtain("你也早"));

		List<Message> messages = record("u20");
		assertEquals(2, messages.size());
		JSONObject newest = Utils.handleMessage(messages.get(0), RuntimeEnvironment.getApplication());
		assertEquals("你也早", newest.getString("Content"));
		assertEquals("u20", newest.getString("SenderUserId"));
		assertEquals("KJ_Private", newest.getString("ConversationType"));
		// Index 1 is the message sent earlier, matched by the id the send callback reported.
		assertEquals(sent.id.intValue(), messages.get(1).getMessageId());
		assertEquals("1", messages.get(1).getSenderUserId());
		assertEquals(1, conversation("u20").getInt("UnreadMessageCount"));
		assertEquals("你也早", conversation("u20").getString("LatestMessageContent"));

		SendAndReceiveMsg.clearAllMessagesUnreadStatus("KJ_Private", "u20", new Heard<Boolean>());
		assertEquals(0, conversation("u20").getInt("UnreadMessageCount"));
		// Deleting the newest message makes the older sent text the conversation's latest content.
		SendAndReceiveMsg.deleteOneMessage(new int[] { messages.get(0).getMessageId() }, new Heard<Boolean>());
		assertEquals("早上好", conversation("u20").getString("LatestMessageContent"));
		assertEquals(1, record("u20").size());
		SendAndReceiveMsg.deleteAllMessage(Conversation.ConversationType.PRIVATE, "u20", new Heard<Boolean>());
		assertEquals(0, record("u20").size());
		SendAndReceiveMsg.deleteConversationOne("KJ_Private", "u20", new Heard<Boolean>());
		assertNull(conversation("u20"));
	}

	@Test
	public void unknownTypeIsNotSentAndChatRoomTakesMessagesOnlyWhileJoined() {
		Sent unknown = new Sent();
		// "KJ_Group" is not a type sendMsg sends, so neither callback runs and no record is
		// created.
		SendAndReceiveMsg.sendMsg("KJ_Group", "u21", "在吗", unknown);
		assertNull(unknown.id);
		assertNull(unknown.error);
		assertEquals(0, record("u21").size());

		Sent early = new Sent();
		SendAndReceiveMsg.sendMsg("KJ_ChatRoom", "room9", "大家好", early);
		// Sending before joining the room fails with NOT_IN_CHATROOM.
		assertEquals(RongIMClient.ErrorCode.NOT_IN_CHATROOM, early.error);
		Done joined = new Done();
		// The second argument asks for 10 earlier messages when joining.
		SendAndReceiveMsg.joinChatRoom("room9", 10, joined);
		assertTrue(joined.ok);
		Sent inRoom = new Sent();
		SendAndReceiveMsg.sendMsg("KJ_ChatRoom", "room9", "大家好", inRoom);
		assertTrue(inRoom.id != null);
		Done left = new Done();
		SendAndReceiveMsg.quitChatRoom("room9", left);
		assertTrue(left.ok);
		Heard<List<Message>> after = new Heard<List<Message>>();
		// After quitting, the room's messages are expected to be gone from the client.
		RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.CHATROOM, "room9", 10, after);
		assertEquals(0, after.result.size());
	}

	@Test
	public void groupRecordsAndUnreadCountsForUnityAndSystemNotice() throws Exception {
		RongIMClientWrapper.deliver(Conversation.ConversationType.GROUP, "g5", "d1", TextMessage.obtain("请按时服药"));
		RongIMClientWrapper.deliver(Conversation.ConversationType.GROUP, "g5", "d1", ImageMessage.obtain(Uri.parse("http://127.0.0.1/image/a.png")));
		RongIMClientWrapper.deliver(Conversation.ConversationType.GROUP, "g5", "d1", VoiceMessage.obtain(Uri.parse("http://127.0.0.1/audio/a.amr"), 3));

		// The last argument is a JSON array of group ids; each id gets an entry in Data.list, in
		// the same order: g5 has 3 unread, g6 has 0.
		Utils.GetUnReadMsgNumberByGroup("Group", "ReceiveUnReadMsgNumberByGroupFromMobile", "op5", "[\"g5\",\"g6\"]");
		JSONObject data = new JSONObject(UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[2]).getJSONObject("Data");
		assertEquals(3, data.getJSONArray("list").getJSONObject(0).getInt("g5"));
		assertEquals(0, data.getJSONArray("list").getJSONObject(1).getInt("g6"));

		Heard<List<Message>> heard = new Heard<List<Message>>();
		// -1 as the oldest message id asks for history from the newest message backwards, so the
		// voice message comes first.
		RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "g5", -1, 100, heard);
		ArrayList<JSONObject> record = SendAndReceiveMsg.handlerDoctorGroupMsg(heard.result);
		// Voice and image messages are turned into placeholder text, while text messages keep
		// their content.
		assertEquals("[语音]", record.get(0).getString("Content"));
		assertEquals("[图片]", record.get(1).getString("Content"));
		assertEquals("请按时服药", record.get(2).getString("Content"));

		Message notice = RongIMClientWrapper.deliver(Conversation.ConversationType.SYSTEM, "sys", "sys", TextMessage.obtain("系统维护"));
		assertEquals("KJ_System", Utils.handleMessage(notice, RuntimeEnvironment.getApplication()).getString("ConversationType"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The system notice is expected to post notification id 1, titled "系统消息" and showing the
		// message text.
		Notification shown = shadowOf(nm).getNotification(1);
		assertEquals("系统消息", shadowOf(shown).getContentTitle().toString());
		assertEquals("系统维护", shadowOf(shown).getContentText().toString());
	}
}
