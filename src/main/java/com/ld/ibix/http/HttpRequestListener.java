package com.ld.ibix.http;

import org.json.JSONObject;

/**
 * @Description:接口回调
 */
public interface HttpRequestListener {
	/**
	 * 请求成功
	 *data是返回值中data对应的JSONObject，可能为null
	 */
	void Success(String url, JSONObject data);

	/**
	 * 请求失败
	 */
	void Failure(String url, String CODE, String Msg);

	/**
	 * 加载开始
	 */
	void Start(String url);

	/**
	 * 加载结束
	 */
	void End(String url);

}
