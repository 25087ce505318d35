package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Vitamio player's controller, on android.widget.MediaController (play/pause,
 * seeking), with the full-screen button the app's controller puts in the video's frame: it turns
 * the activity to landscape, or back to portrait, and shows which of the two it offers.
 */
public class MediaController extends android.widget.MediaController {

	private final TextView fullScreen;
	private boolean isFullScreen;

	public MediaController(final Context context, boolean fromXml, FrameLayout container) {
		super(context, fromXml);
		fullScreen = new TextView(context);
		fullScreen.setTextColor(Color.WHITE);
		fullScreen.setBackgroundColor(0x80000000);
		fullScreen.setPadding(16, 8, 16, 8);
		fullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFullScreenIconState(!isFullScreen);
				if (context instanceof Activity) {
					((Activity) context).setRequestedOrientation(isFullScreen
							? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		setFullScreenIconState(false);
		container.addView(fullScreen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
	}

	/** @param isFull whether the video is full screen now (the button then offers to leave it) */
	public void setFullScreenIconState(boolean isFull) {
		isFullScreen = isFull;
		fullScreen.setText(isFull ? "退出全屏" : "全屏");
	}
}
