package com.quaneno.server;

/** Fashion mom calls (getFashionMomList, getFashionMomDetail). */
public class FashionCalls {

	private final LdServer server;

	FashionCalls(LdServer server) {
		this.server = server;
	}
}
