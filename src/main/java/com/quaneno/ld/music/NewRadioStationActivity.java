/*
 * Plays a paged list of radio stations through the audio player and draws its waveform in two
 * visualizer views, one shown flipped. initData either restores a station list from the player
 * when a station is already playing, or asks the server for page one. Each reply passes through
 * Success into HandRadioData, which builds or extends the shared list, hands it to the player and
 * appends the loadMoreBean sentinel as the last cell. Tapping a station plays it, and tapping the
 * sentinel fetches the next page. initPlay binds the playback controls and a player listener that
 * keep the seek bar, times, title and visualizer in step with whichever station currentData holds.
 */
package com.quaneno.ld.music;

import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.ld.music.adapter.NewRadioStationAdapter;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.ld.view.HorizontalListView;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.ld.view.VisualizerView;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;
import com.quaneno.util.IAudioPlayerListener;
import com.quaneno.util.Rotate3dAnimation;
import com.quaneno.util.TimeUtils;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the Start, End, Success and Failure callbacks for requests sent through the request
 * field.
 */
public class NewRadioStationActivity extends NewBaseActivity implements HttpRequestListener {
    private TextView tv_current_time, tv_total_time, tv_radio_title;
    private SeekBar sk_radio; //进度条
    private ImageView iv_play_status;
    private ImageView iv_last, iv_next;
    private VisualizerView visualizerView;
    private VisualizerView visualizerView1;
    private HorizontalListView gv_radio;
    private NewRadioStationAdapter adapter;
    /**
     * Stations shown in the strip; once filled, its last element is loadMoreBean, and the same
     * list object is passed to the player's playlist.
     */
    private List<MusicBean> list;
    private AudioPlayerImpl mPlayer;
    private HttpRequestUtils request;
    /**
     * Page number for the next requestData call; HandRadioData overwrites it with the page the
     * server reports and then adds one.
     */
    private int now_page = 1;
    /**
     * Station that the play button and the listener compare with the player's current Uri; it
     * stays null until a first page or a restored station sets it.
     */
    private MusicBean currentData;
    IAudioPlayerListener listener;
    /**
     * Sentinel bean of type -1 kept as the last list entry so the last cell means "load more"; it
     * is removed before a later page is appended, and added again afterwards.
     */
    MusicBean loadMoreBean;

    @Override
    protected int InitContentView() {
        // initData reads this player's playlist and tag back to restore a station that is already
        // playing.
        mPlayer = AudioPlayerImpl.getInstance();
        return R.layout.activity_new_radio;
    }

