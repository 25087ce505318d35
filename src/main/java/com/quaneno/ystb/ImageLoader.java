/*
 * Lazily creates one shared loader that shows local pictures in ImageViews. loadImage tags the
 * view with the path and sets a cached bitmap at once. Otherwise it clears the view and decodes on
 * a worker thread, caches the result, and posts it to the main thread. There the bitmap is set
 * only if the view's tag still equals the path, so a view reused for another path does not receive
 * the earlier picture.
 */
package com.quaneno.ystb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local picture files into ImageViews: decodes scaled down on worker threads, keeps the
 * bitmaps in a memory cache, and sets a bitmap only if the view still shows the same path.
 */
public class ImageLoader {
	/** Longest side of a loaded picture, in pixels. */
	private static final int SIZE = 200;
	private static ImageLoader instance;
	private LruCache<String, Bitmap> mCache;
	/**
	 * Two threads limit how many decodes run at once; further tasks wait in the pool's queue.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(2);
	/**
	 * Bound to the main looper so results reach the views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
		// Limit in bytes. For example, one eighth of a 256 MB heap is 32 MB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes, the same unit as the limit.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadImage(final String path, final ImageView imageView) {
		// The tag marks the latest request for this view. It is set first so an older pending
		// decode sees a mismatch.
		imageView.setTag(path);
		Bitmap bitmap = mCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the old picture so a recycled view stays empty until its own bitmap arrives.
		imageView.setImageBitmap(null);
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = decode(path);
				// A missing or undecodable file gives null, and the view then stays empty.
				if (bm == null) {
					LogUtil.logE("图片读取失败 " + path);
					return;
				}
				mCache.put(path, bm);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Compares with the tag at delivery time, not at request time.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bm);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides stay at least SIZE. For example, 1600x1200
		// stops at 4 (400x300), because 8 would make the height 150. If the bounds pass fails, the
		// sizes are -1 and the sample stays 1.
		while (options.outWidth / (sample * 2) >= SIZE && options.outHeight / (sample * 2) >= SIZE) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
