/*
 * Sends a POST through Volley to a path joined onto Constants.SERVER_PATH and reports the outcome
 * to one HttpRequestListener. Call SetListener before StringRequestPost; each request then reports
 * Start, then Success or Failure, then End. A body whose "status" matches Constants.Status_success
 * goes to Success with its "data" object.
 */
package com.ld.ibix.http;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quaneno.util.Constants;
import com.quaneno.util.VolleyUtil;
import com.quaneno.ystb.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:网络请求工具类
 */
public class HttpRequestUtils {

	private HttpRequestListener listener;
	/**
	 * Static, so every instance shares it and each new constructor call replaces it.
	 */
	private static Context mContext;

	public HttpRequestUtils(Context context) {
		mContext = context;
	}

	/**
	 * 回调接口赋值
	 */
	public void SetListener(HttpRequestListener listener) {
		// A null listener is ignored, so an earlier listener stays in place.
		if (listener == null) {
			return;
		} else {
			this.listener = listener;
		}
	}

	/**
	 * 执行网络请求， POST
	 */
	public void StringRequestPost(final String url, final Map<String, String> params) {
		// Without a listener the request is never sent and no callback fires.
		if (listener == null) {
			LogUtil.logE("NullPointException:网络回调的监听不能为空");
			return;
		}
		listener.Start(url);
		Uri uri = Uri.parse(Constants.SERVER_PATH + url);
		Uri.Builder builder = uri.buildUpon();
		StringRequest request = new StringRequest(Request.Method.POST, builder.toString(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject result;
				try {
					result = new JSONObject(response);
					String status = result.optString("status");
					if (Constants.Status_success.equals(status)) {
						listener.Success(url, result.optJSONObject("data"));
					} else {
						listener.Failure(url, status, result.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON becomes failure "-0001"; End still follows.
					listener.Failure(url, "-0001", "数据解析异常");
				}
				listener.End(url);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.logD("请求失败==============" + error.getMessage());
				// Any Volley error, such as a timeout, becomes failure "-0002".
				listener.Failure(url, "-0002", "抱歉，您当前的网络状态不佳，请稍后重试~");
				listener.End(url);
			}

		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// All params travel as one JSON form field, e.g. {"id":"5"} is sent as
				// action={"id":"5"}.
				map.put("action", new JSONObject(params).toString());
				return map;
			}
		};
		//设置超时
		request.setRetryPolicy(new DefaultRetryPolicy(5000,1, 1.0f));
		VolleyUtil.getInstance(mContext).addToRequestQueue(request);

	}

}
