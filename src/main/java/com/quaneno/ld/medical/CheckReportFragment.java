/*
 * Pages through one record type from the getMedicalRecordList service, ten records per request,
 * into recordList, which a pull-to-refresh list shows. A request starts in four cases: on first
 * view creation when the list is empty; on pull-down or on the broadcast, both of which reset
 * now_page to 1; or on load-more, which asks for the current page. On success, the server's
 * now_page is adopted, page 1 replaces the list and other pages append to it, and then the page
 * number is incremented. The receiver is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package com.quaneno.ld.medical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quaneno.ld.adapter.MedicalRecordAdapter;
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

/**
 * 病历列表：一种类型（1 其他，2 产检报告单，3 B超单）的病历，分页加载，点击进入详情；
 * 上传或删除病历后（广播 com.quaneno.ld.addmedical.Success）重新加载第一页。
 * MedicalRecords 的三个选项卡都是它。
 */
public class CheckReportFragment extends Fragment implements HttpRequestListener {

	private RefreshListview listview;
	/**
	 * Next page to request, shared by refresh, load-more and the broadcast receiver.
	 */
	public int now_page = 1;
	/**
	 * Survives view recreation, so returning to the fragment with data already loaded skips the
	 * initial request.
	 */
	private List<JSONObject> recordList = new ArrayList<JSONObject>();
	private MedicalRecordAdapter adapter;
	private int type;
	private HttpRequestUtils request;
	private Context mContext;
	private MyBroadcastReceiver localReceiver;

	public CheckReportFragment(int type) {
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View rootView = InitView(inflater, container);
		localReceiver = new MyBroadcastReceiver();
		mContext.registerReceiver(localReceiver, new IntentFilter("com.quaneno.ld.addmedical.Success"));
		request = new HttpRequestUtils(mContext);
		request.SetListener(this);
		adapter = new MedicalRecordAdapter(recordList, mContext);
		listview.setAdapter(adapter);
		if (recordList.size() == 0) {
			now_page = 1;
			requestSevice();
		}
		return rootView;
	}

	public View InitView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_medical_record, container, false);
		listview = (RefreshListview) view.findViewById(R.id.lv_medical_record);
		listview.setFooterViewType(1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// position 0 是下拉刷新的头部
				if (position >= 1 && position <= recordList.size()) {
					Intent intent = new Intent(mContext, MedicalRecordDetailActivity.class);
					intent.putExtra("id", recordList.get(position - 1).optString("id"));
					startActivity(intent);
				}
			}
		});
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

	private void requestSevice() {
		HashMap<String, String> reuqestHashMap = new HashMap<String, String>();
		reuqestHashMap.put("userid", Constants.userid);
		reuqestHashMap.put("token", Constants.token);
		reuqestHashMap.put("type", String.valueOf(type));
		reuqestHashMap.put("now_page", String.valueOf(now_page));
		reuqestHashMap.put("page_size", "10");
		// The result arrives in Success or Failure, with Start and End around it showing and
		// hiding the progress dialog.
		request.StringRequestPost("/webservice/getMedicalRecordList", reuqestHashMap);
	}

	private void refreshListFinish() {
		// On page 1, the true variant runs only when getHeaderState returns 2; on later pages, the
		// false variant runs.
		if (now_page == 1) {
			if (listview.getHeaderState() == 2)
				listview.DownPullRefreshFinish(true);
		} else
			listview.DownPullRefreshFinish(false);
	}

	private void HandlerJson(JSONArray array) {
		// Runs here and again in End, so it also runs after a failed request.
		refreshListFinish();
		if (now_page == 1) {
			// Page 1 replaces rather than appends, so a refresh does not duplicate rows.
			recordList.clear();
		}
		// An empty page sets footer status 1 and adds no rows.
		if (array.length() < 1) {
			listview.setFooterStatus(1);
		}
		for (int i = 0; i < array.length(); i++) {
			recordList.add(array.optJSONObject(i));
		}
		adapter.notifyDataSetChanged();
		// Advanced after every success, even for an empty page.
		now_page++;
	}

	@Override
	public void onDestroyView() {
		mContext.unregisterReceiver(localReceiver);
		super.onDestroyView();
	}

	@Override
	public void Success(String url, JSONObject json) {
		LogUtil.logD("病历列表 type " + type + " ===== " + json.toString());
		// The server's now_page wins when present, and HandlerJson then increments it. For
		// example, a reply with now_page 2 makes the next load ask for page 3.
		now_page = json.optInt("now_page", now_page);
		HandlerJson(json.optJSONArray("list"));
	}

	@Override
	public void Failure(String url, String erreorCode, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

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
			// Any matching broadcast restarts from page 1 and replaces the list.
			now_page = 1;
			requestSevice();
		}
	}
}
