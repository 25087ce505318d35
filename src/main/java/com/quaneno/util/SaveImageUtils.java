/*
 * Writes a bitmap as a full-quality JPEG into an "ld" folder under the public Pictures directory.
 * It then asks the media scanner to index the file and shows a toast with the result.
 */
package com.quaneno.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.quaneno.ystb.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到手机相册
 */
public class SaveImageUtils {

	/**
	 * 把图片存到相册目录（Pictures/ld）下，通知媒体库扫描，并提示用户结果
	 */
	public static void saveImageToGallerys(Context context, Bitmap bmp) {
		File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ld");
		if (!appDir.exists()) {
			// If the folder cannot be made, opening the stream below fails and takes the error
			// path.
			appDir.mkdirs();
		}
		// Named by the current time in milliseconds.
		File file = new File(appDir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				// The finally block closes the stream even when compress or flush throws.
				fos.close();
			}
		} catch (IOException e) {
			LogUtil.logE("保存图片失败 === " + e.getMessage());
			Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		// Reached only after a successful write. A write failure returns early with the failure
		// toast.
		LogUtil.logD("图片已保存 === " + file.getAbsolutePath());
		Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
	}
}
