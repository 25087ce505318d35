/*
 * Downloads a file with xUtils to the given path and shows progress on the given bar and percent
 * text. It then passes the saved file to Utils.install. On success or error the dialog is
 * dismissed if it is showing. An error also logs the exception and shows a toast.
 */
package com.quaneno.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ystb.LogUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本安装包：后台下载，显示进度百分比，下载完成后安装
 */
public class DownloadHelper {

	/**
	 * @param url      安装包地址
	 * @param savePath 保存路径
	 * @param dialog   进度对话框，下载结束时关闭
	 * @param pb       进度条（0 - 100）
	 * @param tv_rate  进度百分比
	 */
	public static void downloadApp(final Activity activity, String url, final String savePath, final Dialog dialog,
			final ProgressBar pb, final TextView tv_rate) {
		LogUtil.logD("下载安装包 " + url + " -> " + savePath);
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(savePath);
		// With auto rename off, the download is saved under savePath rather than a name taken from
		// the response.
		params.setAutoRename(false);
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
				pb.setMax(100);
				pb.setProgress(0);
				// Shows the percent text for 0 of 1 before any bytes arrive.
				tv_rate.setText(Utils.getPercent(0, 1));
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// total is not positive when the size is unknown. The bar then stays where it was
				// instead of dividing by zero.
				if (total > 0) {
					// Multiplying before dividing keeps integer precision. For example, 3 MB of 8
					// MB gives 300 / 8 = 37.
					pb.setProgress((int) (current * 100 / total));
					tv_rate.setText(Utils.getPercent(current, total));
				}
			}

			@Override
			public void onSuccess(File result) {
				pb.setProgress(100);
				// Forces the text to 100% even if the last loading callback stopped short of the
				// total.
				tv_rate.setText(Utils.getPercent(1, 1));
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Install is started only after the dialog has been closed.
				Utils.install(activity, result.getPath());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.logE("下载失败=====" + ex);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
