package io.vov.vitamio;

/**
 * Stand-in for the Vitamio player: the player that the stand-in VideoView's listeners are told
 * about; it wraps the android.media.MediaPlayer that really plays.
 */
public class MediaPlayer {

	private final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
