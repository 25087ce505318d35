/*
 * Template for screens with a shared title bar: onCreate sets the fullscreen window flag on KitKat
 * and later, inflates the layout id from InitContentView, then runs initView, initData and
 * initTitle in that order. initView looks up the title-bar widgets before calling the subclass's
 * findId, so initData and initTitle can use every view found. startActivity(Intent), the
 * three-argument startActivityForResult and finish each play the same slide-bottom animation pair.
 */
package com.quaneno.msg;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneno.ld.img.R;

public abstract class BaseActivity extends FragmentActivity {

	protected TextView tv_title;
	protected TextView tv_more;
	protected ImageView iv_more;
	protected ImageView iv_more1;
	protected Button btn_title_back;
	
	protected RelativeLayout rl_title1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// The content view must be set before initView, since each lookup searches it.
		setContentView(InitContentView());
		initView();
		initData();
		initTitle();
	}

	/**
	 * 初始化View
	 */
	protected abstract int InitContentView();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化ID
	 */
	protected abstract void findId();

	/**
	 * 初始化ActivityTitle
	 */
	protected abstract void initTitle();

	/**
	 *开启动画
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition must follow the start call directly to apply to that
		// transition.
		overridePendingTransition(R.anim.slide_bottom_in1 ,R.anim.slide_bottom_out1 );
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.slide_bottom_in1 ,R.anim.slide_bottom_out1 );
	}

	/**
	 * 关闭动画
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_bottom_in1 ,R.anim.slide_bottom_out1 );
	}
	
	/**
	 * 隐藏导航栏
	 */
	private void hideNavigationBar() {
		final View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// Whenever the system reports the fullscreen bit cleared, the same flags are set again so
		// the bars hide once more.
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			}
		});
	}
	
	protected void initView()
	{
		// A widget missing from the layout leaves its field null.
		tv_title = findView(R.id.tv_title);
		tv_more = findView(R.id.tv_more);
		iv_more = findView(R.id.iv_more);
		iv_more1 = findView(R.id.iv_more1);
		btn_title_back = findView(R.id.btn_title_back);
		rl_title1 = findView(R.id.rl_title1);
		
        findId();
	}
	
	/**
	 * Unchecked cast to the caller's target type; a mismatched type fails with ClassCastException
	 * where the result is assigned.
	 */
	public <T> T findView(int id) {
		return  (T) super.findViewById(id);
	}

	public void ClickBack(View view) {
		finish();
	}

	/**
	 * Empty by default, so a click does nothing unless a subclass overrides it.
	 */
	public void ClickMore(View view) {

	}



	public void ClickMore1(View view) {

	}
}
