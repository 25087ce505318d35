/*
 * An Android service that keeps the latest cumulative step-counter reading and posts it to a
 * server every 20 seconds when it has changed. It also turns incoming RongIM messages into system
 * notifications while the app is not in the foreground. onCreate registers the sensor and message
 * listeners, onStartCommand starts the one upload Timer, and onDestroy undoes all three. The
 * sensor callback writes AllNumber and the Timer thread reads it. A bound client can get the
 * instance through Binder and set a Callback that sees every received message.
 */
package com.quaneno.ld;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quaneno.util.Constants;
import com.quaneno.util.VolleyUtil;
import com.quaneno.ystb.LogUtil;

import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionService extends Service implements SensorEventListener {


    /**
     * Stays -1 until the first TYPE_STEP_COUNTER event. That sensor reports steps since device
     * boot, so this is a running total, not a per-session count.
     */
    private float AllNumber = -1 ;        //总步数
    /**
     * Last total handed to requestSevice. Because it starts at -1 like AllNumber, ticks before the
     * first sensor event upload nothing.
     */
    private float alradeLoadNumber = -1 ; //已经上传得总步数
    private static final int sensorTypeC = Sensor.TYPE_STEP_COUNTER;
    SensorManager mSensorManager ;
    Sensor mStepCount;
    Sensor mStepDetector;

    /**
     * Stays null until a bound client calls setCallback. While it is null, received messages only
     * lead to notifications.
     */
    private Callback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logD("onCreate() executed");
        RongIMClientWrapper.setOnReceiveMessageListener(new MyReceiveMessageListener());

       init();
    }

    /**
     * Both sensors use SENSOR_DELAY_FASTEST, but onSensorChanged keeps only step-counter events.
     */
    private void init() {
        // 获取传感器对象
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 计步传感器类型 Sensor.TYPE_STEP_COUNTER
        mStepCount = mSensorManager.getDefaultSensor(sensorTypeC);
        // 计步传感器类型 Sensor.TYPE_STEP_DETECTOR
        mStepDetector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);

        // 注册事件 获取步数
        mSensorManager.registerListener(MotionService.this, mStepDetector, SensorManager.SENSOR_DELAY_FASTEST);//速度最快
        // 注册事件 传感器类型：step_count
        mSensorManager.registerListener(MotionService.this, mStepCount, SensorManager.SENSOR_DELAY_FASTEST);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logD("onStartCommand() executed");
        // The first start command schedules the upload Timer; later ones find it running.
        startUploadTimer();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD("onDestroy() executed");
        //解除监听器
        mSensorManager.unregisterListener(MotionService.this, mStepDetector);
        mSensorManager.unregisterListener(MotionService.this, mStepCount);
        RongIMClientWrapper.setOnReceiveMessageListener(null);
        // The Timer exists only if onStartCommand ran, so a service that was only bound has none
        // to cancel.
        if (uploadTimer != null) {
            uploadTimer.cancel();
        }
    }

    private Timer uploadTimer;

    /**
     * The null check keeps repeated start commands from scheduling a second Timer. The task first
     * runs after 1 s, then every 20 s on the Timer's own thread.
     */
    private void startUploadTimer() {
        if (uploadTimer != null) {
            return;
        }
        uploadTimer = new Timer();
        uploadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The server is called only when the total changed since the last tick. For
                // example, a total of 1200 against a sent 1150 stores 1200 and posts, and the next
                // tick, still at 1200, skips. The mark is updated before the request is sent, so a
                // failed post is not repeated until the count moves again.
                if(alradeLoadNumber != AllNumber){
                    alradeLoadNumber =  AllNumber;
                    LogUtil.logD("MainActivity =============十分钟了哦 ==== 步数发生了变化了 === "+ alradeLoadNumber);
                    requestSevice();
                }else{
                    LogUtil.logD("MainActivity =============十分钟了哦,但是呢，步数没有发生啥子好的变化");
                }
            }
        }, 1000, 20000);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // values[0] is the cumulative count, so each event replaces the previous total rather than
        // adding to it.
        if (event.sensor.getType() == sensorTypeC) {
                AllNumber = event.values[0];
        }
    }





    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /**
     * 上传到服务器
     */
    private void requestSevice() {

        // Volley calls getParams when it builds the body, so AllNumber is read at that point,
        // possibly after the tick that triggered the upload.
        Uri uri = Uri.parse(Constants.url);
        Uri.Builder builder = uri.buildUpon();
        StringRequest request = new StringRequest(Request.Method.POST, builder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.logD("请求成功==============" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.logD("请求失败==============" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The inner map's toString() is sent as one form field named action, e.g.
                // {steps=1200.0, type=2, ...}. HashMap order is unspecified, and steps has a
                // decimal because AllNumber is a float.
                HashMap<String, String> stepData = new HashMap<>();
                HashMap<String, String> params = new HashMap<>();
                stepData.put("userid", Constants.userid);
                stepData.put("token", Constants.token);
                stepData.put("type", "2");
                stepData.put("steps", String.valueOf(AllNumber));
                params.put("action", stepData.toString());
                LogUtil.logD("=========" + stepData.get("steps"));
                return params;
            }
        };
        // 10 s timeout, one retry, and backoff multiplier 1, so the retry waits just as long.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        VolleyUtil.getInstance(this).addToRequestQueue(request);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        /**
         * Called for each received message, before the system-type and foreground checks, with the
         * listener's left value passed through unchanged.
         */
        public void onDataChange(Message data, int left);
    }

    /**
     * Returned from onBind so a bound client can reach this instance, e.g. to call setCallback.
     */
    public class Binder extends android.os.Binder {
        public MotionService getService() {
            return MotionService.this;
        }
    }

    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {

            LogUtil.logD("收到朋友发来的消息了 ++1 "+message.getConversationType());
            LogUtil.logD("收到朋友发来的消息了2"+"message.getContent().toString()");
            if(callback!=null) {
                LogUtil.logD("收到朋友发来的消息了callback ++ ");
                callback.onDataChange(message,left);
            }
            LogUtil.logD("收到朋友发来的消息了callback111 ++ "+callback);
            // System conversation messages return false with no notification. All others return
            // true, whether or not a notification is shown.
            if (Conversation.ConversationType.SYSTEM == message.getConversationType()) {
                return false;
            }else {
                // A notification appears only when the app's process is not in the foreground. In
                // the foreground, nothing beyond logging happens.
                boolean onAppOnForeground = isAppOnForeground(getApplicationContext());
                if (!onAppOnForeground) {
                    LogUtil.logD("===========不在前台");
                    byte[] encode = message.getContent().encode();
                    String jsonRes = new String(encode);
                    if(message.getContent() instanceof ImageMessage ){
                        LogUtil.logD("图片消息来了================");
                        showMsgNotification(message, "图片");
                    }else if(message.getContent() instanceof VoiceMessage){
                        LogUtil.logD("语音消息来了================");
                        showMsgNotification(message,"语音");
                        byte[] encode1 = message.getContent().encode();
                    }else {
                        if(message.getContent() instanceof TextMessage){
                            LogUtil.logD("文本消息来了================");
                        }
                        // Other content, text included, is parsed from its encoded JSON bytes and
                        // its content field is shown. If parsing fails, no notification appears.
                        try {
                            JSONObject jsonObject = new JSONObject(jsonRes);
                            showMsgNotification(message,jsonObject.optString("content"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LogUtil.logD("===================在前台");
                }
            }
            return true;
        }

    }


    /**
     * The app counts as foreground only if some running process has exactly the package name and
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Posts under id 1, so each new notification replaces the one before. Tapping it opens the
     * package's launch activity with the extras number, isCompress and isCut.
     */
    public void setNotification(String title, String content) {


        String packageName = "com.quaneno.ld";

        Intent appIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        appIntent.putExtra("number", 1);
        appIntent.putExtra("isCompress", true);
        appIntent.putExtra("isCut", true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();

        notification.icon = com.quaneno.ld.img.R.drawable.pic_dir;
        notification.tickerText = title;
        notification.when = System.currentTimeMillis();
        // Plain assignment resets flags to auto-cancel only, and the next line adds lights. The
        // defaults ask for the system's lights, sound and vibration.
        notification.flags = Notification.FLAG_AUTO_CANCEL;


        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        //添加灯光、声音和震动
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(1, notification);

    }



    private void showMsgNotification(Message message, String content) {
        String title = "新消息";
        // The title falls back to 新消息 when the message carries no user info.
        if(message.getContent().getUserInfo()!=null){
            title = message.getContent().getUserInfo().getName();
        }
        setNotification(title,content);
    }
}
