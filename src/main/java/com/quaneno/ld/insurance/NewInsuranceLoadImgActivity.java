/*
 * Shows the document checklist for a claim and lets the user attach photos to it, keyed by the
 * policy number passed in the launching Intent. During setup, the activity builds an HTML
 * checklist in a list header and starts a server request for files already on record. Those files,
 * and each newly uploaded photo, go into imgList ahead of a trailing "addimg" entry that the
 * adapter receives. A picked image returns through onActivityResult and is uploaded as multipart
 * form data; the server reply supplies the URL that is shown. The ProgressHUD is shown and
 * dismissed around both the file-list request and the upload.
 */
package com.quaneno.ld.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.adapter.NewInsuranceLoadImgAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Receives the file-list request's callbacks through HttpRequestListener: Start, End, Success and
 * Failure.
 */
public class NewInsuranceLoadImgActivity extends Activity implements HttpRequestListener {

	private HttpRequestUtils request;
	private TextView tv_load_data;
	private ListView lv_load_img;
	/**
	 * Backing list for the adapter; its last element is the "addimg" entry, and image URLs are
	 * always inserted just before it.
	 */
	private ArrayList<String> imgList;
	private NewInsuranceLoadImgAdapter adapter;
	private LinearLayout ll_header;
	/**
	 * Overwritten from the Intent in initData; selects which checklist text is shown.
	 */
	private String type = "1";
	private String policyNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A translucent status bar is only requested on KitKat and later, where the flag exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(InitContentView());

