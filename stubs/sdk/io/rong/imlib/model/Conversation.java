package io.rong.imlib.model;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Stand-in for the RongCloud IM SDK: a conversation as the in-memory RongIMClient keeps it
 * (type, target, latest message, unread count, draft). Its fields follow the latest message.
 */
public class Conversation {

	public enum ConversationType {
		PRIVATE, GROUP, CHATROOM, SYSTEM
	}

	public enum ConversationNotificationStatus {
		NOTIFY, DO_NOT_DISTURB
	}

	private final ConversationType conversationType;
	private final String targetId;
	private Message latest;
	private int unreadMessageCount;
	private String draft;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	/** Called by the client when the conversation's newest message changes (null when none is left). */
	public void setLatestMessage(Message latest) {
		this.latest = latest;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return targetId;
	}

	public int getLatestMessageId() {
		return latest == null ? -1 : latest.getMessageId();
	}

	public MessageContent getLatestMessage() {
		return latest == null ? null : latest.getContent();
	}

	public String getSenderUserName() {
		if (latest == null) {
			return null;
		}
		UserInfo info = latest.getContent().getUserInfo();
		return info != null ? info.getName() : latest.getSenderUserId();
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public long getSentTime() {
		return latest == null ? 0 : latest.getSentTime();
	}

	public long getReceivedTime() {
		return latest == null ? 0 : latest.getReceivedTime();
	}

	public String getObjectName() {
		MessageContent content = getLatestMessage();
		if (content instanceof TextMessage) {
			return "RC:TxtMsg";
		}
		if (content instanceof ImageMessage) {
			return "RC:ImgMsg";
		}
		if (content instanceof VoiceMessage) {
			return "RC:VcMsg";
		}
		return null;
	}

	/**
	 * Fixed at 0 here, the notification status below is fixed at NOTIFY, and the draft is never
	 * set. The SDK reports the stored mention count, do-not-disturb setting and saved draft.
	 */
	public int getMentionedCount() {
		return 0;
	}

	public Message.SentStatus getSentStatus() {
		return latest == null ? null : latest.getSentStatus();
	}

	public Message.ReceivedStatus getReceivedStatus() {
		return latest == null ? null : latest.getReceivedStatus();
	}

	public String getDraft() {
		return draft;
	}

	public ConversationNotificationStatus getNotificationStatus() {
		return ConversationNotificationStatus.NOTIFY;
	}
}
