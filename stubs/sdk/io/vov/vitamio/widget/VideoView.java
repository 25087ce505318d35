package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for the Vitamio player's video view, on android.widget.VideoView: the same
 * playback, Vitamio's listener types, and setVideoLayout: VIDEO_LAYOUT_ORIGIN shows the video
 * at its own size (at most the space given), VIDEO_LAYOUT_SCALE scales it to fit that space
 * keeping its aspect ratio.
 */
public class VideoView extends android.widget.VideoView {

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;

	private int videoLayout = VIDEO_LAYOUT_SCALE;
	private int videoWidth;
	private int videoHeight;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param aspectRatio 0 for the video's own ratio (the only one the stand-in keeps) */
	public void setVideoLayout(int layout, float aspectRatio) {
		// The aspectRatio argument is ignored here, so the video keeps its own ratio. Vitamio's
		// VideoView lays the video out by a non-zero aspectRatio.
		videoLayout = layout;
		requestLayout();
	}

	public int getVideoLayout() {
		return videoLayout;
	}

	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				listener.onPrepared(new MediaPlayer(mp));
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(new MediaPlayer(mp));
			}
		});
	}

	public void seekTo(long msec) {
		super.seekTo((int) msec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (videoLayout == VIDEO_LAYOUT_ORIGIN && videoWidth > 0 && videoHeight > 0) {
			setMeasuredDimension(resolveSize(videoWidth, widthMeasureSpec), resolveSize(videoHeight, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
