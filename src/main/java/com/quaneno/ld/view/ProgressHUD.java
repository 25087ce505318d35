/*
 * Shows one centered, dimmed progress dialog with a spinning image and an optional message. The
 * static dialog field holds that single instance. show builds and displays a dialog only when no
 * instance is held. dismissHud hides the dialog and clears the field so the next show can create a
 * new one.
 */
package com.quaneno.ld.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneno.ld.img.R;

public class ProgressHUD extends Dialog {
	public ProgressHUD(Context context) {
		super(context);
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts a new spin each time focus changes: one turn about the image's centre every 3
		// seconds, repeated 100 times.
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		RotateAnimation anim = new RotateAnimation(0.0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(100);
		anim.setDuration(3000L);
		anim.setRepeatMode(Animation.RESTART);
		imageView.startAnimation(anim);
	}

	public void setMessage(CharSequence message) {
		// A null or empty message leaves the text view as it is, whereas show hides it in that
		// case.
		if (message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}

	static ProgressHUD dialog;

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

		// Returns null instead of a dialog while one is still held, so callers must allow for
		// null.
		if (dialog != null) {
			return null;
		}

		dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;

		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		dialog.show();
		return dialog;
	}

	public static void dismissHud() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, for example after it was cancelled, so
		// show works again.
		dialog = null;
	}
}
