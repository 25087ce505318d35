/*
 * Template like BaseActivity in the same package, with a close-all mechanism added. onCreate
 * registers a CloseActivityReceiver for Constants.BC_CLOSE_ALL_ACTIVITY before building the screen
 * through InitContentView, initView, initData and initTitle, and onDestroy unregisters it.
 * ClickHome sends that broadcast, so each open instance finishes itself, then tells the Unity
 * receiver named in com.quaneno.ld.BaseActivity to go back home.
 */
package com.quaneno.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewBaseActivity extends FragmentActivity {

	public TextView tv_title;
	public Button btn_more;
	private CloseActivityReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; the two must stay paired, or the activity
		// leaks the receiver or unregisterReceiver throws for a receiver never registered.
		closeReceiver = new CloseActivityReceiver();
		IntentFilter intentFilter = new IntentFilter(Constants.BC_CLOSE_ALL_ACTIVITY);
		registerReceiver(closeReceiver, intentFilter);

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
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
		tv_title = findView(R.id.tv_title);
		btn_more = findView(R.id.btn_more);
        // findId runs after the shared title and more-button lookups, so subclasses can use those
        // fields there.
        findId();
	}

	public <T> T findView(int id) {
		// Same unchecked cast as BaseActivity.findView: a mismatched type surfaces as
		// ClassCastException at the assignment.
		return  (T) super.findViewById(id);
	}

	public void ClickBack(View view) {
		finish();
	}

	public void ClickHome(View view) {
		Intent intent = new Intent();
		intent.setAction(Constants.BC_CLOSE_ALL_ACTIVITY);
		// The broadcast reaches this activity's own receiver too, so it finishes along with the
		// others.
		sendBroadcast(intent);

		// Builds OperationId "RecieveBackHomeFromMobileFormMobileID", Data {} and Result "0" for
		// the Unity method.
		JSONObject jsonData = initJson("RecieveBackHomeFromMobileFormMobileID" , "0" , new JSONObject()); 
		SendMsgToUnity(com.quaneno.ld.BaseActivity.mUnityRecieverName, "RecieveBackHomeFromMobileFormMobile" , jsonData);
	}

	private void SendMsgToUnity(String receiverName , String functionName, JSONObject jsonData)
	{
		UnityPlayer.UnitySendMessage(receiverName, functionName, jsonData.toString());
	}


	/**
	 * On JSONException the error is logged and the partly filled object is still returned.
	 */
	private JSONObject initJson(String operationId , String result , Object data) {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("OperationId" , operationId);
			jsonData.put("Data" , data);
			jsonData.put("Result" , result);
		} catch (JSONException e) {
			LogUtil.logE("jsonData 赋值异常");
			e.printStackTrace();
		}
		return jsonData;
	}

	public void ClickMore(View view) {

	}


	/**
	 * Inner and non-static, so it holds the enclosing activity and finishes it on any broadcast
	 * matching the filter.
	 */
	public class CloseActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			NewBaseActivity.this.finish();
		}
	}
}
