/*
 * Collects text, posts it to addPostReply with the ids taken from the intent extras, and closes on
 * success. initTitle labels btn_more as the send button, and ClickMore validates the text and
 * sends it. A progress dialog shows between Start and End.
 */
package com.quaneno.ld.mothercircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.Constants;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发表评论或回复：extras post_id、to_member_id、type（"1" 评论帖子，"2"/"3" 回复评论）、member_name，
 * 回复时还有 reply_id、parent_id。发送成功后以结果码 2 返回，调用方据此刷新评论。
 */
public class CommentActivity extends NewBaseActivity implements HttpRequestListener {

	private EditText et_comment;
	private HttpRequestUtils request;
	private String post_id, to_member_id, type, member_name, reply_id, parent_id;

	@Override
	protected int InitContentView() {
		return R.layout.activity_comment;
	}

	@Override
	protected void findId() {
		et_comment = (EditText) findView(R.id.et_comment);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		// getString with a default returns that default when a key is missing or null, so these
		// fields are never null.
		post_id = bundle.getString("post_id", "");
		to_member_id = bundle.getString("to_member_id", "");
		type = bundle.getString("type", "");
		member_name = bundle.getString("member_name", "");
		reply_id = bundle.getString("reply_id", "");
		parent_id = bundle.getString("parent_id", "");
		// The hint names the person being replied to; with no member_name it shows only the
		// prefix.
		et_comment.setHint("回复" + member_name);
		request = new HttpRequestUtils(this);
		request.SetListener(this);
	}

	@Override
	protected void initTitle() {
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("评论");
		btn_more.setText("发送");
	}

	/**
	 * 发送
	 */
	@Override
	public void ClickMore(View v) {
		// Trimmed so that whitespace-only input counts as empty and is rejected without a request.
		String content = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userid", Constants.userid);
		map.put("token", Constants.token);
		map.put("post_id", post_id);
		map.put("to_member_id", to_member_id);
		map.put("type", type);
		map.put("content", content);
		// Reply and parent ids are sent only when non-empty, so a top-level comment omits both
		// keys.
		if (!TextUtils.isEmpty(reply_id)) {
			map.put("reply_id", reply_id);
		}
		if (!TextUtils.isEmpty(parent_id)) {
			map.put("parent_id", parent_id);
		}
		request.StringRequestPost("/webservice/addPostReply", map);
	}

	@Override
	public void Success(String url, JSONObject obj) {
		// Acts only for the addPostReply URL, the one request this screen sends.
		if ("/webservice/addPostReply".equals(url)) {
			LogUtil.logD("评论成功=====" + post_id);
			Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
			// 结果码 2：评论成功
			setResult(2);
			// setResult comes before finish so that the caller receives code 2 when this screen
			// closes.
			finish();
		}
	}

	@Override
	public void Failure(String url, String code, String msg) {
		// The screen stays open on failure, so the text can be sent again.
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
