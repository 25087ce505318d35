package io.rong.imkit.manager;

import android.net.Uri;

/**
 * Stand-in for the RongCloud IM kit: hears when a voice message starts, is stopped, or ends.
 */
public interface IAudioPlayListener {
	void onStart(Uri uri);

	void onStop(Uri uri);

	void onComplete(Uri uri);
}
