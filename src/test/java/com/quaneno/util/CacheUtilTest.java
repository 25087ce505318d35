/*
 * Checks that CacheUtil.clearAllCache still deletes files in the internal cache directory when
 * storage reports mounted but the context returns no external cache directory.
 */
package com.quaneno.util;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

	@Test
	public void clearsTheCacheWhenTheExternalCacheIsUnavailable() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		File cached = new File(app.getCacheDir(), "old.txt");
		Files.write(cached.toPath(), "old".getBytes());
		// The wrapper changes only getExternalCacheDir, so the null case is hit while getCacheDir
		// still points at the real directory.
		CacheUtil.clearAllCache(new ContextWrapper(app) {
			@Override
			public File getExternalCacheDir() {
				return null;
			}
		});
		assertFalse(cached.exists());
	}
}
