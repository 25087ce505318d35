/*
 * Plain Activity that plays the slide-bottom enter and exit animation pair right after
 * startActivity(Intent), the three-argument startActivityForResult and finish.
 */
package com.quaneno.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaneno.ld.img.R;

public class DialogBaseActivity extends Activity {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_bottom_in1 ,R.anim.slide_bottom_out1 );
	}
	
	@Override	
	public void startActivityForResult(Intent intent, int requestCode,Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.slide_bottom_in1 ,R.anim.slide_bottom_out1 );
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing transition uses this pair instead of the
		// default.
		overridePendingTransition(R.anim.slide_bottom_in1 ,R.anim.slide_bottom_out1 );
	}
	
}
