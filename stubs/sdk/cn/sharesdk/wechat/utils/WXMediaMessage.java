package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's copy of WeChat's media message (cn.sharesdk.wechat.utils.WXMediaMessage):
 * the message WeChat hands to the app. mediaObject is what it carries, e.g. a WXAppExtendObject.
 */
public class WXMediaMessage {

	public Object mediaObject;
}
