/*
 * Lets a user attach images to an insurance claim for the policy number passed in the Intent.
 * initData picks a checklist of required materials by claim type, with a download link, and shows
 * it as the list header. It then fetches the user's previously uploaded files. Images returned by
 * the picker are uploaded one at a time, and each returned URL is inserted into imgList ahead of
 * the trailing "addimg" entry. The caller learns how the screen was left from the result code: 1
 * for the title's "完成" button, 2 for back.
 */
package com.quaneno.ld.insurance;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.adapter.InsuranceLoadImgAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.BaseActivity;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/****************************************************************
 * com.quaneno.ld.insurance 	 <br/>
 * <p>Description:资料上传
 *
 * ****************************************************************
 */
public class InsuranceLoadImgActivity extends BaseActivity implements
		HttpRequestListener {

	private LinearLayout ll_header;
	private TextView tv_load_data;
	private ListView lv_load_img;
	
	private InsuranceLoadImgAdapter adapter;
	/**
	 * Backs the adapter and always ends with the "addimg" entry; every URL is inserted at size() -
	 * 1 so that entry stays last.
	 */
	private ArrayList<String> imgList;

	//理赔资料上传类型 1、2、3
	private String type = "1";
	//扩展保单号 等
	private String policyNumber;
	private HttpRequestUtils request;

	@Override
	protected int InitContentView() {
		return R.layout.activity_insurance_load_img;
	}

	@Override
	protected void findId() {
		lv_load_img = (ListView) findView(R.id.lv_load_img);
		// Inflated with a null parent, so the header stays detached until initData adds it to the
		// list view.
		ll_header = (LinearLayout) View.inflate(this,
				R.layout.header_load_img, null);
		tv_load_data = (TextView) ll_header
				.findViewById(R.id.tv_load_data);

	}

	@Override
	protected void initTitle() {
		iv_more.setVisibility(View.GONE);
		tv_more.setVisibility(View.VISIBLE);
		tv_more.setText("完成");

		tv_title.setText("理赔申请");
	}
	
	@Override
	public void ClickMore(View v) {
		super.ClickMore(v);
		// Result code 1 tells the caller the user finished with "完成", as distinct from the 2 set
		// on back.
		setResult(1);
		finish();
	}
	
	@Override
	public void ClickBack(View v) {
		//点击返回按钮
		setResult(2);
		finish();
	}

	@Override
	protected void initData() {
		type = getIntent().getStringExtra("type");
		policyNumber = getIntent().getStringExtra("policyNumber");
		LogUtil.logD("type == " + type + "----policyNumber ==== " + policyNumber);
		if(TextUtils.isEmpty(type) || TextUtils.isEmpty(policyNumber)){
			finish();
		}
		// The %s is replaced by the download link for the claim form; this type-1 text also stays
		// in place for any type other than "2" or "3".
		String type1Html = "<p>1、理赔申请书；<a href=\"%s\">点击下载</a></p>" +
				"<p>2、保险单或投保证明；</p>" +
				"<p>3、受益人身份证明、关系证明和受益人银行卡材料；</p>" +
				"<p>4、户籍注销证明、死亡证明或法医尸检报告；若为宣告死亡应提供人民法院出具的宣告死亡证明文件；</p>" +
				"<p>5、医院诊疗相关资料（门诊、住院病历；检查报告单；手术记录单等）；</p>" +
				"<p>6、事故相关证明材料；</p>" +
				"<p>7、连带被保险人与被保险人关系证明，被保险人银行卡材料<b>（仅连带被保险人身故时提供）；</b></p>" +
				"<p>8、保险人认可的伤残鉴定机构出具的被保险人全残鉴定报告<b>（仅被保险人全残时提供）。</b></p>";
		String url = Constants.IMAGE_SEBER_API + "/doc/claimApply001.doc";
		String html = String.format(type1Html, url);
		if("1".equals(type)){
			
		}else if("2".equals(type)) {
			html = "<p>1、理赔申请书；<a href=\"%s\">点击下载</a></p>" +
					"<p>2、保险单或投保证明；</p>" +
					"<p>3、被保险人身份证明和银行卡材料；</p>" +
					"<p>4、被保险人诊疗相关资料（门诊、住院病历；检查报告单；手术记录单等）；</p>" +
					"<p>5、被保险人事故相关证明材料。</p>";
			url = Constants.IMAGE_SEBER_API + "/doc/claimApply001.doc";
			html = String.format(html, url);
		}else if("3".equals(type)){
			html = "<p>1、理赔申请书；<a href=\"%s\">点击下载</a></p>" +
					"<p>2、保险单或投保证明；</p>" +
					"<p>3、连带被保险人与被保险人的关系证明，被保险人银行卡材料；</p>" +
					"<p>4、本公司认可的医院出具的附有病理显微镜检查、血液检验及其他科学方法检验报告的疾病诊断证明书（仅先天性畸形责任时提供）；</p>" +
					"<p>5、指定医院出具的连带被保险人特定遗传性代谢疾病可疑阳性证明材料及病历（仅特定遗传性代谢疾病诊查责任时提供）；</p>" +
					"<p>6、指定医院出具的连带被保险人特定遗传性代谢疾病诊断/确诊报告书及病历，诊断报告书包括但不限于以下几种：<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（1）CAH报告单<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（2）G6PD缺乏症报告单<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（3）PKU-GCMS检测报告单<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（4）PKU-串联质谱报告单<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（5）PKU-肌酐检测报告单<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（6）PKU-尿蝶呤检测报告单<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（7）高苯丙氨酸血基因诊断报告单<br/>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;（8）甲功三项报告单（或甲功五项报告单）</p>";
			url = Constants.IMAGE_SEBER_API + "/doc/claimApply001.doc";
			html = String.format(html, url);
			
		}
		tv_load_data.setText(Html.fromHtml(html));
		tv_load_data.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Seeds the list with the "addimg" entry only, so the adapter starts with one row before
		// any URLs are added.
		imgList = new ArrayList<String>();
		imgList.add("addimg");
		
		adapter = new InsuranceLoadImgAdapter(this, imgList);
		// The list view shows the header above the adapter rows; the header holds the material
		// list built in initData. Before Android 4.4 a header must be added before setAdapter.
		lv_load_img.addHeaderView(ll_header);
		lv_load_img.setAdapter(adapter);
		

		resuestData();
	}
	//请求上传过的图片数据
	private void resuestData(){
		// This activity is the listener, so the request drives Start, End, Success and Failure
		// below.
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", Constants.userid);
		map.put("token", Constants.token);
		// Sends only the user id and token; policyNumber is not part of this request.
		request.StringRequestPost("/webservice/getClaimFileList", map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 is taken to be the image picker's result; a result with no Intent is
		// skipped.
		case 2:
			LogUtil.logD("图片选择成功了。=============");
			HandlerImageResult(data);
			break;

		default:
			break;
		}
	}

	/** 处理 图片选择 返回的数据 */
	private void HandlerImageResult(Intent data) {
		if (data == null) {
			return;
		}
		String status = data.getStringExtra("status");
		if ("0".equals(status)) {// 图片选择成功
			// Only the first selected path is uploaded. If the list is empty, getString(0) throws
			// a JSONException, which is caught, and no upload starts.
			ArrayList<String> paths = data.getStringArrayListExtra("img");
			JSONArray array = new JSONArray(paths);
			LogUtil.logD("图片url list = " + array.toString());
			try {
				uPLoadImg(array.getString(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 解析上传图片返回的数据 */
	private void HandlerJSon(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			LogUtil.logD("==" + jsonObject.toString());
			JSONObject object = jsonObject.getJSONObject("data");
			// Expects data.imgs with at least one entry; a reply without them (an error reply)
			// throws JSONException, caught below, and adds nothing.
			JSONArray jsonArray = object.getJSONArray("imgs");
			JSONObject firstImg = jsonArray.getJSONObject(0);
			String url = firstImg.optString("imgurl");
			// The server's imgurl is relative, so both base constants are prefixed to make the
			// address shown in the list.
			url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + url;
			LogUtil.logD("==url=" + url);
			// Example: with ["addimg"], the URL goes in at index 0, giving [url, "addimg"]; the
			// next one goes in at index 1.
			imgList.add(imgList.size() - 1, url);
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void HandJsonImg(JSONArray array){
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object = array.getJSONObject(i);
				// optString yields "" for a missing imgurl, so such an entry still adds a row
				// holding only the two prefixes.
				String url = object.optString("imgurl");
				url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + url;
				imgList.add(imgList.size() - 1, url);
				// Called once per entry, so a list of n files refreshes the adapter n times.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 上传图片 */
	private void uPLoadImg(String path) {
		// Shown before the request; it is dismissed in onFinished, which xUtils calls after
		// success, error or cancellation.
		ProgressHUD.show(this, "", true, false, null);
		RequestParams params = new RequestParams(Constants.FILE_SEBER_API
			+ Constants.FILE_PATH_INSURANCE);
		LogUtil.logD("url ===== " + Constants.FILE_SEBER_API + Constants.FILE_PATH_INSURANCE);
		// The upload is keyed by policyNumber under the field name "registNo".
		params.addBodyParameter("registNo", policyNumber);
		// Sent as a multipart file part of the POST body.
		params.addBodyParameter("file", new File(path));

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.logD("onSuccess=" + result);
				HandlerJSon(result);
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// A failed upload is only logged; the list and the user get no change or message.
				LogUtil.logD("onError=" + throwable);
			}

			@Override
			public void onFinished() {
				LogUtil.logD(" ========== finish");
				ProgressHUD.dismissHud();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}
		});

	}

	@Override
	public void Success(String tag, JSONObject object) {
		LogUtil.logD("data ===== " + object.toString());
		JSONArray jsonArray = object.optJSONArray("list");
		// A reply without "list" (no files uploaded yet) adds nothing.
		if (jsonArray != null) {
			HandJsonImg(jsonArray);
		}
	}

	@Override
	public void Failure(String tag, String code, String msg) {
		// Shows the server-supplied message for a failed file-list request.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Start(String tag) {
		ProgressHUD.show(this, "", true, false, null);
	}

	@Override
	public void End(String tag) {
		ProgressHUD.dismissHud();
	}

}
