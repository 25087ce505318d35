package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the RongCloud IM SDK client and its server (not served by any registry).
 * Everything lives in memory in this process: the messages, the conversations with their
 * unread counts, and the chat rooms joined. connect turns a token "token&lt;userid&gt;" (the
 * form the app's server hands out, Constants.token) into the user id. Sending needs a
 * connection and, for a chat room, having joined it. Messages from the other side arrive
 * through io.rong.imkit.RongIMClientWrapper.deliver. Lists of messages come newest first.
 * Callbacks are answered at once on the calling thread.
 */
public class RongIMClient {

	public enum ErrorCode {
		PARAMETER_ERROR, NOT_CONNECTED, NOT_IN_CHATROOM, RC_CONN_USER_OR_PASSWD_ERROR
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	/**
	 * All state lives in this one instance and is lost when the process ends; the SDK keeps
	 * messages in a local database across runs.
	 */
	private static final RongIMClient instance = new RongIMClient();
	private static final String TOKEN_PREFIX = "token";

	private String currentUserId;
	private int lastMessageId;
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
	private final Set<String> chatRooms = new HashSet<String>();

	public static RongIMClient getInstance() {
		return instance;
	}

	/**
	 * The SDK checks the token with the RongCloud server and answers later; this stub reads the
	 * user id from the token text itself and calls back at once. For example, "token42" gives user
	 * "42", and any text after the prefix is accepted.
	 */
	public static RongIMClient connect(String token, ConnectCallback callback) {
		if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
			callback.onTokenIncorrect();
			return instance;
		}
		synchronized (instance) {
			instance.currentUserId = token.substring(TOKEN_PREFIX.length());
		}
		callback.onSuccess(instance.currentUserId);
		return instance;
	}

	/**
	 * pushData and pushContent are ignored, and the message is only stored; the SDK would also
	 * send a push notification to a receiver who is offline.
	 */
	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushData, String pushContent, SendMessageCallback callback) {
		Message message;
		ErrorCode error = null;
		synchronized (this) {
			if (type == null || targetId == null || targetId.length() == 0 || content == null) {
				error = ErrorCode.PARAMETER_ERROR;
			} else if (currentUserId == null) {
				error = ErrorCode.NOT_CONNECTED;
			} else if (type == Conversation.ConversationType.CHATROOM && !chatRooms.contains(targetId)) {
				error = ErrorCode.NOT_IN_CHATROOM;
			}
			message = new Message(++lastMessageId, type, targetId, currentUserId, content,
					System.currentTimeMillis(), error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED, null);
			if (error != ErrorCode.PARAMETER_ERROR) {
				add(message);
			}
		}
		if (callback != null) {
			if (error == null) {
				callback.onSuccess(message.getMessageId());
			} else {
				callback.onError(message.getMessageId(), error);
			}
		}
	}

	/** Stores a message the other side sent to this user; it counts as unread outside chat rooms. */
	public synchronized Message receive(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
		Message message = new Message(++lastMessageId, type, targetId, senderUserId, content, System.currentTimeMillis(),
				Message.SentStatus.RECEIVED, new Message.ReceivedStatus(0));
		add(message);
		if (type != Conversation.ConversationType.CHATROOM) {
			Conversation c = conversations.get(key(type, targetId));
			c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
		}
		return message;
	}

	private void add(Message message) {
		messages.add(message);
		String key = key(message.getConversationType(), message.getTargetId());
		Conversation c = conversations.get(key);
		if (c == null) {
			c = new Conversation(message.getConversationType(), message.getTargetId());
		} else {
			conversations.remove(key);
		}
		c.setLatestMessage(message);
		conversations.put(key, c);
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type + "/" + targetId;
	}

	private List<Message> newestFirst(Conversation.ConversationType type, String targetId, int beforeId, int count) {
		List<Message> list = new ArrayList<Message>();
		for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
			Message m = messages.get(i);
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)
					&& (beforeId < 0 || m.getMessageId() < beforeId)) {
				list.add(m);
			}
		}
		return list;
	}

	public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
		getHistoryMessages(type, targetId, -1, count, callback);
	}

	/** The count messages older than oldestMessageId (-1: from the newest), newest first. */
	public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
			ResultCallback<List<Message>> callback) {
		if (type == null || targetId == null || count <= 0) {
			callback.onError(ErrorCode.PARAMETER_ERROR);
			return;
		}
		List<Message> list;
		synchronized (this) {
			list = newestFirst(type, targetId, oldestMessageId, count);
		}
		callback.onSuccess(list);
	}

	/** Conversations other than chat rooms, the one with the newest message first. */
	public void getConversationList(ResultCallback<List<Conversation>> callback) {
		List<Conversation> list = new ArrayList<Conversation>();
		synchronized (this) {
			for (Conversation c : conversations.values()) {
				if (c.getConversationType() != Conversation.ConversationType.CHATROOM) {
					list.add(c);
				}
			}
		}
		Collections.reverse(list); // the latest updated first where sent times tie
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				return Long.compare(b.getSentTime(), a.getSentTime());
			}
		});
		callback.onSuccess(list);
	}

	/** Drops the conversation from the list; its messages stay. */
	public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		boolean removed;
		synchronized (this) {
			removed = conversations.remove(key(type, targetId)) != null;
		}
		callback.onSuccess(removed);
	}

	public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		if (type == null || targetId == null) {
			callback.onError(ErrorCode.PARAMETER_ERROR);
			return;
		}
		synchronized (this) {
			Conversation c = conversations.get(key(type, targetId));
			if (c != null) {
				c.setUnreadMessageCount(0);
			}
			for (Message m : messages) {
				if (m.getReceivedStatus() != null && m.getConversationType() == type && m.getTargetId().equals(targetId)) {
					m.getReceivedStatus().setRead();
				}
			}
		}
		callback.onSuccess(true);
	}

	public int getUnreadCount(Conversation.ConversationType type, String targetId) {
		synchronized (this) {
			Conversation c = conversations.get(key(type, targetId));
			return c == null ? 0 : c.getUnreadMessageCount();
		}
	}

	public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
		if (messageIds == null || messageIds.length == 0) {
			callback.onError(ErrorCode.PARAMETER_ERROR);
			return;
		}
		synchronized (this) {
			for (int id : messageIds) {
				for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
					Message m = it.next();
					if (m.getMessageId() == id) {
						it.remove();
						refreshLatest(m.getConversationType(), m.getTargetId());
					}
				}
			}
		}
		callback.onSuccess(true);
	}

	/** Deletes every message of the conversation; the conversation stays in the list. */
	public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
		if (type == null || targetId == null) {
			callback.onError(ErrorCode.PARAMETER_ERROR);
			return;
		}
		synchronized (this) {
			deleteAll(type, targetId);
			Conversation c = conversations.get(key(type, targetId));
			if (c != null) {
				c.setUnreadMessageCount(0);
			}
		}
		callback.onSuccess(true);
	}

	private void deleteAll(Conversation.ConversationType type, String targetId) {
		for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
			Message m = it.next();
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
				it.remove();
			}
		}
		refreshLatest(type, targetId);
	}

	private void refreshLatest(Conversation.ConversationType type, String targetId) {
		Conversation c = conversations.get(key(type, targetId));
		if (c != null) {
			List<Message> latest = newestFirst(type, targetId, -1, 1);
			c.setLatestMessage(latest.isEmpty() ? null : latest.get(0));
		}
	}

	/**
	 * defMessageCount is ignored; the SDK pulls that many of the room's recent messages on
	 * joining, but here a room starts empty.
	 */
	public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
		ErrorCode error = null;
		synchronized (this) {
			if (roomId == null || roomId.length() == 0) {
				error = ErrorCode.PARAMETER_ERROR;
			} else if (currentUserId == null) {
				error = ErrorCode.NOT_CONNECTED;
			} else {
				chatRooms.add(roomId);
			}
		}
		if (error == null) {
			callback.onSuccess();
		} else {
			callback.onError(error);
		}
	}

	/** Leaves the room; as with the SDK, the room's messages are not kept on this side. */
	public void quitChatRoom(String roomId, OperationCallback callback) {
		boolean was;
		synchronized (this) {
			was = chatRooms.remove(roomId);
			if (was) {
				deleteAll(Conversation.ConversationType.CHATROOM, roomId);
				conversations.remove(key(Conversation.ConversationType.CHATROOM, roomId));
			}
		}
		if (was) {
			callback.onSuccess();
		} else {
			callback.onError(ErrorCode.NOT_IN_CHATROOM);
		}
	}
}
