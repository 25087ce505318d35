package io.rong.fast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaneno.ld.BaseActivity;
import com.quaneno.ld.Run;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.server.LdServer;
import com.quaneno.util.Constants;
import com.unity3d.player.UnityPlayer;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

	private LdServer server;

	@Before
	public void start() {
		server = LdServer.ensureStarted();
		ProgressHUD.dismissHud();
		// Connects with whatever token is current, which MainActivity1Test resets to token1 after
		// it runs.
		RongIMClient.connect(Constants.RONG_YUN_TOKEN, new Connected());
	}

	/**
	 * Ignores every outcome; tests find out whether the connection worked from later assertions.
	 */
	public static class Connected extends RongIMClient.ConnectCallback {
		@Override
		public void onTokenIncorrect() {
		}

		@Override
		public void onSuccess(String userid) {
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
		}
	}

	static Intent chat(String type, String targetId, String title) {
		return new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("rong").authority("com.quaneno.ld")
				.appendPath("conversation").appendPath(type).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build());
	}

	static void deliver(Conversation.ConversationType type, String targetId, String from, String text) {
		RongIMClientWrapper.deliver(type, targetId, from, TextMessage.obtain(text));
	}

	private static String[] listed(ConversationActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.rc_list);
		String[] texts = new String[list.getAdapter().getCount()];
		for (int i = 0; i < texts.length; i++) {
			// The adapter's items are expected to be the message texts themselves, oldest first.
			texts[i] = (String) list.getAdapter().getItem(i);
		}
		return texts;
	}

	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns only a popup that is still showing, so a dismissed one counts as none.
		return p != null && p.isShowing() ? p : null;
	}

	private JSONObject lastToUnity() throws Exception {
		return new JSONObject(UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[2]);
	}

	@Test
	public void privateChatListsDeliveredAndTypedMessages() {
		deliver(Conversation.ConversationType.PRIVATE, "u7", "u7", "你好");
		// Unread is 1 before the chat opens, and opening it must clear it to 0.
		assertEquals(1, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "u7"));

		ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
				chat("private", "u7", "小明").putExtra("startType", "isHome")).setup().get();
		assertEquals("小明", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(activity.getResources().getColor(R.color.home_chat_bg),
				((ColorDrawable) activity.findViewById(R.id.rl_msg).getBackground()).getColor());
		assertEquals("你好", listed(activity)[0]);
		assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "u7"));

		((EditText) activity.findViewById(R.id.rc_edit_text)).setText("在吗");
		activity.findViewById(R.id.rc_send_toggle).performClick();
		assertEquals("在吗", listed(activity)[1]);
		// Sending clears the input box.
		assertEquals("", ((EditText) activity.findViewById(R.id.rc_edit_text)).getText().toString());

		// a reply that arrives while the chat is open shows at once, and counts as read
		deliver(Conversation.ConversationType.PRIVATE, "u7", "u7", "在的");
		assertTrue(Run.until(() -> listed(activity).length == 3 && "在的".equals(listed(activity)[2])));
		assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "u7"));
	}

	@Test
	public void doctorChatShowsOfflinePopupAndSendsUnreadCountsOnClose() throws Exception {
		ConversationActivity online = Robolectric.buildActivity(ConversationActivity.class,
				chat("private", "d1", "1qwertyuiopljkhgfdsazxc李医生")).setup().get();
		assertTrue(Run.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(null, popup());
		online.finish();

		BaseActivity.GetDoctorUnReadmUnityRecieverName = "Doctor";
		BaseActivity.ReceiveDoctorUnReadMsgFromMobile = "ReceiveDoctorUnReadMsgFromMobile";
		BaseActivity.mGetDoctorUnReadMsgNumberId = "op1";
		// Lists d2 then d9. The unread report on close keeps this order, so index 0 is d2 and
		// index 1 is d9.
		BaseActivity.allDoctorList = "{\"list\":[{\"doctor_id\":\"d2\"},{\"doctor_id\":\"d9\"}]}";
		deliver(Conversation.ConversationType.PRIVATE, "d9", "d9", "复查结果出来了");
		ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
				chat("private", "d2", "1qwertyuiopljkhgfdsazxc王医生")).setup();
		assertEquals("王医生", ((TextView) controller.get().findViewById(R.id.tv_title)).getText().toString());
		assertTrue(Run.until(() -> popup() != null));
		// d2 gets the offline popup with its notice text.
		assertTrue(Run.texts(popup().getContentView()).contains("医生当前不在线，留言后医生上线会尽快回复您"));

		// Destroying the chat sends the doctors' unread counts to Unity: total 1, all of it from
		// d9, whose message was delivered before the chat opened.
		controller.pause().stop().destroy();
		String[] sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		assertEquals("Doctor", sent[0]);
		JSONObject data = lastToUnity().getJSONObject("Data");
		assertEquals(1, data.getInt("totle"));
		assertEquals(1, data.getJSONArray("List").getJSONObject(1).getJSONObject("memberUnread").getInt("d9"));
		assertEquals(0, data.getJSONArray("List").getJSONObject(0).getJSONObject("memberUnread").getInt("d2"));
	}

	@Test
	public void chosenBackgroundShowsInThatChatOnly() {
		SelectChatMoreActivity more = Robolectric.buildActivity(SelectChatMoreActivity.class,
				new Intent().putExtra("id", "u8")).setup().get();
		more.findViewById(R.id.rl_select_bg).performClick();
		Intent pick = shadowOf(more).getNextStartedActivity();
		assertEquals("u8", pick.getStringExtra("id"));

		SelectChatBgActivity select = Robolectric.buildActivity(SelectChatBgActivity.class, pick).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gv_bg);
		assertTrue(Run.until(() -> grid.getAdapter() != null));
		assertEquals(3, grid.getAdapter().getCount());
		// Each background cell is expected to be 140 dp tall, so 140 px at density 1 and 420 px at
		// density 3.
		int cell = Math.round(140 * select.getResources().getDisplayMetrics().density);
		assertTrue(Run.until(() -> grid.getChildCount() == 3 && grid.getChildAt(0).getHeight() == cell));
		// Picking cell 0 stores it for u8 and finishes the picker.
		grid.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		// an answer without "list" (no pictures of one's own) still offers the default colour
		select.Success("/webservice/getChatBackgroundList", new JSONObject());
		assertEquals(4, grid.getAdapter().getCount());

		ConversationActivity chosen = Robolectric.buildActivity(ConversationActivity.class, chat("private", "u8", "小红")).setup().get();
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.iv_chat_bg).getVisibility());
		ConversationActivity other = Robolectric.buildActivity(ConversationActivity.class, chat("private", "u7", "小明")).setup().get();
		// The chosen background is stored per chat id, so u7's chat keeps it hidden.
		assertEquals(View.GONE, other.findViewById(R.id.iv_chat_bg).getVisibility());

		select = Robolectric.buildActivity(SelectChatBgActivity.class, pick).setup().get();
		GridView again = (GridView) select.findViewById(R.id.gv_bg);
		assertTrue(Run.until(() -> again.getAdapter() != null));
		View first = again.getAdapter().getView(0, null, again);
		// When the picker is reopened, the stored choice is marked with the tick on its cell.
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_ok).getVisibility());
		again.performItemClick(null, 2, 0);
		// Picking cell 2 leaves no non-empty background stored for u8.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("chatbgcachename", 0).getString("u8", ""));
	}

	@Test
	public void finishingGroupConsultationPostsItsRecordAndTellsUnity() throws Exception {
		deliver(Conversation.ConversationType.GROUP, "g1", "d1", "您好，请描述症状");
		deliver(Conversation.ConversationType.GROUP, "g1", "d1", "[图片]");
		Constants.con_id = "c1";
		BaseActivity.GetUnReadMsgNumberByGroupUnityRecieverName = "Group";
		BaseActivity.ReceiveUnReadMsgNumberByGroupFromMobile = "ReceiveUnReadMsgNumberByGroupFromMobile";
		BaseActivity.mGetUnReadMsgNumberByGroupId = "op2";
		ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
				chat("group", "g1", "2qwertyuiopljkhgfdsazxc会诊群")).setup().get();
		((EditText) activity.findViewById(R.id.rc_edit_text)).setText("头疼两天了");
		activity.findViewById(R.id.rc_send_toggle).performClick();

		activity.findViewById(R.id.iv_more1).performClick();
		View ok = popup().getContentView().findViewById(R.id.btn_ok);
		ok.performClick();
		// Both taps post the record, so the server receives it twice and each copy holds all 3
		// messages.
		ok.performClick(); // a repeated tap sends the same record again
		assertTrue(Run.until(activity::isFinishing));
		org.json.JSONArray record = server.chat.consultations.get("c1").getJSONArray("chat_record");
		// Two delivered messages plus the typed one give 3 entries, newest first, so the typed
		// text is at index 0.
		assertEquals(3, record.length());
		assertTrue(Run.until(() -> sentRecords().size() == 2));
		for (String sent : sentRecords()) {
			assertEquals(3, new org.json.JSONArray(sent).length());
		}
		assertEquals("头疼两天了", record.getJSONObject(0).getString("Content"));
		assertEquals("1", record.getJSONObject(0).getString("SenderUserId"));
		assertEquals("Group", UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)[0]);
		assertEquals("op2", lastToUnity().getString("OperationId"));
		// After reporting to Unity, the group receiver name is cleared to "".
		assertEquals("", BaseActivity.GetUnReadMsgNumberByGroupUnityRecieverName);
	}

	private List<String> sentRecords() {
		// Reads under the list's own lock, since the server may add to it from another thread
		// while the stream runs.
		synchronized (server.received) {
			return server.received.stream().filter(r -> r.containsKey("chat_record")).map(r -> r.get("chat_record")).collect(Collectors.toList());
		}
	}

	@Test
	public void finishBroadcastAsksForARatingThatIsPosted() {
		Constants.con_id = "c2";
		ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
				chat("group", "g2", "3qwertyuiopljkhgfdsazxc会诊")).setup().get();
		// The finish broadcast makes the open chat ask for a rating.
		activity.sendBroadcast(new Intent(Constants.bc_group_doctor_chat_finish));
		assertTrue(Run.until(() -> popup() != null));
		View pop = popup().getContentView();
		pop.findViewById(R.id.star_4).performClick();
		pop.findViewById(R.id.btn_ok).performClick();
		assertTrue(Run.until(activity::isFinishing));
		// Tapping the fourth star and OK posts a score of 4 for consultation c2.
		assertEquals(4, server.chat.consultations.get("c2").optInt("evaluate_score"));
	}

	@Test
	public void conversationListListsConversationsLatestFirstAndOpensOne() {
		deliver(Conversation.ConversationType.GROUP, "g31", "d1", "明天复诊");
		deliver(Conversation.ConversationType.PRIVATE, "u31", "u31", "宝宝睡了吗");
		deliver(Conversation.ConversationType.PRIVATE, "u31", "u31", "晚安");
		ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertFalse(activity.findViewById(R.id.iv_more).isShown());
		ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.conversationlist).getView();
		// Each row reads "<target> (<unread>)" followed by its latest text. u31 comes first
		// because its last message arrived after g31's.
		assertEquals(Arrays.asList("u31 (2)", "晚安"), Run.texts(list.getAdapter().getView(0, null, list)));
		assertEquals(Arrays.asList("g31 (1)", "明天复诊"), Run.texts(list.getAdapter().getView(1, null, list)));

		// Position 1 is the g31 group row.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
		// With no title given, the chat shows the target id.
		assertEquals("g31", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("明天复诊", listed(chat)[listed(chat).length - 1]);
	}
}
