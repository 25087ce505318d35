/*
 * Lists `MusicBean` tracks, each row showing cover art, text details, a seek bar and a play/pause
 * button. All rows drive the one shared `AudioPlayerImpl` instance. The adapter hands its own copy
 * of the list to the player as the play list, once at construction and again on every
 * `notifyDataSetChanged`. A play tap starts, pauses or resumes the track and then redraws every
 * row, so only the current track shows the pause icon and an enabled seek bar. A row for a
 * prepared track also registers a player listener, kept in the view's `music_listener` tag, which
 * moves its seek bar and time text as playback goes on.
 */
package com.quaneno.ld.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.IAudioPlayerListener;
import com.quaneno.util.TimeUtils;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter  extends BaseAdapter{

    private List<MusicBean> mMusicList;
    private Context mContext;
    private AudioPlayerImpl mPlayer;//播放器

    public MusicAdapter(List<MusicBean> list, Context mContext) {
        // The list is copied, so later changes to the caller's list don't reach the rows or the
        // player's play list. `getList` returns this copy.
        this.mMusicList = new ArrayList<>(list);
        this.mContext = mContext;
        mPlayer = AudioPlayerImpl.getInstance();
        setPlayList();
    }

    @Override
    public int getCount() {
        return mMusicList.size();
    }
    public List<MusicBean> getList(){
        return mMusicList;
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder viewHolder;
        if(view==null){
            viewHolder = new Holder();
            view = View.inflate(mContext,R.layout.item_music,null);
            viewHolder.iv_bg = view.findViewById(R.id.iv_bg);
            viewHolder.iv_play = view.findViewById(R.id.tv_play);
            viewHolder.tv_music_name = view.findViewById(R.id.tv_music_name);
            viewHolder.tv_music_author = view.findViewById(R.id.tv_music_author);
            viewHolder.tv_music_size = view.findViewById(R.id.tv_music_size);
            viewHolder.tv_progress_time = view.findViewById(R.id.tv_progress_time);
            viewHolder.tv_total_time = view.findViewById(R.id.tv_total_time);
            viewHolder.sk_music = view.findViewById(R.id.sk_music);
            view.setTag(viewHolder);
        }else{
            viewHolder = (Holder)view.getTag();
        }
        final MusicBean item = mMusicList.get(i);
        String url = item.getImgurl();
        LogUtil.logD("url ======================= "+url);
        Glide.with(mContext).load(url).placeholder(R.drawable.app_icon).error(R.drawable.icon_loadimg_finish).into(viewHolder.iv_bg);

        viewHolder.tv_music_name.setText(item.getTitle());
        viewHolder.tv_music_author.setText(item.getAuthor());
        viewHolder.tv_music_size .setText(item.getFile_size());
        // Total time and progress use the same unit that `second2Minute` takes. The seek bar's max
        // is that total, so bar positions are in that unit too.
        viewHolder.tv_total_time.setText("/"+ TimeUtils.second2Minute(item.getTotal_time()));
        viewHolder.sk_music.setMax((int)item.getTotal_time());
        final Uri uri = Uri.parse(item.getUrl());
        viewHolder.sk_music.setEnabled(mPlayer.isPlaying(uri));
        // The stored progress is a fraction from 0 to 1. With a total of 200 and a process of 0.25
        // the bar sits at 50, and the time text shows `second2Minute(50)`.
        viewHolder.sk_music.setProgress((int)(item.getProcess()*viewHolder.sk_music.getMax()));
        viewHolder.tv_progress_time.setText(TimeUtils.second2Minute((long)(item.getTotal_time() * item.getProcess())));

        viewHolder.sk_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动进度
                mPlayer.seekTo(seekBar.getProgress() * 1.0f / seekBar.getMax());
            }
        });
        viewHolder.iv_play.setImageResource(mPlayer.isPlaying(uri)?R.drawable.icon_music_pause:R.drawable.icon_music_play);
        viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap on the track the player already holds toggles pause and resume. A tap on
                // any other track starts it with its bean, which replaces the current one.
                if (uri.equals(mPlayer.getCurrentUri())) {
                    if (mPlayer.isPlaying(uri)) {
                        mPlayer.pause();
                    }  else {

                        mPlayer.resume();
                    }

                } else {
                    mPlayer.play(mContext,uri,item);
                }
                // Redraws every row, so the old track's icon returns to play and its seek bar is
                // disabled. Through the override below, it also pushes the list to the player
                // again.
                notifyDataSetChanged();
            }
        });
        // 设置拖动进度监听器
        viewHolder.sk_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动进度
                mPlayer.seekTo(seekBar.getProgress() * 1.0f / seekBar.getMax());
            }
        });
        // The tag records whether this row view already has a player listener, so redraws don't
        // register it again.
        Object tag = view.getTag(R.id.music_listener);
        LogUtil.logD(mPlayer.isPrepare(uri)+"=====tag ==== "+tag);
        if(tag==null&&mPlayer.isPrepare(uri)){
            IAudioPlayerListener listener = new IAudioPlayerListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onPrepared() {
                    notifyDataSetChanged();
                }

                @Override
                public void onProgress(final float progress) {
                    // The player may call every registered listener, so a row only updates while
                    // its own uri is the player's current one.
                    if(uri.equals(mPlayer.getCurrentUri())) {
                        float barProgress = (viewHolder.sk_music.getMax()*progress);
                        viewHolder.sk_music.setProgress((int)(barProgress));
                        item.setProcess(progress);
                        // The time text is set through `post`, so the change runs on the view's UI
                        // thread.
                        viewHolder.tv_progress_time.post(new Runnable() {
                            @Override
                            public void run() {
                                viewHolder.tv_progress_time.setText(TimeUtils.second2Minute((long) (item.getTotal_time() * progress)));
                            }
                        });
                    }
                }
                @Override
                public void onComplete() {
                    if(uri.equals(mPlayer.getCurrentUri())){
                        viewHolder.iv_play.setImageResource(R.drawable.icon_music_play);
                    }
                }
            };
            LogUtil.logD("registerListener ==== ");
            view.setTag(R.id.music_listener, listener);
            mPlayer.registerListener(listener);
        }else if(!mPlayer.isPlaying(uri)){
            LogUtil.logD("unregisterListener ==== ");
            view.setTag(R.id.music_listener, null);
            mPlayer.unregisterListener((IAudioPlayerListener) tag);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        setPlayList();
    }

    /**
     * 设置播放列表
     */
    private void setPlayList(){
        mPlayer.setPlayList(mMusicList);
    }


    public  class Holder{
        public ImageView iv_bg;
        public ImageView iv_play;
        public SeekBar sk_music;
        public TextView tv_music_name, tv_music_author, tv_music_size,
                tv_progress_time, tv_total_time;
    }
}
