/*
 * Shows one comment and the replies beneath it. The header is filled from the JSON passed in the
 * "comment" extra, and the replies are loaded page by page from /webservice/getPostReply.
 * HttpRequestUtils calls back into Start, Success, Failure and End, and Success routes each
 * response by its URL to either the reply list or the thumb-up state. commentInfo is shared by the
 * header, the thumb-up toggle and the reply button, and it is edited locally after each successful
 * action. initData writes into views that Initheader creates, so findId must run before initData.
 */
package com.quaneno.ld.mothercircle;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.adapter.LastCommentAdapter;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.ld.view.LoadMoreListView;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.TextSetUtil;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastCommentActivity extends NewBaseActivity implements View.OnClickListener, HttpRequestListener {

	private LoadMoreListView lv_last_comment;
	private List<JSONObject> commentList;
	private View headerView;
	ImageView iv_user;
	TextView tv_comment_number, tv_name, tv_thumbup_number, tv_time, tv_comment_content;
	ImageView iv_comment, iv_thumbup;
	LinearLayout ll_img, ll_comment, ll_thumbup;

	private LastCommentAdapter adapter;
	private HttpRequestUtils request;

	/**
	 * Next page to request. It starts at 1 and showReplies increments it after each response, even
	 * when the response holds no rows. onActivityResult sets it back to 1, which makes showReplies
	 * clear the list.
	 */
	private int now_page = 1;
	public JSONObject commentInfo;
	public String post_id;
	public String parent_id;

	@Override
	protected int InitContentView() {
		return R.layout.activity_last_comment;
	}

	@Override
	protected void initData() {
		// A missing extra is read as an empty string. If "comment" is empty or not valid JSON, the
		// JSONException is swallowed, commentInfo stays null, and the header fields are left unset.
		Bundle bundle = getIntent().getExtras();
		post_id = bundle.getString("post_id", "");
		parent_id = bundle.getString("parent_id", "");
		String JSONstr = bundle.getString("comment", "");
		try {
			commentInfo = new JSONObject(JSONstr);
			LogUtil.logD("commentInfo ==================== " + commentInfo.toString());
			GlideUtils.loadImageViewLoding(this, Constants.IMAGE_SEBER_API + commentInfo.optString("imgurl"), iv_user,
					R.drawable.icon_user_head, R.drawable.icon_user_head, false);
			tv_comment_number.setText(commentInfo.optString("reply_count"));
			tv_comment_content.setText(commentInfo.optString("content"));
			tv_name.setText(commentInfo.optString("member_name"));
			tv_thumbup_number.setText(commentInfo.optString("zan_count"));
			tv_time.setText(commentInfo.optString("re_time"));

			if ("1".equals(commentInfo.optString("is_zan"))) {
				iv_thumbup.setImageResource(R.drawable.icon_already_thumbup);
			} else if ("0".equals(commentInfo.optString("is_zan"))) {
				iv_thumbup.setImageResource(R.drawable.icon_no_thumbup);
			}

			JSONArray imgList = commentInfo.optJSONArray("imageList");
			if (imgList != null && imgList.length() > 0) {
				ll_img.setVisibility(View.VISIBLE);
				showCommentImg(imgList);
			} else {
				ll_img.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
		}

		// The list is created after the header is filled but before the first request, because
		// showReplies writes into it.
		commentList = new ArrayList<JSONObject>();
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		requestComment();
	}
	/**
	 * Adds one ImageView per entry, capping each size at half the screen. For example, on a
	 * 1080x1920 screen an 800x600 image gets 540x600, because the width is capped at 540 and 600
	 * is under the height cap of 960.
	 */
	private void showCommentImg(JSONArray imgAarry){		
		// Clearing first stops a repeated call from stacking a second set of images.
		ll_img.removeAllViews();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		for (int i = 0; i < imgAarry.length(); i++) {
			int width = dm.widthPixels / 2;
			int height = dm.heightPixels / 2;
			try {
				JSONObject imgObj = imgAarry.getJSONObject(i);
				width = imgObj.optInt("width") < width ? imgObj.optInt("width") : width;
				height = imgObj.optInt("height") < height ? imgObj.optInt("height") : height;
				LogUtil.logD(width+"====width=============height===="+height);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

				String url = Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API + imgObj.optString("image");
				ImageView img = new ImageView(this);
				
				// Each image gets its own one-item list, so the pager opens on that image alone at
				// index 0 rather than on the whole set.
				final ArrayList<String> imgUrl = new ArrayList<String>();
						
				imgUrl.add(url);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setLayoutParams(params);
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LastCommentActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", imgUrl);						
						intent.putExtra("image_index", 0);
						startActivity(intent);
					}
				});
				GlideUtils.loadImageView(this, url, img);
				ll_img.addView(img);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	protected void initTitle() {
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("评论详情");
		btn_more.setVisibility(View.GONE);
	}

	@Override
	protected void findId() {
		Initheader();
		lv_last_comment = (LoadMoreListView) findView(R.id.lv_last_comment);
		lv_last_comment.setFooterViewType(1);
		// The header is added here, before showReplies first calls setAdapter, which older
		// ListView versions require.
		lv_last_comment.addHeaderView(headerView);
		lv_last_comment.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

			@Override
			public void OnLoadMore() {
				// Paging uses the current now_page, which showReplies has already advanced past
				// the last page loaded.
				requestComment();
			}
		});

		lv_last_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view, so list items are shifted by one
				if (position == 0 || position > commentList.size()) {
					return;
				}
				JSONObject comment = commentList.get(position - 1);
				Intent intent = new Intent(LastCommentActivity.this, CommentActivity.class);
				intent.putExtra("post_id", post_id);
				intent.putExtra("to_member_id", comment.optString("member_id"));
				// The reply targets the tapped row's author, id and member_name.
				intent.putExtra("type", "3");
				intent.putExtra("member_name", comment.optString("member_name"));
				intent.putExtra("reply_id", comment.optString("id"));
				intent.putExtra("parent_id", comment.optString("parent_id"));
				// Request code 4 is matched in onActivityResult, which reacts only when
				// CommentActivity returns result 2.
				startActivityForResult(intent, 4);
			}
		});
	}

	private void Initheader() {
		headerView = View.inflate(this, R.layout.header_last_comment, null);
		iv_user = (CircleImageView) headerView.findViewById(R.id.avatar_headimg_main);
		ll_img = (LinearLayout) headerView.findViewById(R.id.ll_img);
		tv_comment_number = (TextView) headerView.findViewById(R.id.tv_comment_number);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_thumbup_number = (TextView) headerView.findViewById(R.id.tv_thumbup_number);
		tv_time = (TextView) headerView.findViewById(R.id.tv_time);
		tv_comment_content = (TextView) headerView.findViewById(R.id.tv_comment_content);
		TextSetUtil.settingSize(this, tv_comment_content);
		iv_comment = (ImageView) headerView.findViewById(R.id.iv_cpmment);
		iv_thumbup = (ImageView) headerView.findViewById(R.id.iv_thumbup);
		ll_comment = (LinearLayout) headerView.findViewById(R.id.ll_comment);
		ll_thumbup = (LinearLayout) headerView.findViewById(R.id.ll_thumbup);
		ll_comment.setOnClickListener(this);
		ll_thumbup.setOnClickListener(this);
	}

	// 请求评论列表
	private void requestComment() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", Constants.userid);
		map.put("token", Constants.token);
		map.put("post_id", post_id);
		map.put("type", "1");
		map.put("parent_id", parent_id);
		map.put("now_page", String.valueOf(now_page));
		map.put("page_size", Constants.page_size);
		request.StringRequestPost("/webservice/getPostReply", map);
	}

	/**
	 * The like targets the header comment, so reply_id is parent_id. "type" is sent only on the
	 * add call.
	 */
	private void requestThumpUp(boolean isThumpUp) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", Constants.userid);
		map.put("token", Constants.token);
		map.put("post_id", post_id);
		map.put("reply_id", parent_id);
		if (isThumpUp)
			map.put("type", "2");
		String url = isThumpUp ? "/webservice/addPostZan" : "/webservice/deletePostZan";
		request.StringRequestPost(url, map);
	}

	@Override
	public void ClickBack(View v) {
		// Returns result 2 so the caller can tell this screen was left through the back button.
		setResult(2);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_comment:
			Intent intent = new Intent(LastCommentActivity.this, CommentActivity.class);
			intent.putExtra("post_id", post_id);
			intent.putExtra("to_member_id", commentInfo.optString("member_id"));
			intent.putExtra("type", "3");
			intent.putExtra("member_name", commentInfo.optString("member_name"));
			// The header reply uses parent_id for both reply_id and parent_id, while a tapped row
			// sends its own id.
			intent.putExtra("reply_id", parent_id);
			intent.putExtra("parent_id", parent_id);
			startActivityForResult(intent, 4);
			break;
		case R.id.ll_thumbup:
			// Any is_zan value other than "1" or "0" makes the tap do nothing.
			if ("1".equals(commentInfo.optString("is_zan"))) {// 已赞，取消赞
				requestThumpUp(false);
			} else if ("0".equals(commentInfo.optString("is_zan"))) {
				requestThumpUp(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The local count here is commentInfo.reply_count plus one. For example, a reply_count of
		// 4 shows 5 straight away.
		if (requestCode == 4 && resultCode == 2) {// 评论成功
			// The reply count is bumped locally instead of being fetched again. The list then
			// reloads from page 1, and showReplies clears it there.
			int reply_count = commentInfo.optInt("reply_count");
			now_page = 1;
			reply_count += 1;
			try {
				commentInfo.put("reply_count", reply_count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv_comment_number.setText(String.valueOf(reply_count));
			requestComment();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void Success(String requstUrl, JSONObject jo) {
		// Dispatch depends on these strings matching the URLs passed to StringRequestPost. Other
		// URLs are ignored.
		if ("/webservice/getPostReply".equals(requstUrl)) {
			showReplies(jo.optJSONArray("list"));
		} else if ("/webservice/addPostZan".equals(requstUrl)) {
			showThumbUp(true);
		} else if ("/webservice/deletePostZan".equals(requstUrl)) {
			showThumbUp(false);
		}
	}

	/**
	 * Updates the icon, the count and commentInfo from the server's success alone. Unliking from 0
	 * would show -1.
	 */
	private void showThumbUp(Boolean isThumbup) {
		int zan_count = commentInfo.optInt("zan_count");
		if (isThumbup) {
			iv_thumbup.setImageResource(R.drawable.icon_already_thumbup);
			zan_count += 1;
			try {
				commentInfo.put("is_zan", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			iv_thumbup.setImageResource(R.drawable.icon_no_thumbup);
			zan_count -= 1;
			try {
				commentInfo.put("is_zan", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			commentInfo.put("zan_count", zan_count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv_thumbup_number.setText(String.valueOf(zan_count));
	}

	private void showReplies(JSONArray jsonArray) {
		LogUtil.logD("最里面层评论成功==" + jsonArray.toString());

		// For pages after the first, the load-more footer is closed. For page 1 the old rows are
		// dropped, so a reload does not duplicate them.
		if (now_page != 1)
			lv_last_comment.refreshFinish();
		else
			commentList.clear();

		// An entry that is not a JSON object is skipped, and the rest are still added.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject;
			try {
				jsonObject = jsonArray.getJSONObject(i);
				commentList.add(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The adapter is created on the first response and given commentList. Later responses
		// change that list in place and only call notifyDataSetChanged.
		if (adapter == null) {
			adapter = new LastCommentAdapter(commentList, this);
			lv_last_comment.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// After a reload triggered by a reply, now_page goes from 1 to 2, so the next load-more
		// asks for page 2.
		now_page++;
	}

	@Override
	public void Failure(String requstUrl, String error, String desc) {
		// Only the server's description is shown. The list and now_page stay as they were, so a
		// later load-more retries the same page.
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void Start(String requstUrl) {
		// A HUD is shown for each request and removed in End.
		ProgressHUD.show(this, "", true, false, null);
	}

	@Override
	public void End(String requstUrl) {
		ProgressHUD.dismissHud();
	}
}
