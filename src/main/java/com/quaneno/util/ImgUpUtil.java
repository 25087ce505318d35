/*
 * Uploads local images one after another to the image upload endpoint, sending user id, token and
 * type with each file. UpLoadImage opens a loading popup and starts the chain at index 0. Each
 * accepted response stores its data and id, reports the file through UpLoadOne and only then
 * starts the next upload. After the last file, UpLoadResult receives all data objects and the
 * joined ids, and the first failure reports UpLoadException and ends the chain.
 * SetUpLoadResultListener has to be called before uploading, and the popup is closed through
 * dismissPopWindow.
 */
package com.quaneno.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.quaneno.ystb.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片上传：逐张上传，上传中显示加载框
 */
public class ImgUpUtil {

	/**
	 * 上传回调
	 */
	public interface UoLoadCallBack {
		/** 全部上传完成：每张的返回数据，及全部 id 以 "," 连接 */
		void UpLoadResult(List<JSONObject> list, String AllID);

		/** 上传完一张：返回数据及本地路径 */
		void UpLoadOne(JSONObject uploadImgID, String OldId);

		/** 上传失败：出错环节（request / upload）及状态码 */
		void UpLoadException(String requestOrUpload, String statusCode);
	}

	/**
	 * Receives every event of the chain and is set through SetUpLoadResultListener.
	 */
	private UoLoadCallBack callBack;
	/**
	 * Popup opened by the latest UpLoadImage call.
	 */
	private PopupWindow popupWindow;

	/**
	 * 删除一张已选的图片：路径移出 listImage，UpLoadResult 的 id 串去掉同位置的 id
	 * （id 与上传的路径同序），返回余下的 id 串
	 */
	public static String removeId(String allId, List<String> listImage, String path) {
		// A path's position in listImage is also its id's position in allId. For example, removing
		// path b from a, b, c with ids "5,8,9" leaves "5,9".
		int index = listImage.indexOf(path);
		listImage.remove(index);
		// With no ids yet, only the path is removed.
		if (TextUtils.isEmpty(allId)) {
			return allId;
		}
		// Copied into an ArrayList because the list from Arrays.asList cannot shrink.
		List<String> ids = new ArrayList<String>(Arrays.asList(allId.split(",")));
		// index is an int, so this removes by position, not by value.
		ids.remove(index);
		return TextUtils.join(",", ids);
	}

	public void SetUpLoadResultListener(UoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * @param type 图片用途：10 病历，14 妈妈圈，30 问答
	 */
	public void UpLoadImage(List<String> paths, Context context, String type) {
		popupWindow = VolleyUtil.showPopupWindow(context);
		// The paths are copied so later changes to the caller's list cannot shift the running
		// chain.
		upLoad(new ArrayList<String>(paths), 0, type, new ArrayList<JSONObject>(), new StringBuilder());
	}

	private void upLoad(final List<String> paths, final int index, final String type, final List<JSONObject> results,
			final StringBuilder allId) {
		// End of the chain. For an empty list this is reached at once, giving an empty result list
		// and an empty id string.
		if (index >= paths.size()) {
			callBack.UpLoadResult(results, allId.toString());
			return;
		}
		final String path = paths.get(index);
		RequestParams params = new RequestParams(Constants.SERVER_PATH + "webservice/uploadImage");
		params.setMultipart(true);
		params.addBodyParameter("userid", Constants.userid);
		params.addBodyParameter("token", Constants.token);
		params.addBodyParameter("type", type);
		// Sent as a multipart part named "file" beside the text fields.
		params.addBodyParameter("file", new File(path));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Any status other than the success code ends the chain and passes the
					// server's status on.
					if (!Constants.Status_success.equals(json.optString("status"))) {
						callBack.UpLoadException("upload", json.optString("status"));
						return;
					}
					JSONObject data = json.optJSONObject("data");
					results.add(data);
					// A comma goes before every id except the first. For example, ids 5 then 8
					// build "5,8".
					allId.append(allId.length() == 0 ? "" : ",").append(data.optString("id"));
					callBack.UpLoadOne(data, path);
					// The next upload starts only from here, so files go one at a time in list
					// order and ids stay aligned with paths.
					upLoad(paths, index + 1, type, results, allId);
				} catch (JSONException e) {
					// A response that is not valid JSON reports the upload stage with a fixed
					// code.
					callBack.UpLoadException("upload", "-0001");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.logE("上传失败=====" + ex);
				// A request failure reports the request stage with a fixed code.
				callBack.UpLoadException("request", "-0002");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	public void dismissPopWindow() {
		VolleyUtil.dismissPopWindow(popupWindow);
	}
}
