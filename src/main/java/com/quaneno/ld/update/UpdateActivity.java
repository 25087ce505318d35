/*
 * Presents the pending app update held in Constants.versionInfo in a dialog and, once the user
 * confirms, swaps it for a progress dialog while DownloadHelper fetches the APK. The activity
 * offers nothing else: back is swallowed, onResume reshows the update dialog whenever none is
 * showing, and onDestroy dismisses whatever dialog mDialog currently holds. Both dialogs share
 * mDialog, so only the one created last is tracked.
 */
package com.quaneno.ld.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.msg.BaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.DownloadHelper;
import com.quaneno.ystb.LogUtil;

import java.io.File;

public class UpdateActivity extends BaseActivity {

	/**
	 * Holds either the update prompt or, after upgrade is tapped, the download progress dialog.
	 */
	private Dialog mDialog;

	

	@Override
	protected int InitContentView() {
		return R.layout.activity_update;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void findId() {

	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Reopens the prompt on return to the activity unless a dialog is already up, including
		// the progress dialog.
		if (mDialog == null || !mDialog.isShowing())
			showUpdateDialog();
	}

	@Override
	public void onBackPressed() {

		// Back only logs, so the user leaves through cancel or through the update.
		LogUtil.logD("fanhui禁止用");
	}

	@Override
	protected void onDestroy() {

		// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		super.onDestroy();
	}

	private void showUpdateDialog() {

		// With no version info there is nothing to show, so the activity closes at once.
		if (Constants.versionInfo == null) {
			finish();
			return;
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.upgrade_dialog, null);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_upgrade = (Button) view.findViewById(R.id.btn_upgrade);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UpdateActivity.this.finish();
			}
		});

		// "1" marks a required update; hiding cancel leaves upgrade as the only action.
		if ("1".equals(Constants.versionInfo.getIs_require()))
			btn_cancel.setVisibility(View.GONE);

		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		TextView tv_update_version = (TextView) view
				.findViewById(R.id.tv_update_version);
		TextView tv_update_time = (TextView) view
				.findViewById(R.id.tv_update_time);

		tv_msg.setText(Constants.versionInfo.getVersion_desc());
		tv_update_version.setText("v" + Constants.versionInfo.getVersion_name());
		tv_update_time.setText(Constants.versionInfo.getPub_date());

		btn_upgrade.requestFocus();
		btn_upgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogUtil.logD("开始更新了-====================");

				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}

				View view = LayoutInflater.from(UpdateActivity.this).inflate(
						R.layout.upgrade_app_dialog, null);
				TextView tv_rate = (TextView) view.findViewById(R.id.tv_rate);
				ProgressBar pb_Dialog = (ProgressBar) view
						.findViewById(R.id.pb_dialog);
				String path = Environment.getExternalStorageDirectory()
						.getPath() + "/thumbup.apk";
				File appFile = new File(path);
				// If an old thumbup.apk exists and cannot be deleted, a timestamped file name is
				// used so the download does not collide with it.
				if (appFile.exists()) {
					if (!appFile.delete()) {
						path = Environment.getExternalStorageDirectory()
								.getPath()
								+ "/aqh_"
								+ System.currentTimeMillis()
								+ ".apk";
					}
				}

				// This must run before downloadApp, because it assigns the new progress dialog to
				// mDialog, and mDialog is what the download helper receives.
				showProcessDialog(UpdateActivity.this, view);
				DownloadHelper.downloadApp(UpdateActivity.this,
						Constants.versionInfo.getDownload_url(), path, mDialog,
						pb_Dialog, tv_rate);
			}
		});
		showProcessDialog(this, view);
	}

	public void showProcessDialog(Context context, View view) {

		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Returning true consumes home, search and back presses while the dialog has
				// focus.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		};

		mDialog = new AlertDialog.Builder(context).create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.setCancelable(false);
		WindowManager.LayoutParams attr = ((Activity) context).getWindow().getAttributes();
		attr.x = 1;
		attr.y = 80;
		mDialog.onWindowAttributesChanged(attr);
		mDialog.show();
		mDialog.setContentView(view);
	}

}
