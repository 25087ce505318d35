/*
 * Shows a single row that opens SelectChatBgActivity for the chat id taken from the "id" extra.
 * When the returned activity reports result code 1, this page closes itself as well. An empty chat
 * id shows a toast and finishes at setup.
 */
package io.rong.fast.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.msg.BaseActivity;
import com.quaneno.ystb.LogUtil;

/**
* 聊天更多跳转页
**/
public class SelectChatMoreActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_select_bg;
	
	@Override
	protected int InitContentView() {
		return R.layout.activity_select_chat_more;
	}
	
	@Override
	protected void findId() {
		
		rl_select_bg = (RelativeLayout)findView(R.id.rl_select_bg);
		rl_select_bg.setOnClickListener(this);
		
	}
	@Override
	protected void initTitle() {
		iv_more.setVisibility(View.GONE);
		tv_more.setVisibility(View.GONE);
		tv_title.setVisibility(View.VISIBLE);
		
		tv_title.setText("聊天背景");
	}
	private String chatId;
	@Override
	protected void initData() {
		chatId = getIntent().getStringExtra("id");
		if(TextUtils.isEmpty(chatId)) {
			Toast.makeText(SelectChatMoreActivity.this, "抱歉，选择异常，请稍候重试", Toast.LENGTH_SHORT).show();
			finish();
		}
		
	}
	@Override
	public void onClick(View v) {
		LogUtil.logD("点击了1111");
		switch (v.getId()) {
		case R.id.rl_select_bg:
			Intent intent = new Intent(this,SelectChatBgActivity.class);
			intent.putExtra("id", chatId);
			// Request code 0 is not checked on return; onActivityResult looks only at resultCode.
			startActivityForResult(intent,0);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 1){
			finish();
		}
		
	}
	
	
	
}
