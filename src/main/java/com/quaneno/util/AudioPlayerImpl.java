/*
 * Plays one audio Uri at a time through a single shared MediaPlayer and passes playback events to
 * registered listeners, and each progress value also to a Unity object named by playRadio. play
 * resets the player, sets the source and prepares asynchronously. The prepared callback starts
 * playback and begins a progress loop on a background HandlerThread, which reposts itself every
 * 100 ms while the player is playing. The status field marks a pending prepare, mUri and mTag
 * describe what is loaded, and playNext/playPrevious step through a copied playlist by matching
 * each item's URL against mUri.
 */
package com.quaneno.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.ystb.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayerImpl implements IAudioPlayer {
    private static final String TAG = "AudioPlayerImpl";
    /**
     * Message code for the self-rescheduling progress tick; the worker handler acts on no other
     * value.
     */
    private static final int UPDATE_PROGRESS = 100;
    // Copy-on-write: listeners register on the main thread while the worker thread walks the set.
    private Set<IAudioPlayerListener> mPlayerListenerList = new CopyOnWriteArraySet<IAudioPlayerListener>();
    private Handler mWorkHandler;
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private Context mContext;

    private List<MusicBean> mPlayList = new ArrayList<>();

    /**
     * 0 while an asynchronous prepare is pending, 1 otherwise: play sets 0, and the prepared
     * callback, the error callback or an IOException in play set it back to 1.
     */
    private int status = 1;
    private Object mTag;
    /**
     * Unity target object, method and OperationId for progress messages; only playRadio sets them,
     * and later plain play calls keep the old values.
     */
    private String mUnityRecieverName;
    private String mUnityRecieverFunctionName;
    private String RadioStationPlayFromMobileId;

    /**
     * Holder-class idiom: the instance, with its worker thread and MediaPlayer, is built on the
     * first call, and class initialization guarantees it is built once.
     */
    public static AudioPlayerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Uri getCurrentUri() {
        return mUri;
    }

    //单例模式
    private static class SingletonHolder {
        private static final AudioPlayerImpl INSTANCE = new AudioPlayerImpl();
    }

    private AudioPlayerImpl() {
        // 工作线程使用后台优先级
        HandlerThread handlerThread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Nothing here quits this thread, so its looper keeps running and every progress tick is
        // handled on it.
        handlerThread.start();
        mWorkHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        {
                            // 处理进度变化
                            try {
                                // Example: position 30000 ms of a 120000 ms track gives 0.25. Once
                                // the player is paused, stopped or finished this branch is skipped
                                // and the loop ends, because the next tick is only scheduled here;
                                // resume restarts it.
                                if (mMediaPlayer.isPlaying()) {
                                    float progress = 1.0f * mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration();
                                    // Listeners receive onProgress on the worker thread, not on
                                    // the thread that called play.
                                    for (IAudioPlayerListener listener : mPlayerListenerList) {
                                        listener.onProgress(progress);
                                    }
                                    SendProgressToUnity(progress);
                                    startProcessProgress();
                                }
                            }catch(IllegalStateException e){
                                LogUtil.logE("AudioPlayerImpl handlepriogress "+e);
                            }
                        }
                        break;
                }
            }
        };
        //处理媒体播放类
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (IAudioPlayerListener listener : mPlayerListenerList) {
                    listener.onComplete();
                }

                // mUri stays set on completion, so isPrepare(uri) still matches the finished
                // track.
                mTag = null;
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // An error ends any pending prepare; clearing mUri makes isPlaying(uri),
                // isPrepare(uri) and the playlist lookups stop matching.
                status = 1;
                for (IAudioPlayerListener listener : mPlayerListenerList) {
                    listener.onError();
                }
                mUri = null;
                mTag = null;
                // Returning false makes MediaPlayer also invoke the completion listener, so
                // listeners get onError followed by onComplete.
                return false;
            }
        });

        /**
         * 异步准备完毕后开始播放并通知监听者
         */
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //准备完毕进行播放
                mMediaPlayer.start();
                LogUtil.logD("点击下一首7" + mPlayerListenerList.size());
                // status returns to 1 only after start, so getIsPrepareFinis reports true once
                // playback has begun.
                status = 1;
                for (IAudioPlayerListener listener : mPlayerListenerList) {
                    LogUtil.logD("点击下一首======sadfasdf====");
                    listener.onPrepared();
                }
                startProcessProgress();
            }
        });
    }

    @Override
    public void play(Context context, Uri uri, Object tag) {
        // The application context is kept so playNext and playPrevious can call play without a
        // context of their own.
        status = 0;
        mUri = uri;
        mTag = tag;
        mContext = context.getApplicationContext();
        try {
            LogUtil.logD("点击下一首3");
            // reset puts the player back in the idle state, which setDataSource requires even if a
            // track is playing or still preparing.
            mMediaPlayer.reset();
            LogUtil.logD("点击下一首4");
            mMediaPlayer.setDataSource(mContext, uri);
            LogUtil.logD("点击下一首5");

            // 异步准备，立即返回
            mMediaPlayer.prepareAsync();
            LogUtil.logD("点击下一首6");
        } catch (IOException e) {
            // Only IOException is caught; the state is rolled back to nothing loaded. Other
            // exceptions from the player reach the caller.
            mUri = null;
            status = 1;
            e.printStackTrace();
        }
    }

    public boolean getIsPrepareFinis() {
        LogUtil.logD("status ============================= " + status);
        // True when no prepare is pending (status 1), false between play and onPrepared or
        // onError.
        return status == 0 ? false : true;
    }

    public void playRadio(Context context, Uri uri, Object tag, String unityRecieverName, String unityRecieverFunctionName,
                          String OperationId) {
        // The Unity target is stored before playback starts, so the first progress tick already
        // carries it.
        mUnityRecieverName = unityRecieverName;
        mUnityRecieverFunctionName = unityRecieverFunctionName;
        RadioStationPlayFromMobileId = OperationId;
        play(context, uri, tag);
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void resume() {
        // The tick is posted with a 100 ms delay, so start has normally run by the time the
        // handler checks isPlaying.
        startProcessProgress();
        mMediaPlayer.start();
    }

    @Override
    public void stop() {
        mMediaPlayer.stop();
    }

    @Override
    public void release() {
        mUri = null;
        mMediaPlayer.release();
        mTag = null;
    }

    @Override
    public void seekTo(float progress) {
        // Maps a 0..1 fraction to milliseconds, e.g. 0.5 of a 200000 ms track seeks to 100000 ms;
        // a non-positive duration skips the seek.
        int duration = mMediaPlayer.getDuration();
        if (duration > 0) {
            mMediaPlayer.seekTo((int) (progress * duration));
        }
    }

    @Override
    public void registerListener(IAudioPlayerListener listener) {
        // The set ignores duplicate registrations, so each listener gets one call per event.
        mPlayerListenerList.add(listener);
    }

    @Override
    public void unregisterListener(IAudioPlayerListener listener) {
        mPlayerListenerList.remove(listener);
    }

    private void startProcessProgress() {
        mWorkHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100);
    }

    @Override
    public boolean isPlaying(Uri uri) {
        // True only if this Uri is the loaded one and the player is currently playing.
        return mUri != null && mUri.equals(uri) && mMediaPlayer.isPlaying();
    }

    public boolean isPrepare(Uri uri) {
        // Matches the loaded Uri whether it is preparing, paused or finished.
        return mUri != null && mUri.equals(uri);
    }

    public int getAudioSessionId(){
        return mMediaPlayer.getAudioSessionId();
    }

    @Override
    public boolean isPlaying() {
        try{
            return mMediaPlayer.isPlaying();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void playNext() {
        // The last index is never a match candidate, so on the last track, or when mUri is null or
        // not in the list, nothing plays; with 3 items and the current one at index 2 only indexes
        // 0 and 1 are checked. The next MusicBean becomes the tag.
        for (int i = 0; i < mPlayList.size() - 1; i++) {
            if (Uri.parse(mPlayList.get(i).getUrl()).equals(mUri) && (i < mPlayList.size() - 1)) {
                LogUtil.logD("点击下一首2");
                MusicBean music = mPlayList.get(i + 1);
                play(mContext, Uri.parse(music.getUrl()),music);
                break;
            }
        }
    }

    @Override
    public void playPrevious() {
        // Mirror of playNext scanning down to index 1, so on the first track or an unknown mUri
        // playback is left unchanged.
        for (int i = mPlayList.size() - 1; i >= 1; --i) {
            if (Uri.parse(mPlayList.get(i).getUrl()).equals(mUri) && (i > 0)) {
                MusicBean music = mPlayList.get(i - 1);
                play(mContext, Uri.parse(music.getUrl()),music);
                break;
            }
        }
    }

    public List<MusicBean> getPlayList() {
        // The field is initialized and never reassigned, so this returns the live internal list;
        // changes made through it affect playNext and playPrevious.
        if (mPlayList != null) {
            return mPlayList;
        }
        return null;
    }

    @Override
    public void setPlayList(List<MusicBean> playList) {
        // Copies the items, so later changes to the caller's list do not reach the player.
        mPlayList.clear();
        mPlayList.addAll(playList);
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public void clearListener() {
        mPlayerListenerList.clear();
    }


    /**
     * 向uinty 传递 播放进度数据
     *
     * @param progress
     */
    private void SendProgressToUnity(float progress) {
        try {
            // Sends {"OperationId": id, "Data": {"progress": p, "type": 0}, "Result": "0"}. Any
            // exception is swallowed, so the progress handler still schedules its next tick.
            JSONObject jsnobject = new JSONObject();
            jsnobject.put("progress", progress);
            jsnobject.put("type", 0);
            JSONObject jsonData = initJson(RadioStationPlayFromMobileId, "0", jsnobject);
            LogUtil.logD("JsonData数据是 === " + jsonData.toString());
            SendMsgToUnity(mUnityRecieverName, mUnityRecieverFunctionName, jsonData);
        } catch (Exception e) {

        }
    }

    private void SendMsgToUnity(String ReceiverName, String FunctionName, JSONObject jsonData) {
        UnityPlayer.UnitySendMessage(ReceiverName, FunctionName, jsonData
                .toString());
    }

    /**
     * 向unity 层  传递 Json  数据
     *
     * @param OperationId
     * @param Result
     * @param data
     */
    private JSONObject initJson(String OperationId, String Result, Object data) {
        // On a JSONException the object keeps the keys put before the failure and is still
        // returned.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("OperationId", OperationId);
            jsonData.put("Data", data);
            jsonData.put("Result", Result);
        } catch (JSONException e) {
            LogUtil.logE("jsonData 赋值异常");
            e.printStackTrace();
        }
        return jsonData;
    }
}
