/*
 * Shows a message screen with two entries that both open MyCommentOrCollectionActivity. findId
 * makes this activity the click listener of both views, and onClick picks the "type" extra from
 * the id of the view that was clicked.
 */
package com.quaneno.ld.mothercircle;

import android.content.Intent;
import android.view.View;

import com.quaneno.ld.img.R;
import com.quaneno.msg.NewBaseActivity;

/**
 * 宝蜜会消息：评论（type "1"）与点赞（type "2"）两个入口，打开 MyCommentOrCollectionActivity
 */
public class CommunityMsgActivity extends NewBaseActivity implements View.OnClickListener {

	@Override
	protected int InitContentView() {
		return R.layout.activity_community_msg;
	}

	@Override
	protected void findId() {
		View comment = findView(R.id.tv_msg_comment);
		View thumbup = findView(R.id.tv_msg_thumbup);
		comment.setOnClickListener(this);
		thumbup.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initTitle() {
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("消息");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, MyCommentOrCollectionActivity.class);
		// A click on any view other than the comment entry sends "2". In this screen that view is
		// the thumb-up entry.
		intent.putExtra("type", v.getId() == R.id.tv_msg_comment ? "1" : "2");
		startActivity(intent);
	}
}
