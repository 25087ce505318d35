package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils.WechatHandlerActivity).
 * WeChat starts the app's wxapi.WXEntryActivity, a subclass, with its requests; this reads the
 * intent with the real WeChat SDK and hands a request for a message to onGetMessageFromWXReq and
 * a message to show (the user opened one shared from the app) to onShowMessageFromWXReq, then closes.
 */
public class WechatHandlerActivity extends Activity {

	private final IWXAPIEventHandler handler = new IWXAPIEventHandler() {

		@Override
		public void onReq(BaseReq req) {
			if (req instanceof GetMessageFromWX.Req) {
				onGetMessageFromWXReq(new WXMediaMessage());
			} else if (req instanceof ShowMessageFromWX.Req) {
				onShowMessageFromWXReq(toMessage(((ShowMessageFromWX.Req) req).message));
			}
		}

		@Override
		public void onResp(BaseResp resp) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, handler);
		finish();
	}

	private static WXMediaMessage toMessage(com.tencent.mm.opensdk.modelmsg.WXMediaMessage message) {
		if (message == null) {
			return null;
		}
		WXMediaMessage msg = new WXMediaMessage();
		if (message.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
			msg.mediaObject = new WXAppExtendObject(
					((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) message.mediaObject).extInfo);
		} else {
			msg.mediaObject = message.mediaObject;
		}
		return msg;
	}

	/** WeChat asks the app for a message. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat shows a message shared from the app. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
