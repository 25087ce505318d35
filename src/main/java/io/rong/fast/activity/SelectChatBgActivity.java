/*
 * Lets the user pick a background for one chat, identified by the "id" intent extra. initData
 * posts the user id and token to the background-list endpoint. Success then calls
 * HandlerChatBgData, which builds type-1 image items from the response's "list" plus one trailing
 * type-2 default item. Each item is marked selected by comparing it with the SharedPreferences
 * entry keyed by the chat id. A tap on an unselected item writes or removes that entry and closes
 * the page. The same list object is shown by ChatBgImgAdapter and read by the click handler.
 */
package io.rong.fast.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.BaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import io.rong.fast.activity.adapter.ChatBgImgAdapter;
import io.rong.fast.activity.bean.ChatBgImageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 选择聊天背景
**/
public class SelectChatBgActivity extends BaseActivity implements HttpRequestListener{

	private HttpRequestUtils request;
	/**
	 * Name of the preferences file shared by isSelect, selectChatBg and clearChatBg; each chat id
	 * is a key whose value is the chosen image uri, and a missing key means the default
	 * background.
	 */
	private String chatBgCacheName = "chatbgcachename";
	private String chatId;
	private GridView gv_bg;
	
	@Override
	protected int InitContentView() {
		return R.layout.activity_select_chat_bg;
	}
	
	@Override
	protected void findId() {
		gv_bg = (GridView)findView(R.id.gv_bg);
		gv_bg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// pos indexes the same list instance the adapter displays, so positions line up; a
				// tap before the data has arrived finds an empty list.
				ChatBgImageBean chat = list.get(pos);
				// Tapping the item already marked selected does nothing; type 1 stores its uri for
				// the chat and type 2 removes the entry, so the chat falls back to the default.
				if(!chat.isSelect()){
					if(chat.getType() == 1){
						LogUtil.logD("//没有选择，去选择网络图片================== "+chat.getUri());
						selectChatBg(chatId,chat.getUri());
						finish();
					}else if(chat.getType() == 2){
						LogUtil.logD("//没有选择，去选择默认颜色的================== ");
						clearChatBg(chatId);
						finish();
					}
				}
				
			}
		});
		
	}
	@Override
	protected void initTitle() {
		iv_more.setVisibility(View.GONE);
		tv_more.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		
		tv_title.setText("聊天背景");
	}
	
	/**
	 * Created in initData and filled in HandlerChatBgData; shared by reference with the adapter
	 * and the item click listener.
	 */
	List<ChatBgImageBean> list;
	
	@Override
	protected void initData() {
		list = new ArrayList<ChatBgImageBean>();
		
		chatId = getIntent().getStringExtra("id");
		if(TextUtils.isEmpty(chatId)) {
			Toast.makeText(SelectChatBgActivity.this, "抱歉，选择异常，请稍候重试", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", Constants.userid);
		map.put("token", Constants.token);
		request.StringRequestPost("/webservice/getChatBackgroundList", map);
		
	}

	//验证是否选择了该背景图
	private boolean isSelect(String id,String imgUrl,int type){
		// An empty string stands in for a missing key. A type-1 item is selected only when its
		// non-empty uri equals the stored value. Type 2 is selected only when nothing is stored,
		// so exactly one of the two kinds can match. Example: stored "a.jpg" marks the item
		// "a.jpg" and clears the default. Any other type is never selected.
		SharedPreferences sharedPreferences = getSharedPreferences(chatBgCacheName,MODE_PRIVATE);
		String chatBgImgUrl = sharedPreferences.getString(id, "");
		if(type == 1){
			return (!TextUtils.isEmpty(imgUrl)&& imgUrl.equals(chatBgImgUrl));
		}else if(type == 2){
			if(!TextUtils.isEmpty(chatBgImgUrl)){
				return false;
			}
			return true;
		}
		return false;
	}
	//选择背景图
	private void selectChatBg(String id,String value){
		// commit writes synchronously, so the value read back for the log already reflects the
		// write; its boolean result is not checked.
		SharedPreferences sharedPreferences = getSharedPreferences(chatBgCacheName,MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(id, value);
		editor.commit();
		LogUtil.logD("存储完毕=== "+sharedPreferences.getString(id, ""));
	}
	
	//清除背景图
	private void clearChatBg(String id){
		SharedPreferences sharedPreferences = getSharedPreferences(chatBgCacheName,MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(id);
		editor.commit();
		LogUtil.logD("删除完毕=== "+sharedPreferences.getString(id, "没有数据了，空的哈哈哈哈哈哈哈"));
	}
	
	private void HandlerChatBgData(JSONObject json){
		JSONArray jsonList = json.optJSONArray("list");
		// optJSONArray returns null when "list" is missing; then only the default item is built.
		for(int i =0;jsonList != null && i<jsonList.length();i++){
			// A malformed entry is skipped by the catch and the remaining entries are still
			// processed.
			try {
				JSONObject object = jsonList.getJSONObject(i);
				ChatBgImageBean chat = new ChatBgImageBean();
				chat.setType(1);
				chat.setUri(object.optString("imgurl"));
				chat.setSelect(isSelect(chatId,object.optString("imgurl"),1));
				list.add(chat);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// The default item is always appended last: with three server images it sits at position
		// 3.
		ChatBgImageBean curdef = new ChatBgImageBean();
		curdef.setSelect(isSelect(chatId,null,2));
		curdef.setType(2);
		list.add(curdef);
		
		// A new adapter is attached on every successful response; it holds the list itself, not a
		// copy.
		ChatBgImgAdapter adapter = new ChatBgImgAdapter(list, this);
		gv_bg.setAdapter(adapter);
	}
	
	
	@Override
	public void Success(String requestCode, JSONObject json) {
		// requestCode is the path string passed to StringRequestPost, so it is matched against the
		// same literal.
		if("/webservice/getChatBackgroundList".equals(requestCode)){
			LogUtil.logD("获取用户聊天背景图片成功======="+json.toString());
			HandlerChatBgData(json);
		}
		
	}
	@Override
	public void Failure(String requestCode, String code, String errMsg) {
		// On failure only the message is shown and no adapter is set, so the grid stays empty.
		Toast.makeText(SelectChatBgActivity.this, errMsg, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void Start(String requestCode) {
		
		// Start and End bracket each request, showing and then dismissing the progress HUD.
		ProgressHUD.show(this, "", true, false, null);
		
	}
	@Override
	public void End(String requestCode) {
		ProgressHUD.dismissHud();
		
	}

	
}
