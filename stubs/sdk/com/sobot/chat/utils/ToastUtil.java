package com.sobot.chat.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the customer-service chat SDK's toast helper: shows a real Toast.
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
