/*
 * Message-list screen: gives the conversationlist layout to the base activity, hides both "more"
 * controls in the title bar and sets the title to the word for messages.
 */
package io.rong.fast.activity;

import android.view.View;

import com.quaneno.ld.img.R;
import com.quaneno.msg.BaseActivity;

/**
 * 聊天 消息列表
 */
public class ConversationListActivity extends BaseActivity {
    @Override
    protected int InitContentView() {
        return R.layout.conversationlist;
    }

    @Override
    protected void findId() {

    }

    @Override
    protected void initTitle() {
        iv_more.setVisibility(View.GONE);
        tv_more.setVisibility(View.GONE);
        tv_title.setText("消息");
    }

    @Override
    protected void initData() {

    }
}
