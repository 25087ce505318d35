package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM SDK: one stored message (id, conversation, sender, content,
 * times and states), as the in-memory RongIMClient keeps it.
 */
public class Message {

	public enum SentStatus {
		SENDING, FAILED, SENT, RECEIVED, READ, DESTROYED, CANCELED
	}

	/** Flags of a received message: bit 1 read, bit 2 received more than once. */
	public static class ReceivedStatus {
		private int flag;

		public ReceivedStatus(int flag) {
			this.flag = flag;
		}

		public int getFlag() {
			return flag;
		}

		public boolean isRead() {
			return (flag & 1) != 0;
		}

		public boolean isMultipleReceive() {
			return (flag & 2) != 0;
		}

		public void setRead() {
			flag |= 1;
		}
	}

	private final int messageId;
	private final String uId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;
	private final long sentTime;
	private final long receivedTime;
	private SentStatus sentStatus;
	private final ReceivedStatus receivedStatus;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
			MessageContent content, long sentTime, SentStatus sentStatus, ReceivedStatus receivedStatus) {
		this.messageId = messageId;
		// Built locally from the id and sent time; for example, id 7 sent at 1000 gives "M7-1000".
		// The SDK's UId is assigned by the server.
		this.uId = "M" + messageId + "-" + sentTime;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
		this.sentTime = sentTime;
		this.receivedTime = receivedStatus == null ? 0 : System.currentTimeMillis();
		this.sentStatus = sentStatus;
		this.receivedStatus = receivedStatus;
	}

	public int getMessageId() {
		return messageId;
	}

	public String getUId() {
		return uId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public ReceivedStatus getReceivedStatus() {
		return receivedStatus;
	}
}
