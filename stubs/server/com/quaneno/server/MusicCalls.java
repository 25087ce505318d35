package com.quaneno.server;

/** Music and radio calls (getFetalRecordList, getRadioStationList). */
public class MusicCalls {

	private final LdServer server;

	MusicCalls(LdServer server) {
		this.server = server;
	}
}
