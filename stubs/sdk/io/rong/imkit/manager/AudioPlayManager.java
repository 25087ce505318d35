package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Stand-in for the RongCloud IM kit's voice player, on android.media.MediaPlayer: one voice
 * at a time; starting another stops the one playing (its listener hears onStop).
 */
public class AudioPlayManager {

	private static final AudioPlayManager instance = new AudioPlayManager();

	private MediaPlayer player;
	private Uri playing;
	private IAudioPlayListener listener;

	public static AudioPlayManager getInstance() {
		return instance;
	}

	public void startPlay(Context context, final Uri uri, final IAudioPlayListener l) {
		stopPlay();
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(context, uri);
			mp.prepare();
		} catch (Exception e) {
			mp.release();
			if (l != null) {
				l.onStop(uri);
			}
			return;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				if (player == mp) {
					player = null;
					playing = null;
					listener = null;
				}
				m.release();
				if (l != null) {
					l.onComplete(uri);
				}
			}
		});
		player = mp;
		playing = uri;
		listener = l;
		mp.start();
		if (l != null) {
			l.onStart(uri);
		}
	}

	/**
	 * Private in this stub, unlike the kit's AudioPlayManager, whose stopPlay is public; here a
	 * voice stops only when another one starts or when it ends.
	 */
	private void stopPlay() {
		MediaPlayer mp = player;
		if (mp == null) {
			return;
		}
		Uri uri = playing;
		IAudioPlayListener l = listener;
		player = null;
		playing = null;
		listener = null;
		mp.stop();
		mp.release();
		if (l != null) {
			l.onStop(uri);
		}
	}
}
