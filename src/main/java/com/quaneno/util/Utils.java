package com.quaneno.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quaneno.ld.img.R;
import com.quaneno.ystb.LogUtil;
import com.unity3d.player.UnityPlayer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云即时通讯Sdk 工具类
 */
public class Utils {

    /**
     * 将消息格式化为json，系统消息同时弹出通知
     * 
     * @param message
     * @param context
     * @return
     */
    public static JSONObject handleMessage(Message message, Context context) {
        JSONObject jsonObject = new JSONObject();
        String comType;
        message.getUId();
        try {
            if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                JSONObject mObject = new JSONObject();
                mObject.put("title", "系统消息");
                mObject.put("content", getMsgContent(message.getContent()));
                Message.ReceivedStatus receivedStatus = message.getReceivedStatus();
                LogUtil.logD(receivedStatus.isMultipleReceive() + "asdfashajsdfasdjkfa1===" + receivedStatus.isRead() + "=====================================" + receivedStatus.getFlag());
                setNotification(context, mObject);
            }
            // 消息类型
            comType = judgeGetStringConversationType(message.getConversationType());
            jsonObject.put("ConversationType", comType);

            // Content
            jsonObject.put("Content", getMsgContent(message.getContent()));
            // MessageId
            jsonObject.put("MessageId", message.getMessageId());
            // SendTime
            jsonObject.put("SendTime", message.getSentTime());
            // SenderUserId
            jsonObject.put("SenderUserId", message.getSenderUserId());
            // TargetId
            jsonObject.put("TargetId", message.getTargetId());
            // MessageSentStatus
            jsonObject.put("MessageSentStatus", judgeSendState(message.getSentStatus()));
        } catch (JSONException e) {
            LogUtil.logD("JsonException :封装json数据数据出错了");
        }
        return jsonObject;
    }

    /**
     * 将融云Sdk中定义的会话类型枚举转换为本地会话类型字符串
     * 
     * @param com
     *            缓存消息的系统枚举类型
     * @return
     */
    public static String judgeGetStringConversationType(Conversation.ConversationType com) {
        if (com == Conversation.ConversationType.PRIVATE) {
            return "KJ_Private";
        }
        if (com == Conversation.ConversationType.CHATROOM) {
            return "KJ_ChatRoom";
        }
        if (com == Conversation.ConversationType.SYSTEM) {
            return "KJ_System";

        }
        return "KJ_Private";
    }

    /**
     * 根据本地json数据中的 消息Type 参数获取 会话类型 这边不能做反应消息类型的判断直接获取, 返回的一个是融云的类
     * 
     * @param type
     * @return
     */
    public static Conversation.ConversationType judgeGetConversationType(String type) {
        LogUtil.logD("type == + " + type);
        if ("KJ_Private".equals(type)) {
            return Conversation.ConversationType.PRIVATE;
        }

        if ("KJ_ChatRoom".equals(type)) {

            return Conversation.ConversationType.CHATROOM;
        }
        if ("KJ_System".equals(type)) {
            return Conversation.ConversationType.SYSTEM;
        }
        LogUtil.logD("type == +33 " + type);
        return null;
    }

    /**
     * 提取消息文本
     * 
     * @param content
     * @return
     */
    public static String getMsgContent(MessageContent content) {
        byte[] b = content.encode();
        String contString = new String(b);
        JSONObject obj;
        String conString = null;
        try {
            obj = new JSONObject(contString);
            LogUtil.logD("============obj.toString()========" + obj.toString());
            conString = obj.optString("content");
        } catch (JSONException e) {
            LogUtil.logE("Json数据解析异常，");
        }
        return conString;
    }

    /**
     * 会话列表的创建
     * 
     * @param con
     * @return
     */
    public static JSONObject handleConversation(Conversation con) {
        JSONObject ob = new JSONObject();
        try {
            // 会话标题
            ob.put("ConversationTitle", con.getConversationTitle());
            // 最后一条消息ID
            ob.put("LatestMessageId", con.getLatestMessageId());

            // 获取内容文本
            ob.put("LatestMessageContent", getMsgContent(con.getLatestMessage()));
            // 最后一条消息的用户名
            ob.put("SenderUserName", con.getSenderUserName());

            LogUtil.logE("c.getSenderUserName():" + con.getSenderUserName() + "---" + "obj.optString == " + ob.optString("SenderUserName"));
            // 未读消息数
            ob.put("UnreadMessageCount", con.getUnreadMessageCount());
            // 最后的会话时间
            ob.put("LatestSentTime", con.getSentTime());
            // 消息类型
            ob.put("ConversationType", judgeGetStringConversationType(con.getConversationType()));
            // MessageObjectName
            ob.put("MessageObjectName", con.getObjectName());
            // MentionedCount
            ob.put("MentionedCount", con.getMentionedCount());
            // 发送状态
            ob.put("MessageSentStatus", judgeSendState(con.getSentStatus()));
            // TargetId 会话ID
            ob.put("TargetId", con.getTargetId());
            // ConversationDraft
            ob.put("ConversationDraft", con.getDraft());
            // NotificationStatus
            ob.put("NotificationStatus", judgeNotificationStatus(con.getNotificationStatus()));
            // ReceivedMessageStatus
            ob.put("ReceivedMessageStatus", judgeReceivedMessageStatus(con.getReceivedStatus()));
            // ReceivedMessageTime
            ob.put("ReceivedMessageTime", con.getReceivedTime());
        } catch (JSONException e) {
            LogUtil.logE("JSONException:" + e.getMessage());
        }
        return ob;
    }

    /**
     * 会话通知状态，目前始终返回 0
     * 
     * @param no
     * @return
     */
    private static int judgeNotificationStatus(Conversation.ConversationNotificationStatus no) {
        return 0;
    }

    /**
     * 消息接收状态，目前始终返回 0
     * 
     * @param status
     * @return
     */
    private static int judgeReceivedMessageStatus(Message.ReceivedStatus status) {
        return 0;
    }

    /**
     * 会话 SendState<br>
     * 
     * @param s
     * @return
     */
    private static int judgeSendState(Message.SentStatus s) {
        int mSendState = 0;
        if (s == Message.SentStatus.CANCELED) {
            mSendState = 1;
        } else if (s == Message.SentStatus.FAILED) {
            mSendState = 2;
        } else if (s == Message.SentStatus.DESTROYED) {
            mSendState = 3;
        }

        return mSendState;
    }

    /**
     * 将格式化的时间转化为时间毫秒单位
     * 
     * @param datatime
     * @return
     */
    public static long string2Long(String datatime) {
        // 时间格式yyyy-MM-dd HH:mm:ss
        Calendar c = Calendar.getInstance();
        LogUtil.logD("datatime------------- = 多少a" + datatime);
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datatime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.getTimeInMillis();
    }

    /**
     * 显示通知消息
     * 
     * @param context
     * @param jsonObj
     */
    @SuppressWarnings("deprecation")
    public static void setNotification(Context context, JSONObject jsonObj) {
        String titel = "";
        String mContent = "";
        mContent = jsonObj.optString("content");
        titel = jsonObj.optString("title");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.quaneno.ld");
        intent.putExtra("number", 1);
        intent.putExtra("isCompress", true);
        intent.putExtra("isCut", true);
        PendingIntent pt = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(titel);
        builder.setContentText(mContent);
        builder.setContentIntent(pt);
        Notification notification = builder.getNotification();
        notification.icon = R.drawable.pic_dir;
        notification.tickerText = titel;
        notification.when = System.currentTimeMillis();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 设置默认声音
        notification.defaults |= Notification.DEFAULT_SOUND;
        // 设置默认震动
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // 设置默认闪灯
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(1, notification);

    }

    /**
     * 获取当前版本名
     * 
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        String version = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    public static int getVersionCode(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        int versionCode = 0;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * 安装apk
     * 
     * @param mActivity
     */
    public static void install(Context mActivity, String str) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + str), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * 进度百分比计算
     * 
     * @param current
     * @param total
     * @return
     */
    public static String getPercent(long current, long total) {
        DecimalFormat df = new DecimalFormat("#0.00%");

        String result = df.format(current * 1.0 / (total * 1.0));
        System.out.println(result);
        return result;
    }

    /**
     * 更新数据的接口
     * 
     * @param GameobjectName
     * @param CallbackName
     * @param OperationId
     */
    public static void SendMsgToUnityUpdateData(String GameobjectName, String CallbackName, String OperationId) {

        JSONObject obj = initJson(OperationId, "2", new JSONObject());

        LogUtil.logD("发送到工作站刷新数据 ================= " + obj.toString());
        SendMsgToUnity(GameobjectName, CallbackName, obj);
    }

    /**
     * 特性获取本地图文会诊未读消息数量
     * 
     * @param GameobjectName
     * @param CallbackName
     * @param OperationId
     * @param groupId
     */
    public static void GetUnReadMsgNumberByGroup(String GameobjectName, String CallbackName, String OperationId, String groupId) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray lists = new JSONArray();

            JSONArray array = new JSONArray(groupId);
            for (int i = 0; i < array.length(); i++) {
                JSONObject ob = new JSONObject();
                groupId = array.getString(i);
                ob.put(groupId, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, groupId));
                lists.put(ob);
            }

            obj.put("list", lists);
            JSONObject jsonObj = initJson(OperationId, "0", obj);
            LogUtil.logD("发送医生工作站未读消息数 ================= " + jsonObj.toString());
            SendMsgToUnity(GameobjectName, CallbackName, jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void GetDocUnreadMsgNumber(String GameobjectName, String CallbackName, String OperationId, String parent, String scuess) {
        if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(CallbackName) || TextUtils.isEmpty(OperationId)) {
            return;
        }
        String doctorId;
        String KEY_DOCTOR = "doctor_id";

        String KEY_GROUP = "rc_group_id";

        JSONArray jsonArray = null;
        JSONArray groupArray = null;
        int freeUnread = 0;
        int recordUn = 0;

        try {
            JSONObject parentObj = new JSONObject(parent);

            // doctor （免费会诊）
            jsonArray = parentObj.optJSONArray("list");
            groupArray = parentObj.optJSONArray("group_list");

            JSONObject totalObj = new JSONObject();
            JSONArray jsonBackAry = new JSONArray();

            JSONObject perJosn = null;

            JSONArray jarray = new JSONArray();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    perJosn = jsonArray.getJSONObject(i);
                    doctorId = perJosn.optString(KEY_DOCTOR);
                    int num = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, doctorId);
                    freeUnread += num;
                    JSONObject ob = new JSONObject();
                    ob.put(doctorId, num);
                    JSONObject sub = new JSONObject();
                    sub.put("memberUnread", ob);
                    sub.put("doctor_id", doctorId);
                    jsonBackAry.put(sub);
                }

            }
            if (groupArray != null) {
                for (int i = 0; i < groupArray.length(); i++) {
                    perJosn = groupArray.getJSONObject(i);
                    doctorId = perJosn.optString(KEY_GROUP);
                    int num = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, doctorId);

                    recordUn += num;
                    JSONObject ob = new JSONObject();
                    ob.put(doctorId, num);
                    JSONObject sub = new JSONObject();
                    sub.put("memberUnread", ob);
                    sub.put("doctor_id", doctorId);
                    jarray.put(sub);
                }

            }

            totalObj.put("List", jsonBackAry);
            totalObj.put("groupList", jarray);
            int unReadMsgCount = freeUnread + recordUn;
            totalObj.put("totle", unReadMsgCount);
            totalObj.put("freeUnRead", freeUnread);
            totalObj.put("RecordsUnRead", recordUn);

            LogUtil.logD("totalUnradObj ================= " + totalObj.toString());

            JSONObject jsonObj = initJson(OperationId, scuess, totalObj);
            SendMsgToUnity(GameobjectName, CallbackName, jsonObj);
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    private static void SendMsgToUnity(String GameobjectName, String CallbackName, JSONObject obj) {
        UnityPlayer.UnitySendMessage(GameobjectName, CallbackName, obj.toString());
    }

    /**
     * @param OperationId
     *        标识ID
     * @param result
     *        成功或者是失败
     * @param object 
     *        数据
     * @return JSONObject
     */
    private static JSONObject initJson(String OperationId, String result, Object object) {
        JSONObject json = new JSONObject();
        try {
            json.put("OperationId", OperationId);
            json.put("Data", object);
            json.put("Result", result);

        } catch (JSONException e) {
            LogUtil.logE("jsonData 赋值异常");
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 处理PopupWindow背景，
     * 
     * @param view
     * @param window
     */
    public static void SetPopupWindowLayout(View view, PopupWindow window) {
        // 半透明黑色背景
        int alpha = 0xA0 << 24;
        window.setBackgroundDrawable(new ColorDrawable(alpha));
        window.setContentView(view);
        // 设置弹窗的宽和高
        window.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        window.setHeight(WindowManager.LayoutParams.FILL_PARENT);

        window.setAnimationStyle(R.style.top_popwp_anim_style);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
    }
}
