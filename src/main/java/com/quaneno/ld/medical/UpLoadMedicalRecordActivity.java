package com.quaneno.ld.medical;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.quaneno.ld.adapter.ImgSelectAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.BitmapUtil;
import com.quaneno.util.Constants;
import com.quaneno.util.ImgUpUtil;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new medical record: the user picks images, they are uploaded first, and the returned
 * id string is then sent along with the typed description.
 */
public class UpLoadMedicalRecordActivity extends NewBaseActivity implements
		HttpRequestListener {

	private EditText et_content;
	private GridView gv_select_img;
	HttpRequestUtils request;
	private List<String> listImage;
	public List<JSONObject> ImgJsonList;
	public JSONObject defaultBit;
	public ImgSelectAdapter adapter;
	ImgUpUtil imgUtil = new ImgUpUtil();
	private String AllID;
	private String type = "1";

	@Override
	protected int InitContentView() {
		return R.layout.activity_upload_medical_record;
	}

	@Override
	protected void findId() {
		et_content = (EditText) findViewById(R.id.et_content);
		gv_select_img = (GridView) findViewById(R.id.gv_select_img);

	}

	@Override
	protected void initTitle() {
		tv_title.setText(getIntent().getStringExtra("title"));
	}

	private JSONArray cacheArray;

	@Override
	protected void onDestroy() {
		// cacheArray holds the paths of the picked images. They are deleted only when compression
		// is on, because then they are temporary copies rather than the user's own files.
		if (Constants.isCompress && cacheArray != null) {
			LogUtil.logD("压缩图片的,并且压缩图片成功");
			// 删除图片缓存
			BitmapUtil.DeleteAllImg(cacheArray);
		}
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// This overwrites the "1" default, so type becomes null if the launching intent carries no
		// "type" extra.
		type = getIntent().getStringExtra("type");
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		listImage = new ArrayList<String>();
		ImgJsonList = new ArrayList<JSONObject>();
		defaultBit = new JSONObject();
		try {
			defaultBit.put("is_select", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// defaultBit is the placeholder tile that opens the picker. It sits at the end of
		// ImgJsonList and is removed and re-added around each batch of picked images.
		ImgJsonList.add(defaultBit);
		adapter = new ImgSelectAdapter(ImgJsonList, this);
		gv_select_img.setAdapter(adapter);
	}

	@Override
	public void ClickMore(View v) {
		// AllID is set by the upload callback and loses the ids of deleted images. Until an image
		// has uploaded and returned a non-empty id, submitting is blocked.
		if (TextUtils.isEmpty(AllID)) {
			Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(et_content.getText())) {
			Toast.makeText(this, "请输入描述内容", Toast.LENGTH_SHORT).show();
			return;
		}
		requestSevice();
	}

	private void requestSevice() {
		HashMap<String, String> reuqestHashMap = new HashMap<String, String>();
		reuqestHashMap.put("userid", Constants.userid);
		reuqestHashMap.put("token", Constants.token);
		reuqestHashMap.put("type", type);
		reuqestHashMap.put("description", et_content.getText().toString());
		if (!TextUtils.isEmpty(AllID)) {
			reuqestHashMap.put("images", AllID);
		}
		LogUtil.logD("上传档案参数================ " + reuqestHashMap.toString());
		request.StringRequestPost("/webservice/addMedicalRecord",
				reuqestHashMap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			HandlerImageResult(data);
			break;
		}
	}

	/**
	 * Only status "0" is handled; any other status, or no result Intent, leaves the list and AllID
	 * untouched. Picking twice adds to listImage, so the second upload sends the earlier paths
	 * again.
	 */
	private void HandlerImageResult(Intent data) {
		if (data == null) {
			return;
		}
		String status = data.getStringExtra("status");
		if ("0".equals(status)) {
			ArrayList<String> list = data.getStringArrayListExtra("img");
			// cacheArray collects every pick's paths, so onDestroy deletes all compressed copies.
			if (cacheArray == null) {
				cacheArray = new JSONArray();
			}
			for (String path : list) {
				cacheArray.put(path);
			}
			LogUtil.logD("图片url list = " + cacheArray.toString());
			ImgJsonList.remove(defaultBit);

			for (int i = 0; i < list.size(); i++) {
				try {
					JSONObject jo = new JSONObject();
					String img = list.get(i);
					jo.put("is_select", true);
					jo.put("path", img);
					ImgJsonList.add(jo);
					listImage.add(img);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// The placeholder is kept only while fewer than 8 tiles exist. With 8 picked images,
			// no add tile is shown.
			if (ImgJsonList.size() < 8) {
				ImgJsonList.add(defaultBit);
			}
			// The listener is set before UpLoadImage starts, so no callback can be lost.
			imgUtil.SetUpLoadResultListener(new ImgUpUtil.UoLoadCallBack() {
				@Override
				public void UpLoadResult(List<JSONObject> result, String ids) {
					LogUtil.logD("全部都上传成功率 ======= " + result.toString());
					AllID = ids;
					LogUtil.logD("全部都上传成功率AllID ======= " + AllID);
					imgUtil.dismissPopWindow();
					if (!TextUtils.isEmpty(AllID)) {
						Toast.makeText(UpLoadMedicalRecordActivity.this,
								"图片上传成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UpLoadMedicalRecordActivity.this,
								"图片上传失败", Toast.LENGTH_SHORT).show();
						// When the id string comes back empty, the grid and listImage go back to
						// just the placeholder.
						listImage.clear();
						ImgJsonList.clear();
						ImgJsonList.add(defaultBit);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void UpLoadOne(JSONObject json, String path) {
					LogUtil.logD(path + "=====上传成功了一张了======= "
							+ json.toString());
				}

				@Override
				public void UpLoadException(String requestOrUpload, String statusCode) {
					LogUtil.logD("异常退吹了    ==================== " + requestOrUpload);
					imgUtil.dismissPopWindow();

					Toast.makeText(UpLoadMedicalRecordActivity.this, "图片上传失败",
							Toast.LENGTH_SHORT).show();
					// As for an empty id string: no ids, and the grid goes back to the placeholder.
					AllID = null;
					listImage.clear();
					ImgJsonList.clear();
					ImgJsonList.add(defaultBit);
					adapter.notifyDataSetChanged();
				}
			});
			// Starts uploading every path collected so far. "10" is passed through unchanged to
			// ImgUpUtil.
			imgUtil.UpLoadImage(listImage, this, "10");

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A deleted tile's path leaves listImage and its uploaded id leaves AllID (the ids in
	 * listImage's order), so the deleted image is neither uploaded again nor sent.
	 */
	public void removeImg(String path) {
		AllID = ImgUpUtil.removeId(AllID, listImage, path);
	}

	@Override
	public void Success(String url, JSONObject json) {
		if ("/webservice/addMedicalRecord".equals(url)) {
			Intent intent = new Intent();
			// Tells any open list screen that a record was added, then closes this form.
			intent.setAction("com.quaneno.ld.addmedical.Success");
			this.sendBroadcast(intent);
			finish();
		}
	}

	@Override
	public void Failure(String url, String erreorCode, String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Start(String url) {
		ProgressHUD.show(this, "", true, false, null);
	}

	@Override
	public void End(String url) {
		ProgressHUD.dismissHud();
	}

}
