/*
 * Static wrappers over the RongIMClient singleton for sending text, reading and deleting
 * conversations and messages, and joining or leaving chat rooms. String type tags become
 * ConversationType values, either through Utils.judgeGetConversationType or the fixed checks in
 * getMessageRecordList, and results come back only through the callbacks the caller passes in.
 * handlerDoctorGroupMsg turns a fetched message list into JSON objects with id, time, sender,
 * target and a content summary.
 */
package com.quaneno.msg;

import com.quaneno.util.Utils;
import com.quaneno.ystb.LogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendAndReceiveMsg {


    /**
     *  发送消息
     * @param msgType
     *    消息类型，由 Utils.judgeGetConversationType 转换为会话类型
     * @param targetId
     *    对方的Id
     * @param msg
     *      消息
     * @param callback
     *        发送消息回调  (成功 ，失败)
     */
    public static void sendMsg(String msgType ,  String targetId , String msg , RongIMClient.SendMessageCallback callback){

        // A null conversion ends the call after a log line without invoking callback, so the
        // caller hears nothing back.
        Conversation.ConversationType conversationType = Utils.judgeGetConversationType(msgType);
        if (conversationType == null)
        {
            LogUtil.logD("发送失败，消息类型异常错误");
            return;
        }
        // The text is wrapped with TextMessage.obtain; the same text and a fixed notice string are
        // also passed on to the client.
        RongIMClient.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(msg), msg, "您有新的消息",  callback);

    }

    public static void getConversation(RongIMClient.ResultCallback<List<Conversation>> resultCallback) {
        RongIMClient.getInstance().getConversationList(resultCallback);
    }

    /**
     * 获取历史记录
     * @param msgType
     *    "KJ_System" ---（系统）
     *    "KJ_Private" ---（个人），其他类型也按个人处理
     * @param targetId      对方的Id
     * @param count  获取条数
     * @param callback   返回的数据
     */
    public static void getMessageRecordList(String msgType, String targetId, int count, final RongIMClient.ResultCallback<List<Message>> callback){
        Conversation.ConversationType conversationType = null ;
        // Null and unrecognized tags fall to PRIVATE; calling equals on the literal keeps a null
        // msgType from throwing.
        if ("KJ_Private".equals(msgType))
        {
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        else if ("KJ_System".equals(msgType)) {
            conversationType = Conversation.ConversationType.SYSTEM;
        }
        else {
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, count, callback);
    }

    /**
     *  删除某个单聊会话
     * @param msgType
     *    未使用，始终按个人会话处理
     * @param targetId         对方的id
     * @param callback          回调接口
     */
    public static void deleteConversationOne( String msgType, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        // msgType is not read; the private conversation with targetId is the one removed.
        Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        RongIMClient.getInstance().removeConversation(conversationType  , targetId , callback);
    }

    /**
     *  将某会话的消息设置为已读状态
     * @param msgType
     *    消息类型，由 Utils.judgeGetConversationType 转换为会话类型
     * @param targetId
     * @param callback
     */
    public static void clearAllMessagesUnreadStatus( String msgType, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        // The converted type goes to the client as is, null included; there is no early return as
        // in sendMsg.
        Conversation.ConversationType conversationType = Utils.judgeGetConversationType(msgType);
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType , targetId , callback);
    }

    /**
     *  删除消息
     * @param messageId
     * @param callback
     */
    public static void deleteOneMessage(int[] messageId, RongIMClient.ResultCallback<Boolean> callback) {
        // The whole id array goes to the client in one call.
        RongIMClient.getInstance().deleteMessages(messageId  , callback);
    }

    /**
     *  删除某会话的全部消息
     * @param conversationType
     * @param targetId
     * @param callback
     */
    public static void deleteAllMessage( Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        // Takes the ConversationType directly rather than a string tag.
        RongIMClient.getInstance().clearMessages(conversationType , targetId , callback);
    }

    /**
     *  进入一个聊天室
     * @param targetId
     * @param defMessageCount
     * @param callback
     */
    public static void joinChatRoom(String  targetId, int defMessageCount, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().joinChatRoom(targetId , defMessageCount , callback);
    }

    /**
     *  退出一个聊天室
     * @param targetId
     * @param callback
     */
    public static void quitChatRoom(String targetId, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(targetId , callback );
    }



    public static void  deleteAllConversation() {
    }

    public static ArrayList<JSONObject> handlerDoctorGroupMsg(List<Message> resultMessage)
    {
        ArrayList<JSONObject> list =new  ArrayList<JSONObject>();
        // An empty list yields an empty result; the list is read by index, one JSON object per
        // message.
        for (int i = 0; i < resultMessage.size(); i++) {
            Message message = resultMessage.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("MessageId" ,message.getMessageId());
                jsonObject.put("SendTime" , message.getSentTime());
                jsonObject.put("SenderUserId", message.getSenderUserId());
                jsonObject.put("TargetId"  , message.getTargetId());

                // Images and voice get fixed placeholder texts; content types other than these and
                // text get no Content key at all.
                if (message.getContent() instanceof ImageMessage){
                    LogUtil.logD("图片消息================");
                    jsonObject.put("Content", "[图片]");

                }else if (message.getContent() instanceof VoiceMessage) {
                    LogUtil.logD("语音消息================");
                    jsonObject.put("Content", "[语音]");

                } else if (message.getContent() instanceof TextMessage) {//文字消息
                    // The encoded content is parsed back as JSON to read its "content" field, and
                    // optString gives "" when that field is absent; new String uses the platform
                    // default charset.
                    byte[] data = message.getContent().encode();
                    String json = new String(data);
                    JSONObject contentJson = new JSONObject(json);
                    LogUtil.logD("文本消息================" + contentJson.optString("content"));
                    jsonObject.put("Content", contentJson.optString("content"));

                }
                // Adding inside the try means a message that throws anywhere above is left out,
                // while the empty catch lets the loop go on with the next one.
                list.add(jsonObject);

            }catch (Exception e){
            }
        }
        return list ;
    }
}
