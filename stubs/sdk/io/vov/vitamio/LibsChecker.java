package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for the Vitamio player's native library check. The stand-in player plays through
 * android.media.MediaPlayer and needs no native libraries, so the check always passes.
 */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
