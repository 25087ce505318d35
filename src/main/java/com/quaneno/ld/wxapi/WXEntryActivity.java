/*
 * Receives callbacks that the WeChat client routes to the app through ShareSDK's
 * WechatHandlerActivity: a request carrying a message starts the app's own launch intent, and an
 * app-extend message shows its extInfo text in a short toast.
 */
package com.quaneno.ld.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.quaneno.ystb.LogUtil;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WechatHandlerActivity {


	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg)
	{
		if (msg != null) 
		{
			Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());

			startActivity(iLaunchMyself);
		}
	}



	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg)
	{
		// A null message, a missing media object or any other media object type is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) 
		{
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.logD("savedInstanceState微信================================");
		super.onCreate(savedInstanceState);
	}
}
