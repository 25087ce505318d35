package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM SDK (not served by any registry): the body of a message.
 * Each kind encodes itself as JSON text in UTF-8; the sender's user info travels with it.
 */
public abstract class MessageContent {

	private UserInfo userInfo;

	public abstract byte[] encode();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
