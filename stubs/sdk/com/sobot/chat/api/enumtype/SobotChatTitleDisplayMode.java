package com.sobot.chat.api.enumtype;

/**
 * Stand-in for the customer-service chat SDK's title mode: what the chat screen's title shows.
 */
public enum SobotChatTitleDisplayMode {
	/** the service's own name */
	Default,
	/** the text handed to SobotApi.setChatTitleDisplayMode */
	ShowFixedText
}
