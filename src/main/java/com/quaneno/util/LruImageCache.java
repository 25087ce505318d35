/*
 * Memory cache for Volley's ImageLoader: an LRU map from request key to Bitmap with a size limit
 * of one eighth of the maximum heap.
 */
package com.quaneno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存缓存，取可用内存的 1/8
 */
public class LruImageCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> mMemoryCache;

	public LruImageCache(Context context) {
		// Sizes are in kilobytes. For example, a 256 MB heap is 262144 KB, giving a limit of 32768
		// KB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must use the same unit as the limit. A 100x100 ARGB_8888 bitmap counts as 40000
				// / 1024 = 39.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}
}