		// findId must run before initData, which writes into tv_load_data and attaches ll_header.
		findId();
		initData();
		initTitle();
	}

	protected int InitContentView() {
		return R.layout.activity_new_insurance_load_img;
	}

	/**
	 * The header is inflated with no parent, so it is only attached to the list later, by
	 * addHeaderView.
	 */
	protected void findId() {
		lv_load_img = (ListView) findViewById(R.id.lv_load_img);
		ll_header = (LinearLayout) View.inflate(this, R.layout.header_load_img, null);
		tv_load_data = (TextView) ll_header.findViewById(R.id.tv_load_data);
	}

	protected void initTitle() {
	}

	/**
	 * Finishes with result code 1 for the caller; ClickBack below uses code 2.
	 */
	public void ClickMore(View v) {
		setResult(1);
		finish();
	}

	public void ClickBack(View v) {
		setResult(2);
		finish();
	}

	protected void initData() {
		type = getIntent().getStringExtra("type");
		policyNumber = getIntent().getStringExtra("policyNumber");
		LogUtil.logD("type == " + type + "----policyNumber ==== " + policyNumber);

		// Closes the screen when either extra is missing, since policyNumber is sent as registNo
		// with every upload.
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(policyNumber)) {
			finish();
		}
		// The default text matches the type "1" text, so any type other than "2" or "3" falls back
		// to it.
		String doc_url = Constants.IMAGE_SEBER_API + "/doc/claimApply001.doc";
		String html_text = String.format("<p>1、理赔申请书；<a href=\"%s\">点击下载</a></p>"
				+ "<p>2、保险单或投保证明；</p>"
				+ "<p>3、受益人身份证明、关系证明和受益人银行卡材料；</p>"
				+ "<p>4、户籍注销证明、死亡证明或法医尸检报告；若为宣告死亡应提供人民法院出具的宣告死亡证明文件；</p>"
				+ "<p>5、医院诊疗相关资料（门诊、住院病历；检查报告单；手术记录单等）；</p>"
				+ "<p>6、事故相关证明材料；</p>"
				+ "<p>7、连带被保险人与被保险人关系证明，被保险人银行卡材料<b>（仅连带被保险人身故时提供）；</b></p>"
				+ "<p>8、保险人认可的伤残鉴定机构出具的被保险人全残鉴定报告<b>（仅被保险人全残时提供）。</b></p>", doc_url);

		if ("1".equals(type)) {
			String doc_url_1 = Constants.IMAGE_SEBER_API + "/doc/claimApply001.doc";
			html_text = String.format("<p>1、理赔申请书；<a href=\"%s\">点击下载</a></p>"
					+ "<p>2、保险单或投保证明；</p>"
					+ "<p>3、受益人身份证明、关系证明和受益人银行卡材料；</p>"
					+ "<p>4、户籍注销证明、死亡证明或法医尸检报告；若为宣告死亡应提供人民法院出具的宣告死亡证明文件；</p>"
					+ "<p>5、医院诊疗相关资料（门诊、住院病历；检查报告单；手术记录单等）；</p>"
					+ "<p>6、事故相关证明材料；</p>"
					+ "<p>7、连带被保险人与被保险人关系证明，被保险人银行卡材料<b>（仅连带被保险人身故时提供）；</b></p>"
					+ "<p>8、保险人认可的伤残鉴定机构出具的被保险人全残鉴定报告<b>（仅被保险人全残时提供）。</b></p>", doc_url_1);

		} else if ("2".equals(type)) {
			String doc_url_1 = Constants.IMAGE_SEBER_API + "/doc/claimApply001.doc";
			html_text = String.format("<p>1、理赔申请书；<a href=\"%s\">点击下载</a></p>"
					+ "<p>2、保险单或投保证明；</p>"
					+ "<p>3、被保险人身份证明和银行卡材料；</p>"
					+ "<p>4、被保险人诊疗相关资料（门诊、住院病历；检查报告单；手术记录单等）；</p>"
					+ "<p>5、被保险人事故相关证明材料。</p>", doc_url_1);

		} else if ("3".equals(type)) {
			String doc_url_1 = Constants.IMAGE_SEBER_API + "/doc/claimApply001.doc";
			html_text = String.format("<p>1、理赔申请书；<a href=\"%s\">点击下载</a></p>"
					+ "<p>2、保险单或投保证明；</p>"
					+ "<p>3、连带被保险人与被保险人的关系证明，被保险人银行卡材料；</p>"
					+ "<p>4、本公司认可的医院出具的附有病理显微镜检查、血液检验及其他科学方法检验报告的疾病诊断证明书（仅先天性畸形责任时提供）；</p>"
					+ "<p>5、指定医院出具的连带被保险人特定遗传性代谢疾病可疑阳性证明材料及病历（仅特定遗传性代谢疾病诊查责任时提供）；</p>"
					+ "<p>6、指定医院出具的连带被保险人特定遗传性代谢疾病诊断/确诊报告书及病历，诊断报告书包括但不限于以下几种：<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（1）CAH报告单<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（2）G6PD缺乏症报告单<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（3）PKU-GCMS检测报告单<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（4）PKU-串联质谱报告单<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（5）PKU-肌酐检测报告单<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（6）PKU-尿蝶呤检测报告单<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（7）高苯丙氨酸血基因诊断报告单<br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（8）甲功三项报告单（或甲功五项报告单）</p>",
					doc_url_1);
		}

		// The list's first item is a link to the downloadable application form; LinkMovementMethod
		// makes that link respond to taps.
		tv_load_data.setText(Html.fromHtml(html_text));
		tv_load_data.setMovementMethod(LinkMovementMethod.getInstance());

		imgList = new ArrayList<String>();

		// Starts the list with only the "addimg" entry, so new URLs go in at index size()-1 and it
		// stays last.
		imgList.add("addimg");
		adapter = new NewInsuranceLoadImgAdapter(this, imgList);
		// The header holding tv_load_data is added before setAdapter, as Android before 4.4
		// requires, and the filled text was set on it before it was attached.
		lv_load_img.addHeaderView(ll_header);
		lv_load_img.setAdapter(adapter);
		resuestData();
	}

	/**
	 * Sends the stored userid and token to getClaimFileList; the answer arrives in Success, or in
	 * Failure, which shows a toast.
	 */
	private void resuestData() {
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", Constants.userid);
		params.put("token", Constants.token);
		request.StringRequestPost("/webservice/getClaimFileList", params);
	}

	/**
	 * 接收点击加号传过来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 is handled, and resultCode is not checked; HandlerImageResult
		// decides from the "status" extra instead.
		if (requestCode == 2) {
			LogUtil.logD("图片选择成功了。=============");
			HandlerImageResult(data);
		}
	}

	/**
	 * 处理选择图片的结果，上传第一张图片
	 */
	private void HandlerImageResult(Intent data) {
		if (data == null) {
			return;
		}
		String status = data.getStringExtra("status");
		// Only a status of "0" leads to an upload, and only the first picked path is sent; an
		// empty list makes getString(0) throw, which is caught and logged.
		if ("0".equals(status)) {
			ArrayList<String> list = data.getStringArrayListExtra("img");
			JSONArray array = new JSONArray(list);
			LogUtil.logD("图片url list = " + array.toString());
			try {
				uPLoadImg(array.getString(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理返回上传图片的结果
	 */
	private void HandlerJSon(String result) {
		try {
			JSONObject json = new JSONObject(result);
			LogUtil.logD("==" + json.toString());
			// Reads data.imgs[0].imgurl from the upload response and prefixes it with the image
			// server base and path; a reply without them throws JSONException, caught below.
			JSONArray array = json.getJSONObject("data").getJSONArray("imgs");
			JSONObject obj = array.getJSONObject(0);
			String imgUrl = obj.optString("imgurl");
			String url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + imgUrl;
			LogUtil.logD("==url=" + url);
			// Example: with ["addimg"], the URL goes to index 0, giving [url, "addimg"]; the next
			// reply goes to index 1.
			imgList.add(imgList.size() - 1, url);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds each server-listed image in order before the "addimg" entry. An element that is not an
	 * object throws and is skipped, while a missing imgurl gives an empty string, which becomes
	 * the bare URL prefix.
	 */
	private void HandJsonImg(JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = null;
			try {
				json = array.getJSONObject(i);
				String imgUrl = json.optString("imgurl");
				String url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + imgUrl;
				imgList.add(imgList.size() - 1, url);
				// Runs once per image, so the list is refreshed after every insertion and not once
				// at the end.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传照片
	 */
	private void uPLoadImg(String path) {
		// The HUD is dismissed in onFinished, which runs after success, error or cancel alike.
		ProgressHUD.show(this, "", true, false, null);
		String url = Constants.FILE_SEBER_API + Constants.FILE_PATH_INSURANCE;
		RequestParams params = new RequestParams(url);
		LogUtil.logD("url ===== " + url);
		params.addBodyParameter("registNo", policyNumber);
		// Sends the policy number as registNo together with the file at the picked local path.
		params.addBodyParameter("file", new File(path));

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.logD("onSuccess=" + result);
				HandlerJSon(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed upload is only logged; nothing is added to the list and no message is
				// shown.
				LogUtil.logD("onError=" + ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				LogUtil.logD(" ========== finish");
				ProgressHUD.dismissHud();
			}
		});
	}

	@Override
	public void Success(String tag, JSONObject data) {
		LogUtil.logD("data ===== " + data.toString());
		// The file list comes from the "list" array of the getClaimFileList response; a reply
		// without it (no files uploaded yet) adds nothing.
		JSONArray list = data.optJSONArray("list");
		if (list != null) {
			HandJsonImg(list);
		}
	}

	@Override
	public void Failure(String tag, String code, String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Start(String tag) {
		// Start and End bracket the getClaimFileList request, showing and hiding the same HUD that
		// uploads use.
		ProgressHUD.show(this, "", true, false, null);
	}

	@Override
	public void End(String tag) {
		ProgressHUD.dismissHud();
	}

}
