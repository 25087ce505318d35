package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the customer-service chat SDK (its service is not reachable here). It opens no
 * chat: it keeps and logs each chat that was asked for, with the title set for it, so that a
 * run can read who asked and which receptionist would have answered.
 */
public class SobotApi {

	/** Every chat asked for so far, oldest first. */
	public static final List<Information> startedChats = new ArrayList<Information>();
	public static SobotChatTitleDisplayMode titleMode = SobotChatTitleDisplayMode.Default;
	public static String titleText;

	public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String text) {
		titleMode = mode;
		titleText = text;
	}

	/**
	 * Only records the request, unlike the real SDK, which opens its chat screen.
	 */
	public static void startSobotChat(Context context, Information information) {
		Log.d("SobotApi", "startSobotChat " + information.getUname() + " -> " + information.getReceptionistId()
				+ (titleMode == SobotChatTitleDisplayMode.ShowFixedText ? " (" + titleText + ")" : ""));
		synchronized (startedChats) {
			startedChats.add(information);
		}
	}
}
