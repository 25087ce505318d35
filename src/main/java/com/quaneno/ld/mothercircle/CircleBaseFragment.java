/*
 * Shows a paged list of posts from one of two endpoints, chosen by isMyPost, for a given type, and
 * lets the user delete their own posts. onCreateView reads the arguments, builds the list view and
 * a request helper, and then either requests page 1 or rebinds the posts already held. Every
 * server reply goes through Success: list replies are merged into dynamicList by HandlerJson, and
 * a delete reply resets to page 1, broadcasts the publish action and reloads. The public feed also
 * reloads on that broadcast, so publishing or deleting elsewhere refreshes it.
 */
package com.quaneno.ld.mothercircle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.quaneno.ld.adapter.DynamicAdapter;
import com.quaneno.ld.disease.WebActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.ld.view.RefreshListview;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleBaseFragment extends Fragment implements HttpRequestListener{

	private RefreshListview listview;
	/**
	 * This is the page the next list request asks for. Success overwrites it with the server's
	 * now_page, and HandlerJson then adds one, so load-more continues after the page just shown.
	 */
	public int now_page = 1;
	public int now_size = 20;
	/**
	 * The list belongs to the fragment, not the view, so posts survive a view rebuild and InitData
	 * can rebind them without a request.
	 */
	private List<JSONObject> dynamicList = new ArrayList<JSONObject>();
	private DynamicAdapter adapter;
	private boolean isMyPost;
	private int type = 0;
	private HttpRequestUtils request;
	private Context mContext;
	private Dialog mDialog;
	private IntentFilter intentFilter;
	private MyBroadcastReceiver localReceiver;
	
	// The system recreates a restored fragment through this one; the type and isMyPost come back
	// from the arguments.
	public CircleBaseFragment(){
	}

	/**
	 * Keeping type and isMyPost in the arguments rather than only in fields lets them come back
	 * when the system recreates the fragment; onCreateView reads them.
	 */
	public CircleBaseFragment(int type,boolean isMyPost){
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putBoolean("isMyPost", isMyPost);
		setArguments(args);
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		type = getArguments().getInt("type");
		isMyPost = getArguments().getBoolean("isMyPost");
		View rootView = null;
        rootView = InitView(inflater, container);
        // Only the public feed listens for new-post broadcasts, with one receiver for the
        // fragment's life however often its view is made; onDestroy unregisters it.
        if(!isMyPost && localReceiver == null){
        	InitReceiver();
        }
        LogUtil.logD("执行concreateview ");
        request = new HttpRequestUtils(mContext);
        request.SetListener(this);
        InitData();
        return rootView;
	}
	
	private void InitReceiver() {
		intentFilter = new IntentFilter("com.quaneno.ld.publish.Success");
		localReceiver = new MyBroadcastReceiver();
		mContext.registerReceiver(localReceiver, intentFilter);
	}

	/**
	 * An empty list means nothing has loaded yet, so page 1 is requested and HandlerJson builds
	 * the adapter. Otherwise the held posts are bound to the new list view without a request.
	 */
	private void InitData() {
		if (dynamicList == null || dynamicList.size() == 0) {
			now_page = 1;
			requestSevice();
		} else {
			adapter = new DynamicAdapter(dynamicList, getActivity(), type,isMyPost);
			// On this path the delete click listener is attached only for the user's own posts of
			// type 1.
			if(isMyPost && type == 1){
				setListener();
			}
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Each delete button's tag is its row index in dynamicList, and the id of the post at that
	 * index is what the confirmation dialog deletes.
	 */
	private void setListener() {
		adapter.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int moveIndex = (Integer) v.getTag();
				JSONObject jo = dynamicList.get(moveIndex);
				LogUtil.logD(jo.toString() + "====删除的位置是===================" + moveIndex);
				showDeleteDialog(jo.optString("id"));
			} 
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public View InitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater
				.inflate(R.layout.frgment_synamic, container, false);
		listview = (RefreshListview) view.findViewById(R.id.lv_synamic);
		listview.setFooterViewType(1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// position counts the refresh header as row 0, so item n maps to dynamicList index
				// n-1. Tapping the header itself does nothing.
				if (position >= 1 && position <= dynamicList.size()) {
					JSONObject json = dynamicList.get(position - 1);
						if (TextUtils.isEmpty(json.optString("out_url"))) {
							Intent intent = new Intent(mContext,DynamicDetailActivity.class);
							intent.putExtra("post_id", json.optString("id"));
							startActivity(intent);
						}else{
							Intent intent = new Intent(mContext,WebActivity.class);
							intent.putExtra("title", json.optString("title"));
							intent.putExtra("url", json.optString("out_url"));
							startActivity(intent);
						}
						
					
				}

			}
		});
		// Pulling down restarts at page 1. Load-more sends the current now_page, which already
		// points past the last page shown.
		listview.setOnRefreshListener(new RefreshListview.OnHeaderRefreshingListener() {
			@Override
			public void onDownPullRefresh() {
				now_page = 1;
				requestSevice();
			}
		}, new RefreshListview.OnFooderRefreshListener() {
			@Override
			public void OnLoadMore() {
				requestSevice();
			}
		});
		return view;
	}
	
	private void requestDeletePost(String id){
		HashMap<String, String> reuqestHashMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(Constants.userid)) {
			reuqestHashMap.put("userid", Constants.userid);
		}
		if (!TextUtils.isEmpty(Constants.token)) {
			reuqestHashMap.put("token", Constants.token);
		}
		reuqestHashMap.put("post_id", id);
		request.StringRequestPost("/webservice/deletePost", reuqestHashMap);
	}
	
	/**
	 * userid and token are added only when set, so the request goes out without them for a user
	 * who has neither. The endpoint depends on isMyPost, and type filters the posts.
	 */
	private void requestSevice() {
		HashMap<String, String> reuqestHashMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(Constants.userid)) {
			reuqestHashMap.put("userid", Constants.userid);
		}
		if (!TextUtils.isEmpty(Constants.token)) {
			reuqestHashMap.put("token", Constants.token);
		}
		reuqestHashMap.put("now_page", String.valueOf(now_page));
		reuqestHashMap.put("page_size", "10");
		reuqestHashMap.put("type", String.valueOf(type));
		String url = isMyPost ? "/webservice/getMyPost":"/webservice/getPost";
		request.StringRequestPost(url, reuqestHashMap);
	}

	/**
	 * This is called from both HandlerJson and End, so the header or footer stops refreshing
	 * whether or not the request succeeded. On page 1 the header is finished only while it is
	 * refreshing.
	 */
	private void refreshListFinish() {
		if (now_page == 1) {
			// 2: header is refreshing
			if (listview.getHeaderState() == 2)
				listview.DownPullRefreshFinish(true);
		} else
			listview.DownPullRefreshFinish(false);
	}

	/**
	 * For example, a page-1 reply clears the list, adds its posts, builds a fresh adapter with the
	 * delete listener and sets now_page to 2. A page-3 reply appends and only notifies the
	 * adapter, leaving now_page at 4.
	 */
	private void HandlerJson(JSONArray array) {
		refreshListFinish();
		if (now_page == 1) {
			dynamicList.clear();
		}
		// An empty page 1 has still cleared the list above, so a feed with no posts shows empty,
		// and the footer stops offering more.
		if (array.length() < 1) {
			// 1: no more data
			listview.setFooterStatus(1);
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			dynamicList.add(jo);
		}
		if (now_page == 1) {
			adapter = new DynamicAdapter(dynamicList, getActivity(), type,isMyPost);
			setListener();
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		now_page++;

	}
	
	@Override
	public void onDestroy() {
		// The dialog is dismissed here so it is not left showing after the fragment is gone.
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
		// Only the public feed registers a receiver, so this check keeps my-post fragments from
		// unregistering one they never registered.
		if(localReceiver != null){
			mContext.unregisterReceiver(localReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void Success(String url, JSONObject json) {
		// now_page is taken from the reply, so the server's page number decides whether
		// HandlerJson replaces or appends.
		if ("/webservice/getMyPost".equals(url)
				|| "/webservice/getPost".equals(url)) {
			JSONArray array = json.optJSONArray("list");
			now_page = json.optInt("now_page");
			LogUtil.logD(json.toString());
			HandlerJson(array);
		}else if("/webservice/deletePost".equals(url)){
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			// After a delete this fragment reloads from page 1, and the broadcast also makes any
			// public-feed fragment reload.
			now_page = 1;
			Intent intent = new Intent();
			intent.setAction("com.quaneno.ld.publish.Success");
			mContext.sendBroadcast(intent);
			requestSevice();
		} 
	}

	@Override
	public void Failure(String url, String erreorCode, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The progress overlay shows for every request, including load-more and delete, and End hides
	 * it.
	 */
	@Override
	public void Start(String url) {
		ProgressHUD.show(mContext, "", true, false, null);
	}

	@Override
	public void End(String url) {
		refreshListFinish();
		ProgressHUD.dismissHud();
	}
	
	 private class MyBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.logD("===============MyBroadcastReceiverMyBroadcastReceiver=================");
				// Clearing the list makes InitData take its request branch, so the feed fetches
				// page 1 instead of rebinding stale posts.
				now_page = 1;
				dynamicList.clear();
				InitData();
			}

		}
	 
	 private void showDeleteDialog(final String id) {
			View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_post, null);
			Button btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
			Button btn_ok = (Button) mView.findViewById(R.id.btn_ok);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			// Confirm sends the delete and closes the dialog at once. The list changes only when
			// Success sees the delete reply.
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestDeletePost(id);
					mDialog.dismiss();
				}
			});
			showProcessDialog(mContext, mView);
		}
	 
	    public void showProcessDialog(Context context,View view) { 
	        mDialog = new AlertDialog.Builder(context).create(); 
	        // The dialog cannot be cancelled by back or outside taps, so only its two buttons
	        // close it.
	        mDialog.setCancelable(false); 
	        // lp is the dialog's own window's. setContentView is called after show() because an
	        // AlertDialog from create() only builds its content when it is shown.
	        Window window = mDialog.getWindow(); 
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.x = 1;  
	        lp.y = 80;
	        window.setAttributes(lp);
	        mDialog.show(); 
	        mDialog.setContentView(view); 
	    } 
}
