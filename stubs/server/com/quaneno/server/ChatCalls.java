package com.quaneno.server;

/** Chat calls: doctor status, consultations, chat backgrounds, step counts. */
public class ChatCalls {

	private final LdServer server;

	ChatCalls(LdServer server) {
		this.server = server;
	}
}
