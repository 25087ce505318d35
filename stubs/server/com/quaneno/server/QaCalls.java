package com.quaneno.server;

/** Disease pages, experts and Q\&A calls. */
public class QaCalls {

	private final LdServer server;

	QaCalls(LdServer server) {
		this.server = server;
	}
}
