package com.quaneno.server;

/** Medical record and insurance claim calls. */
public class MedicalCalls {

	private final LdServer server;

	MedicalCalls(LdServer server) {
		this.server = server;
	}
}
