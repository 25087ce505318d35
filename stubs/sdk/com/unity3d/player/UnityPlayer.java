package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt here).
 * It shows a plain placeholder where the Unity scene would be, and UnitySendMessage keeps
 * and logs every message sent to the Unity side so that a run can read what reached it.
 */
public class UnityPlayer extends FrameLayout {

	/** Every message sent so far: {gameObject, method, message}. */
	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(40, 60, 90));
		TextView label = new TextView(context);
		label.setText("Unity");
		label.setTextColor(Color.WHITE);
		label.setTextSize(32);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Unity calls that GameObject's method; this stub only logs and records.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + ": " + message);
		synchronized (sentMessages) {
			sentMessages.add(new String[] { gameObject, method, message });
		}
	}
}
