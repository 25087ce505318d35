package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Stand-in for glide-transformations' BlurTransformation (not served by a registry): a Glide 3
 * bitmap transformation that blurs the picture. It shrinks the bitmap by SAMPLING and runs a
 * box blur of RADIUS pixels over rows and columns, twice.
 */
public class BlurTransformation extends BitmapTransformation {

	/**
	 * The library's one-argument constructor blurs with radius 25 and sampling 1. This stub fixes
	 * 10 and 4 and uses a box blur instead.
	 */
	private static final int RADIUS = 10;
	private static final int SAMPLING = 4;

	public BlurTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int width = Math.max(1, toTransform.getWidth() / SAMPLING);
		int height = Math.max(1, toTransform.getHeight() / SAMPLING);
		Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int pass = 0; pass < 2; pass++) {
			blur(pixels, width, height, 1, width);
			blur(pixels, height, width, width, 1);
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		if (small != toTransform) {
			small.recycle();
		}
		return result;
	}

	/** Box blur along lines of length n (step apart), lines of count (lineStep apart). */
	private static void blur(int[] pixels, int n, int count, int step, int lineStep) {
		int[] line = new int[n];
		for (int l = 0; l < count; l++) {
			int start = l * lineStep;
			for (int i = 0; i < n; i++) {
				line[i] = pixels[start + i * step];
			}
			for (int i = 0; i < n; i++) {
				int a = 0, r = 0, g = 0, b = 0, k = 0;
				for (int j = Math.max(0, i - RADIUS); j <= Math.min(n - 1, i + RADIUS); j++, k++) {
					a += line[j] >>> 24;
					r += (line[j] >> 16) & 0xff;
					g += (line[j] >> 8) & 0xff;
					b += line[j] & 0xff;
				}
				pixels[start + i * step] = (a / k) << 24 | (r / k) << 16 | (g / k) << 8 | (b / k);
			}
		}
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + RADIUS + ", sampling=" + SAMPLING + ")";
	}
}
