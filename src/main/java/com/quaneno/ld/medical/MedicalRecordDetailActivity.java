/*
 * Shows one medical record and lets the user delete it. initView reads the record id from the "id"
 * extra, and initData then posts the detail request; the id must already be set by then, because
 * requestSevice reads it. Each HTTP reply comes back through Success, keyed by its request path. A
 * detail reply fills the text and the image grid through HandlerJson. A delete reply broadcasts an
 * action and closes the screen. Start and End show and hide the progress HUD around every request,
 * and Failure shows the server's text as a toast.
 */
package com.quaneno.ld.medical;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.adapter.ImgShowAdapter;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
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
 * @describe 病历详情
 */
public class MedicalRecordDetailActivity extends NewBaseActivity implements OnClickListener,HttpRequestListener{

	/**
	 * Raw JSON object for each image, used as the adapter's data; imgUrls keeps the full URLs at
	 * the same indexes.
	 */
	private List<JSONObject> imgList;//图片列表
	private ImgShowAdapter adapter;

	private TextView tv_content;// 内容
	
	private GridView gv_select_img;

	private PopupWindow popupWindow;// 弹出菜单

	private HttpRequestUtils request;

	private String record_id;// 病历id

	@Override
	protected int InitContentView() {
		return R.layout.activity_medical_record_detail;
	}

	@Override
	protected void initData() {
		imgList = new ArrayList<JSONObject>();
		// Both lists must exist before HandlerJson appends to them, even though imgUrls is
		// declared further down.
		imgUrls=new ArrayList<String>();
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		requestSevice();
	}

	@Override
	protected void initTitle() {
		tv_title.setText("详情");
	}

	@Override
	protected void initView() {
		super.initView();
		// Sent as "id" in both the detail request and the delete request.
		record_id=getIntent().getStringExtra("id");
		
	}

	@Override
	protected void findId() {
		tv_content=(TextView)findView(R.id.tv_content);
		gv_select_img=(GridView)findView(R.id.gv_select_img);
		gv_select_img.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.logD(" ========================= imgUrls ======= "+imgUrls.toString());

				// HandlerJson appends to imgList and imgUrls in the same order, so tapping grid
				// cell n opens the pager at imgUrls[n].
				Intent intent = new Intent(MedicalRecordDetailActivity.this,
						ImagePagerActivity.class);
				intent.putExtra("image_urls", imgUrls);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * @describe 查看病历详情
	 */
	private void requestSevice(){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("userid", Constants.userid);
		map.put("token",Constants.token);
		map.put("id", record_id);
		// The reply is asynchronous and reaches Success with this same path string, which is how
		// it is told apart from the delete reply.
		request.StringRequestPost("/webservice/getMedicalRecordDetail", map);
	}
	
	/**
	 * @describe 删除病历
	 */
	private void deleteMedicalRecord(){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("userid", Constants.userid);
		map.put("token",Constants.token);
		map.put("id", record_id);
		request.StringRequestPost("/webservice/deleteMedicalRecord", map);
	}

	/**
	 * @describe 解析病历详情的json串
	 * @param data
	 *            病历详情的json
	 * 
	 */
	private void HandlerJson(JSONObject data){
		LogUtil.logD("data ===== "+data.toString());
		tv_content.setText(data.optString("description"));
		JSONArray jsonArray=data.optJSONArray("list");
		// "list" is absent for a record without images; the grid then stays empty.
		for(int i=0;jsonArray!=null&&i<jsonArray.length();i++){
			// A non-object element throws at the first getJSONObject, before either list changes,
			// so it is skipped and the two lists stay aligned.
			try {
				imgList.add(jsonArray.getJSONObject(i));
				// The relative "imgurl" gets the image server prefix: an imgurl of "a/b.jpg"
				// becomes IMAGE_SEBER_API + "a/b.jpg".
				String url=Constants.IMAGE_SEBER_API+jsonArray.getJSONObject(i).optString("imgurl");
				imgUrls.add(url);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter=new ImgShowAdapter(imgList, this,8,false);
		gv_select_img.setAdapter(adapter);
		
	}
	
	ArrayList<String> imgUrls;
	
	
	@Override
	public void ClickMore(View v) {
		super.ClickMore(v);
		initPopupWindow();
	}
	

	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		// A new window is built on every ClickMore, and the field keeps only the latest one, which
		// onClick dismisses.
		popupWindow = new PopupWindow(this);
		View parent = LayoutInflater.from(this).inflate(R.layout.popup_delete_medical, null);

		Button btn_msg = (Button) parent.findViewById(R.id.btn_msg);
		Button btn_cancel = (Button) parent.findViewById(R.id.cancel);
		btn_msg.setText("确定删除");

		btn_msg.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		SetPopupWindowLayout(parent, popupWindow);
		parent.setOnTouchListener(new OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Because the popup fills the screen, an ACTION_UP above the top of pop_layout
				// means a tap on the dimmed backdrop and closes the menu; returning true consumes
				// every touch.
				int top = parent.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void SetPopupWindowLayout(View layout, PopupWindow popupWindow) {
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xA0000000));
		popupWindow.setContentView(layout);
		// MATCH_PARENT in both directions lets the semi-transparent background cover the whole
		// screen behind the bottom panel.
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.mypopupwindow_anim_style);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * @describe 删除图片
	 * @param position
	 *            图片position
	 * 
	 */
	public void deleteImg(int position) {
		// position must be a valid index into imgList, or remove throws IndexOutOfBoundsException.
		imgList.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		
		
		// Cancel only falls through to the dismiss; confirm sends the delete request first. In
		// both cases the popup closes.
		int id = v.getId();
		if (id == R.id.cancel) {
			
		} else if (id == R.id.btn_msg) {// 删除

			deleteMedicalRecord();
		}
		
		popupWindow.dismiss();
	}

	@Override
	public void Success(String requestUrl,JSONObject jobj) {
		if ("/webservice/getMedicalRecordDetail".equals(requestUrl)) {// 查看病历详情
			
			// The detail payload sits under the "record" key of the reply.
			HandlerJson(jobj.optJSONObject("record"));
			
		} else if ("/webservice/deleteMedicalRecord".equals(requestUrl)) {// 删除病历
			
			Intent it = new Intent();
			// Announces the change with this action string before finish() closes the detail
			// screen.
			it.setAction("com.quaneno.ld.addmedical.Success");
			sendBroadcast(it);
			finish();
			
		}
	}

	@Override
	public void Failure(String requestUrl,String statusCode, String strResult) {
		Toast.makeText(MedicalRecordDetailActivity.this, strResult,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Start(String requestUrl) {
		// Start and End bracket every request, so the HUD stays up for exactly one call.
		ProgressHUD.show(MedicalRecordDetailActivity.this, "", true, false,
				null);
	}

	@Override
	public void End(String requestUrl) {
		ProgressHUD.dismissHud();
	}
}