    @Override
    protected void findId() {
        visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
        visualizerView1 = (VisualizerView) findViewById(R.id.visualizerView1);
        visualizerView.setMediaPlayer(mPlayer);
        visualizerView1.setMediaPlayer(mPlayer);
        iv_last = (ImageView) findView(R.id.iv_last);
        iv_next = (ImageView) findView(R.id.iv_next);
        iv_play_status = (ImageView) findView(R.id.iv_play_status);
        tv_current_time = (TextView) findView(R.id.tv_current_time);
        tv_total_time = (TextView) findView(R.id.tv_total_time);
        tv_radio_title = (TextView) findView(R.id.tv_radio_title);
        sk_radio = (SeekBar) findView(R.id.sk_radio);
        gv_radio = (HorizontalListView) findView(R.id.gv_radio);
        gv_radio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Every index below the last is a station, and the last is the sentinel. For
                // example, 10 stations plus the sentinel give a size of 11: taps at 0–9 play a
                // station, and a tap at 10 requests more.
                if (i < list.size() - 1) {
                    LogUtil.logD("这是电台===");
                    Uri uri = Uri.parse(list.get(i).getUrl());
                    mPlayer.pause();
                    mPlayer.play(NewRadioStationActivity.this, uri, list.get(i));
                    // Only the labels change here; currentData is replaced later in onPrepared,
                    // from the player's tag.
                    ShowRadioData(list.get(i), false);
                    adapter.notifyDataSetChanged();
                } else {
                    LogUtil.logD("加载更多===");
                    requestData();
                }

            }
        });

        // The view has not been laid out yet during findId, so the flip waits for the first
        // layout to take the pivot at the view's centre.
        visualizerView1.post(new Runnable() {
            @Override
            public void run() {
                float x = visualizerView1.getWidth() / 2f;
                float y = visualizerView1.getHeight() / 2f;
                // A 10 ms 180-degree turn, held by setFillAfter, leaves this second view drawn
                // flipped against the first.
                Rotate3dAnimation rotation = new Rotate3dAnimation(0, 180, x, y, 0.0f, Rotate3dAnimation.ROTATE_X_AXIS, true);
                rotation.setDuration(10);
                rotation.setFillAfter(true);
                visualizerView1.startAnimation(rotation);
            }
        });
    }

    Visualizer mVisualizer;

    @Override
    protected void initTitle() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("恩秀儿电台");
    }

    @Override
    protected void initData() {
        loadMoreBean = new MusicBean();
        loadMoreBean.setType(-1);
        // Bound to the player's audio session; the capture listener asks for waveform data only,
        // at half the maximum capture rate, so onFftDataCapture is not expected to fire.
        mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                // Frames that arrive while the player is not playing are dropped.
                if (mPlayer.isPlaying()) {
                    visualizerView1.updateVisualizer(bytes, 1);
                    visualizerView.updateVisualizer(bytes);
                }
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                LogUtil.logD("11是一个自定义的== " + samplingRate);
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        request = new HttpRequestUtils(this);
        request.SetListener(this);
        if (mPlayer.isPlaying()) {
            list = new ArrayList<MusicBean>();
            list.addAll(mPlayer.getPlayList());
            currentData = (MusicBean) mPlayer.getTag();
            // The player's list is reused only when its current tag is a station of type 1;
            // anything else playing causes a fresh fetch of the station list.
            if (currentData == null || currentData.getType() != 1) {
                requestData();
            } else {
                ShowRadioData(currentData, false);
                initPlay();
                mVisualizer.setEnabled(true);
                iv_play_status.setImageResource(R.drawable.icon_new_radio_play);
                LogUtil.logD(list.contains(loadMoreBean) + "==list=========" + list.size());
                // The player gets the restored list before the sentinel is appended to it.
                mPlayer.setPlayList(list);
                list.add(loadMoreBean);
                // The next page is derived from the restored size, sentinel included. With
                // page_size "10" and 20 stations, the size is 21, so 21/10 = 2 and now_page
                // becomes 3. Fewer than 10 entries leave now_page at 1, so loading more refetches
                // page one, which HandRadioData treats as a new list.
                if (list.size() >= Integer.valueOf(Constants.page_size)) {
                    now_page = list.size() / Integer.valueOf(Constants.page_size);
                    now_page += 1;
                }

                adapter = new NewRadioStationAdapter(list, this, mPlayer);
                gv_radio.setAdapter(adapter);
            }
        } else {
            requestData();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops visualizer capture and the listener so callbacks no longer reach this screen after
        // it is gone, and frees the visualizer for the next screen.
        mVisualizer.setEnabled(false);
        mVisualizer.release();
        // The listener is still null if initPlay never ran, as after an empty first page.
        if (listener != null) {
            mPlayer.unregisterListener(listener);
        }
    }

    /**
     * Binds the controls and registers the player listener in place of any earlier one; called
     * once the first currentData is known, and again when page one is loaded anew.
     */
    public void initPlay() {
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("点击下一首1");
                // Taps are ignored while the current track is still preparing.
                if (mPlayer.getIsPrepareFinis()) {
                    mPlayer.playNext();
                    // If the player has no tag after the skip, the labels and the strip are left
                    // unchanged.
                    if (mPlayer.getTag() == null)
                        return;
                    ShowRadioData((MusicBean) mPlayer.getTag(), false);
                    adapter.notifyDataSetChanged();
                } else {
                    LogUtil.logD("当前歌曲还在准备中。。。。。。。。。。。。。。。。");
                }
            }
        });

        iv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer.getIsPrepareFinis()) {
                    mPlayer.playPrevious();
                    if (mPlayer.getTag() == null)
                        return;
                    ShowRadioData((MusicBean) mPlayer.getTag(), false);
                    adapter.notifyDataSetChanged();
                } else {
                    LogUtil.logD("当前歌曲还在准备中。。。。。。。。。。。。。。。。");
                }
            }
        });
        sk_radio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//->拖动条停止拖动的时   
                // seekTo takes a fraction of the track: progress 30 on a bar with max 100 seeks to
                // 0.3.
                mPlayer.seekTo(seekBar.getProgress() * 1.0f / seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {//->开始拖动时
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {//->拖动时，改变的方法，传进度，是否由用户造成的改变
            }
        });
        iv_play_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When currentData is the track loaded in the player, the button toggles pause and
                // resume together with visualizer capture; otherwise it starts currentData from
                // the beginning.
                if (Uri.parse(currentData.getUrl()).equals(mPlayer.getCurrentUri())) {
                    if (mPlayer.isPlaying(Uri.parse(currentData.getUrl()))) {
                        mVisualizer.setEnabled(false);
                        mPlayer.pause();
                        iv_play_status.setImageResource(R.drawable.icon_new_radio_pause);
                    } else {
                        mVisualizer.setEnabled(true);
                        mPlayer.resume();
                        iv_play_status.setImageResource(R.drawable.icon_new_radio_play);
                    }
                } else {
                    LogUtil.logD(currentData.getUrl() + "＝＝　还没有开始播放====================" + mPlayer.getCurrentUri());
                    mPlayer.play(NewRadioStationActivity.this, Uri.parse(currentData.getUrl()), currentData);
                    iv_play_status.setImageResource(R.drawable.icon_new_radio_play);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The earlier listener is dropped so that calling initPlay again does not leave two
        // listeners reacting to the player.
        if (listener != null) {
            mPlayer.unregisterListener(listener);
        }
        listener = new IAudioPlayerListener() {

            @Override
            public void onProgress(final float process) {
                // Progress for any other Uri is ignored. With a bar max of 100 and a process of
                // 0.25, the bar is set to 25, and a total_time of 200 shows 50 through
                // second2Minute.
                if (Uri.parse(currentData.getUrl()).equals(mPlayer.getCurrentUri())) {
                    float barProgress = sk_radio.getMax() * process;
                    sk_radio.setProgress((int) barProgress);
                    currentData.setProcess(process);
                    // The label update is posted so that it runs on the view's UI thread.
                    tv_current_time.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_current_time.setText(TimeUtils.second2Minute((long) (currentData.getTotal_time() * process)));
                        }
                    });
                }
            }

            @Override
            public void onPrepared() {
                // Tracks started by list taps or next/previous do not set currentData, so it is
                // taken here from the player's tag once a track is ready.
                if (mPlayer.getTag() != null) {
                    currentData = (MusicBean) mPlayer.getTag();
                    ShowRadioData(currentData, false);
                    iv_play_status.setImageResource(R.drawable.icon_new_radio_play);
                    mVisualizer.setEnabled(true);
                } else {
                    LogUtil.logE("mPlayer.getTag() == null ---------------------");
                }
            }

            @Override
            public void onComplete() {
                // Only completion of the station in currentData resets the button and stops
                // capture.
                if (Uri.parse(currentData.getUrl()).equals(mPlayer.getCurrentUri())) {
                    iv_play_status.setImageResource(R.drawable.icon_new_radio_pause);
                    mVisualizer.setEnabled(false);
                }
            }

            @Override
            public void onError() {

            }
        };
        mPlayer.registerListener(listener);

    }

    /**
     * Fills only the title and the total time; the current-time label is left to onProgress, and
     * flag is not read.
     */
    private void ShowRadioData(MusicBean bean, boolean flag) {
        tv_radio_title.setText(bean.getTitle());
        tv_total_time.setText((TimeUtils.second2Minute(bean.getTotal_time())));
    }

    /**
     * The reply comes back through Success under the same path, with the progress HUD shown
     * between Start and End.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", Constants.userid);
        params.put("token", Constants.token);
        params.put("now_page", String.valueOf(now_page));
        params.put("page_size", Constants.page_size);
        request.StringRequestPost("/webservice/getRadioStationList", params);

    }

    /**
     * The page number the server returns, not the one requested, decides whether the parsed
     * stations replace the list or extend it. Each bean gets type 1, a url prefixed with
     * AUDIO_PATH, an image url prefixed with the image API base, and a default title when "title"
     * is absent.
     */
    private void HandRadioData(JSONObject object) {
        JSONArray songs = object.optJSONArray("list");
        now_page = object.optInt("now_page");
        String image_ = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API;
        String path_ = Constants.AUDIO_PATH;
        // Appending needs the list from an earlier page, and the sentinel is taken out first so
        // that new stations land before it.
        if (now_page > 1) {
            List<MusicBean> dataList = new ArrayList<>();
            list.remove(loadMoreBean);
            for (int i = 0; i < songs.length(); i++) {
                JSONObject obj = songs.optJSONObject(i);
                MusicBean bean = new MusicBean();
                bean.setId(obj.optString("id"));
                bean.setTotal_time(obj.optLong("total_time"));
                bean.setAuthor(obj.optString("author"));
                bean.setTitle(obj.optString("title", "未知名"));
                bean.setFile_size(obj.optString("file_size"));
                bean.setSource(obj.optString("source"));
                bean.setUrl(path_ + obj.optString("url"));
                bean.setImgurl(image_ + obj.optString("imgurl"));
                bean.setType(1);
                dataList.add(bean);
            }
            list.addAll(dataList);
        } else {
            // Page one builds a new list object; the adapter is then rebuilt around it below,
            // since the old adapter holds the previous list.
            list = new ArrayList<>(songs.length());
            for (int i = 0; i < songs.length(); i++) {
                JSONObject obj = songs.optJSONObject(i);
                MusicBean bean = new MusicBean();
                bean.setId(obj.optString("id"));
                bean.setTotal_time(obj.optLong("total_time"));
                bean.setAuthor(obj.optString("author"));
                bean.setTitle(obj.optString("title", "未知名"));
                bean.setFile_size(obj.optString("file_size"));
                bean.setSource(obj.optString("source"));
                bean.setUrl(path_ + obj.optString("url"));
                LogUtil.logD("======================" + path_ + obj.optString("url"));
                bean.setImgurl(image_ + obj.optString("imgurl"));
                bean.setType(1);
                list.add(bean);
            }
        }
        // The player receives the stations before the sentinel is appended.
        mPlayer.setPlayList(list);
        list.add(loadMoreBean);
        if (now_page == 1) {
            // First page selects the first station and creates the adapter; an empty page holds
            // only the sentinel, which has no url, so nothing is selected or bound.
            if (list.size() > 1) {
                ShowRadioData(list.get(0), false);
                currentData = list.get(0);
                initPlay();
            }
            adapter = new NewRadioStationAdapter(list, this, mPlayer);
            gv_radio.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The next request then asks for the following page: a server reply of page 2 makes the
        // next call ask for page 3.
        now_page++;
    }

    @Override
    public void Success(String path, JSONObject obj) {
        // Only the station-list path is handled here; any other path is ignored.
        if ("/webservice/getRadioStationList".equals(path)) {
            LogUtil.logD("请求电台数据成功===========================" + obj.toString());
            HandRadioData(obj);
        }
    }

    @Override
    public void Failure(String path, String code, String msg) {
        // The server's message is shown as is, and the list and page number stay unchanged, so the
        // same page can be requested again.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void Start(String path) {
        // The HUD is shown when each request starts and dismissed in End.
        ProgressHUD.show(this, "", true, false, null);
    }

    @Override
    public void End(String path) {
        ProgressHUD.dismissHud();
    }
}
