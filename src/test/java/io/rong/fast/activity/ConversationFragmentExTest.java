/*
 * Drives the chat-room fragment ConversationFragmentEx under Robolectric, both shown directly with
 * a "uri" argument and opened through BaseActivity.ShowChatRoom, plus the ChatUtilPop input popup.
 * Each test acts through taps and calls on the fragment's fields, then idles the main looper so
 * that queued work runs before views are read. The first two tests connect RongIMClient through
 * ConversationActivityTest's Connected callback first, and the second also delivers messages
 * through that class. UnityPlayer.sentMessages and BaseActivity.mUnityRecieverName are static, so
 * state set in one test stays set for the next.
 */
package io.rong.fast.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneno.ld.BaseActivity;
import com.quaneno.ld.MotionService;
import com.quaneno.ld.img.R;
import com.unity3d.player.UnityPlayer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentExTest {

	@Test
	public void floatingChatRoomTogglesListSendsAndDressesUnity() {
		RongIMClient.connect("token1", new ConversationActivityTest.Connected());
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		ConversationFragmentEx chat = new ConversationFragmentEx();
		Bundle args = new Bundle();
		// The fragment takes its conversation from this "uri" argument: a chatroom whose targetId
		// is room1.
		args.putParcelable("uri", Uri.parse("rong://com.quaneno.ld/conversation/chatroom?targetId=room1"));
		chat.setArguments(args);
		chat.show(host.getSupportFragmentManager(), "chat");
		// DialogFragment.show only commits a transaction, so the fragment's view and fields exist
		// only after the main looper has run it.
		shadowOf(Looper.getMainLooper()).idle();

		// The list starts hidden, and each tap on iv_chat_show flips it between INVISIBLE and
		// VISIBLE.
		assertEquals(View.INVISIBLE, chat.mList.getVisibility());
		chat.iv_chat_show.performClick();
		assertEquals(View.VISIBLE, chat.mList.getVisibility());
		chat.iv_chat_show.performClick();
		assertEquals(View.INVISIBLE, chat.mList.getVisibility());

		((EditText) chat.getView().findViewById(R.id.rc_edit_text)).setText("大家好");
		chat.getView().findViewById(R.id.rc_send_toggle).performClick();
		// The sent text is item 0, so the list held nothing before this send.
		assertEquals("大家好", chat.mList.getAdapter().getItem(0));

		// The receiver name is a static field and is set before the tap, because the expected
		// Unity message names "Main" as its first element.
		BaseActivity.mUnityRecieverName = "Main";
		chat.btn_cloth1.performClick();
		// Only the last recorded Unity message is checked, because earlier sends stay in the
		// static list.
		assertArrayEquals(new String[] { "Main", "ReceiveClothesIdFromMobile", "xiaoxizhuang" },
				UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
		chat.btn_show.performClick();
		// btn_show moves the clothes panel rl_cloth in until its right margin is 0.
		assertEquals(0, ((RelativeLayout.LayoutParams) chat.rl_cloth.getLayoutParams()).rightMargin);

		chat.setMsgShow(message(TextMessage.obtain("看我的新衣服")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("看我的新衣服", ((TextView) chat.getView().findViewById(R.id.tv_msg)).getText().toString());

		Uri voice = Uri.parse("http://127.0.0.1/audio/voice1.amr");
		// Robolectric's media player must have info registered for a data source before it can
		// play it: here a duration of 2000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), voice),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		// A one-element array lets the lambda keep the shadow of the player the fragment creates,
		// since a lambda cannot assign a local variable.
		ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
		chat.setMsgShow(message(VoiceMessage.obtain(voice, 2)));
		shadowOf(Looper.getMainLooper()).idle();
		// A voice message hides the text bubble rl_msg_chat and plays the audio.
		assertEquals(View.GONE, chat.rl_msg_chat.getVisibility());
		assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
	}

	@Test
	public void chatRoomOpenedFromUnityShowsEachArrivingMessageOfItsRoom() {
		RongIMClient.connect("token1", new ConversationActivityTest.Connected());
		ServiceController<MotionService> motion = Robolectric.buildService(MotionService.class).create();
		// bindService calls for MotionService now get this service's binder, so the chat room
		// opened below can bind to it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MotionService.class), motion.get().onBind(null));
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.ShowChatRoom("room2");
		shadowOf(Looper.getMainLooper()).idle();
		ConversationFragmentEx chat = (ConversationFragmentEx) host.getSupportFragmentManager().findFragmentByTag("chatroom");
		TextView shown = (TextView) chat.getView().findViewById(R.id.tv_msg);

		// A room2 message appears in tv_msg and is also appended as the list's last item.
		ConversationActivityTest.deliver(Conversation.ConversationType.CHATROOM, "room2", "u3", "一起来换装");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("一起来换装", shown.getText().toString());
		assertEquals("一起来换装", chat.mList.getAdapter().getItem(chat.mList.getAdapter().getCount() - 1));
		ConversationActivityTest.deliver(Conversation.ConversationType.CHATROOM, "room9", "u4", "别的房间");
		shadowOf(Looper.getMainLooper()).idle();
		// The room9 message leaves tv_msg unchanged, so only messages of the open room are shown.
		assertEquals("一起来换装", shown.getText().toString());

		// closing the room unbinds; its later messages reach no fragment
		chat.iv_back.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getSupportFragmentManager().findFragmentByTag("chatroom"));
		// Exactly one service connection has been released by closing the room.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		// No assertion follows, so this step passes as long as delivering to the closed room
		// throws nothing.
		ConversationActivityTest.deliver(Conversation.ConversationType.CHATROOM, "room2", "u3", "还在吗");
	}

	private static Message message(io.rong.imlib.model.MessageContent content) {
		return new Message(1, Conversation.ConversationType.CHATROOM, "room1", "u3", content, 0,
				Message.SentStatus.RECEIVED, new Message.ReceivedStatus(0));
	}

	@Test
	public void chatPopupSwapsTextAndVoiceInput() {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// ChatUtilPop shows a PopupWindow, which Robolectric records as the application's latest
		// popup.
		new ChatUtilPop(host).initPopupWindow(Conversation.ConversationType.CHATROOM, "room1");
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Each tap on rc_voice_toggle swaps the audio button and the text field between VISIBLE
		// and GONE.
		pop.findViewById(R.id.rc_voice_toggle).performClick();
		assertEquals(View.VISIBLE, pop.findViewById(R.id.rc_audio_input_toggle).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.et_msg).getVisibility());
		pop.findViewById(R.id.rc_voice_toggle).performClick();
		assertEquals(View.GONE, pop.findViewById(R.id.rc_audio_input_toggle).getVisibility());
		assertEquals(View.VISIBLE, pop.findViewById(R.id.et_msg).getVisibility());
	}
}
