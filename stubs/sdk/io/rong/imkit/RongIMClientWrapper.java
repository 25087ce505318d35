package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the RongCloud IM kit's client wrapper: holds the one receive listener, and
 * deliver is the entry through which the other side's message reaches this user (the IM
 * server's push): the in-memory client stores it, then the listener hears of it, then each
 * open conversation view (the kit's own listeners, added and removed by the views).
 */
public class RongIMClientWrapper {

	private static RongIMClient.OnReceiveMessageListener listener;
	private static final List<RongIMClient.OnReceiveMessageListener> views = new CopyOnWriteArrayList<RongIMClient.OnReceiveMessageListener>();

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener l) {
		listener = l;
	}

	public static void addViewListener(RongIMClient.OnReceiveMessageListener view) {
		views.add(view);
	}

	public static void removeViewListener(RongIMClient.OnReceiveMessageListener view) {
		views.remove(view);
	}

	public static Message deliver(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
		Message message = RongIMClient.getInstance().receive(type, targetId, senderUserId, content);
		RongIMClient.OnReceiveMessageListener l = listener;
		if (l != null) {
			l.onReceived(message, 0);
		}
		for (RongIMClient.OnReceiveMessageListener view : views) {
			view.onReceived(message, 0);
		}
		return message;
	}
}
