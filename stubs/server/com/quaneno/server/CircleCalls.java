package com.quaneno.server;

/** Mother circle calls: posts, comments, likes, circles, notices. */
public class CircleCalls {

	private final LdServer server;

	CircleCalls(LdServer server) {
		this.server = server;
	}
}
