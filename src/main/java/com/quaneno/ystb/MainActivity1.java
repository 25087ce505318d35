/*
 * Demo host screen. When it is created it connects to the RongIM service with a fixed token from
 * Constants. Two entry points launch SelectImgActivity with a pick limit in the "number" extra.
 */
package com.quaneno.ystb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaneno.ld.img.R;
import com.quaneno.msg.App;
import com.quaneno.util.Constants;

import io.rong.imlib.RongIMClient;

public class MainActivity1 extends Activity {

	public ImgAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		connect(Constants.RONG_YUN_TOKEN);
		
	}
	
	public void getImageFromAndroid(String title,String content,String abstracts,int completeType) {
		Intent  intent=new Intent(MainActivity1.this,SelectImgActivity.class);
		// completeType becomes the pick limit passed as "number".
		intent.putExtra("number", completeType);
		startActivity(intent);
	}
	
	public void selectimg(View v){
		Intent  intent=new Intent(MainActivity1.this,SelectImgActivity.class);
		// A fixed limit of eight images puts the picker in multi-select mode.
		intent.putExtra("number", 8);
		startActivity(intent);
	}
	/**
	 * <p>连接融云服务器，只在应用主进程中连接。</p>
	 *
	 * @param token    用户身份令牌（Token）。
	 */
	private void connect(String token) {

		// A process whose name equals the package name is the default process; any other process
		// skips the connection.
		if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {

			RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

				/**
				 * Token 错误。
				 */
				@Override
				public void onTokenIncorrect() {
					LogUtil.logD("--onTokenIncorrect");
				}

				/**
				 *连接融云成功
				 */
				@Override
				public void onSuccess(String userid) {
					LogUtil.logD("--onSuccess" + "---" + userid);
				}

				/**
				 * 连接融云失败
				 * @param errorCode 错误码
				 */
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					LogUtil.logD("--onError" + errorCode);
				}
			});
		}
	}
}
