/*
 * Hosts the Unity player as the whole content view and starts three background services when
 * created. Unity-side code calls the public methods. ReceiveClothesIdFromMobile passes an id back
 * to the Unity receiver object. ShowChatRoom opens a floating chat dialog and binds to
 * MotionService, so that incoming chat-room messages for that target reach the dialog. When the
 * dialog reports its dismissal through OnDisMissListener, Dismiss clears the service callback and
 * unbinds. The public static strings are shared mutable state, and only mUnityRecieverName is read
 * here.
 */
package com.quaneno.ld;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.quaneno.ld.music.LockService;
import com.quaneno.ld.music.MusicService;
import com.quaneno.ystb.LogUtil;
import com.unity3d.player.UnityPlayer;

import io.rong.fast.activity.ConversationFragmentEx;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 启动页：Unity 场景的宿主 Activity，其余原生页面由 Unity 端启动
 */
public class BaseActivity extends FragmentActivity implements ConversationFragmentEx.OnDisMissListener {

	/** Unity 端接收消息的对象名及各回调名、操作 id，由 Unity 端设置 */
	public static String mUnityRecieverName = "";
	public static String CallPayFromMobileId = "";
	public static String CallPaymUnityRecieverName = "";
	public static String CallPaymUnityRecieverFunctionName = "";
	public static String GetDoctorUnReadmUnityRecieverName = "";
	public static String ReceiveDoctorUnReadMsgFromMobile = "";
	public static String mGetDoctorUnReadMsgNumberId = "";
	public static String allDoctorList = "";
	public static String GetUnReadMsgNumberByGroupUnityRecieverName = "";
	public static String ReceiveUnReadMsgNumberByGroupFromMobile = "";
	public static String mGetUnReadMsgNumberByGroupId = "";
	public static String allGroupId = "";

	protected UnityPlayer mUnityPlayer;

	/**
	 * Set only while bound during a chat-room session; it is null before the service connects and
	 * after Dismiss or a disconnect.
	 */
	private MotionService motionService;
	private ServiceConnection chatRoomConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		startService(new Intent(this, MotionService.class));
		startService(new Intent(this, LockService.class));
		startService(new Intent(this, MusicService.class));
	}

	/**
	 * 换装：把衣服 id 发给 Unity
	 */
	public void ReceiveClothesIdFromMobile(String id) {
		LogUtil.logD("ReceiveClothesIdFromMobile=====" + id);
		// Sends to whatever object name mUnityRecieverName holds at call time, and uses the same
		// method name on the Unity side.
		UnityPlayer.UnitySendMessage(mUnityRecieverName, "ReceiveClothesIdFromMobile", id);
	}

	/**
	 * 聊天室：Unity 端调用，在场景上显示该聊天室的浮动聊天窗，收到的该聊天室消息显示在窗上
	 */
	public void ShowChatRoom(final String targetId) {
		LogUtil.logD("ShowChatRoom=====" + targetId);
		final ConversationFragmentEx chatRoom = new ConversationFragmentEx();
		Bundle args = new Bundle();
		args.putParcelable("uri", Uri.parse("rong://com.quaneno.ld/conversation/chatroom").buildUpon()
				.appendQueryParameter("targetId", targetId).build());
		chatRoom.setArguments(args);
		chatRoom.setOnDisMissListener(this);
		chatRoom.show(getSupportFragmentManager(), "chatroom");
		// A new connection is made on each call and kept in a field, because Dismiss needs that
		// same object to unbind.
		chatRoomConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				motionService = ((MotionService.Binder) service).getService();
				motionService.setCallback(new MotionService.Callback() {
					@Override
					public void onDataChange(Message data, int left) {
						// Filters the service's message stream: only chat-room messages whose
						// target equals this dialog's targetId are shown. Other conversation types
						// and other targets are ignored.
						if (data.getConversationType() == Conversation.ConversationType.CHATROOM && targetId.equals(data.getTargetId())) {
							chatRoom.setMsgShow(data);
						}
					}
				});
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				motionService = null;
			}
		};
		// BIND_AUTO_CREATE creates the service if needed. It was also started in onCreate, so
		// unbinding later leaves it running.
		bindService(new Intent(this, MotionService.class), chatRoomConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 聊天室关闭：不再接收其消息
	 */
	@Override
	public void Dismiss() {
		// The callback is cleared before unbinding, so the dismissed dialog gets no more messages.
		if (motionService != null) {
			motionService.setCallback(null);
			motionService = null;
		}
		unbindService(chatRoomConnection);
	}

	/**
	 * Required by the dismiss-listener interface; it does nothing here.
	 */
	@Override
	public void Update() {
	}
}
