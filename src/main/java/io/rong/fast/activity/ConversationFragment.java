/*
 * Shows one conversation as a list of text lines and sends typed text through RongIMClient.
 * onCreateView reads the conversation type and target id from the Uri, builds the list adapter
 * and, for a chat room, joins it. While the fragment is resumed, a receive listener is registered,
 * and each incoming message for this conversation triggers refreshMessages on the UI thread.
 * refreshMessages rebuilds the list from the latest messages and clears the unread state. A
 * successful send clears the input and reloads, and onDestroy leaves a joined chat room.
 */
package io.rong.fast.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.ystb.LogUtil;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话界面：显示会话消息，发送输入的文字。
 * 会话 Uri 取自参数 "uri"，没有时取 Activity 的 data：类型为最后一段路径，targetId 为查询参数。
 */
public class ConversationFragment extends DialogFragment {

    /**
     * Shows one display line per message, filled through adapter.
     */
    protected AutoRefreshListView mList;
    protected FrameLayout rc_content;
    protected RelativeLayout rl_msg_bg, rl_msg_chat, rl_cloth;
    protected ImageView iv_chat_show, iv_back, iv_arrow;
    protected TextView tv_msg;
    protected Button btn_cloth1, btn_cloth2, btn_cloth3, btn_show;
    protected EditText et_input;
    protected Button btn_send;
    protected boolean isUpdate;
    protected boolean clothIsShow;

    /**
     * Set once in onCreateView. Together with targetId it names the conversation for every client
     * call here.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Holds the display strings, oldest first.
     */
    private ArrayAdapter<String> adapter;

    public Uri getUri() {
        // Arguments take priority over the activity's data, so the fragment can be given its own
        // Uri.
        if (getArguments() != null && getArguments().getParcelable("uri") != null) {
            return getArguments().getParcelable("uri");
        }
        return getActivity().getIntent().getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getUri();
        // The last path segment must match an enum name in any letter case. For example, a Uri
        // ending in /private gives PRIVATE, while an unknown segment makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        // Null when the Uri has no targetId query parameter.
        targetId = uri.getQueryParameter("targetId");
        View view = inflater.inflate(R.layout.conversation_fragment, container, false);
        findVIewUiId(view);
        // Starts empty; refreshMessages fills it, first from onResume.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        mList.setAdapter(adapter);
        // Only chat rooms are joined, and onDestroy leaves them again.
        if (conversationType == Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().joinChatRoom(targetId, 10, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.logD("加入聊天室成功 " + targetId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A failed join only shows a dialog; the screen stays open.
                    onWarningDialog("加入聊天室失败");
                }
            });
        }
        return view;
    }

    /**
     * Looks up only the list, input and send button; the button sends the current input.
     */
    protected void findVIewUiId(View view) {
        mList = (AutoRefreshListView) view.findViewById(R.id.rc_list);
        et_input = (EditText) view.findViewById(R.id.rc_edit_text);
        btn_send = (Button) view.findViewById(R.id.rc_send_toggle);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    /**
     * 会话打开时收到本会话的新消息：在主线程刷新列表
     */
    private final RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            // Messages for other conversations are ignored. The refresh is posted with
            // runOnUiThread because the callback may arrive off the main thread.
            if (message.getConversationType() == conversationType && message.getTargetId().equals(targetId)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the whole list instead of appending only the new message.
                        refreshMessages();
                    }
                });
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Listening only while resumed keeps a paused fragment from refreshing. The reload here
        // picks up messages that arrived while paused.
        RongIMClientWrapper.addViewListener(receiveListener);
        refreshMessages();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, the reverse of the order in onResume.
        RongIMClientWrapper.removeViewListener(receiveListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Matches the join in onCreateView. A failure to leave is only logged.
        if (conversationType == Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().quitChatRoom(targetId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.logD("退出聊天室失败 " + errorCode);
                }
            });
        }
        super.onDestroy();
    }

    /**
     * 重新读取最近的消息（旧的在上），并把该会话的消息设为已读
     */
    protected void refreshMessages() {
        // Requests up to the latest 50 messages. The loop walks them from the end so the oldest
        // goes on top.
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, 50, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Cleared first so each refresh rebuilds the list instead of adding duplicates.
                adapter.clear();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    adapter.add(showText(messages.get(i).getContent()));
                }
                // Scrolls to the last, newest line.
                mList.setSelection(adapter.getCount() - 1);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.logD("获取消息失败 " + errorCode);
            }
        });
        // Runs alongside the load, not after it, and its outcome is ignored.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * A text message shows its text and an image message shows "[图片]". Every other content type,
     * and null content, shows "[语音]".
     */
    private String showText(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return content instanceof ImageMessage ? "[图片]" : "[语音]";
    }

    private void sendText() {
        String text = et_input.getText().toString();
        // Blank or whitespace-only input is not sent. Other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        RongIMClient.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), text, "您有新的消息", new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                // The input is cleared only after a successful send, so failed text stays for
                // another try.
                et_input.setText("");
                refreshMessages();
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                LogUtil.logD("发送失败 " + errorCode);
                // The list is reloaded on failure too, before the warning dialog appears.
                refreshMessages();
                onWarningDialog("消息发送失败");
            }
        });
    }

    public void onWarningDialog(String text) {
        // Uses the hosting activity as the dialog context, with a single "确定" button that only
        // closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage(text).setPositiveButton("确定", null).show();
    }
}
