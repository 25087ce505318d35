package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's copy of WeChat's app-extend object (cn.sharesdk.wechat.utils.WXAppExtendObject):
 * the app's own data, extInfo, carried by a message shared from the app and opened in WeChat.
 */
public class WXAppExtendObject {

	public String extInfo;

	public WXAppExtendObject(String extInfo) {
		this.extInfo = extInfo;
	}
}
