/*
 * Lists music tracks with play controls that drive the shared AudioPlayerImpl singleton. The
 * adapter keeps its own copy of the tracks and hands it to the player as the playlist on
 * construction and on every notifyDataSetChanged. Each row shows cover art through Glide, title,
 * author, size and times, plus a seek bar that is enabled only while that row's track plays. The
 * play button pauses, resumes or starts a track, then redraws all rows. The playing row registers
 * a progress listener, kept on the view's tag, which moves the seek bar and elapsed time and
 * stores progress on the MusicBean.
 */
package com.quaneno.ld.mothercircle.adapter;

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

public class MusicAdapter extends BaseAdapter {
    private Context mContext;
    private List<MusicBean> mMusicList;
    private AudioPlayerImpl mPlayer;

    public MusicAdapter(List<MusicBean> musicList, Context mContext) {
        // Because of the copy, later changes to the caller's list are not seen here.
        this.mMusicList = new ArrayList<MusicBean>(musicList);
        this.mContext = mContext;
        mPlayer = AudioPlayerImpl.getInstance();
        setPlayList();
    }

    @Override
    public int getCount() {
        return mMusicList.size();
    }

    /**
     * Returns the adapter's copy, not the constructor's list. After changing it, call
     * notifyDataSetChanged so both the rows and the player's playlist follow.
     */
    public List<MusicBean> getList() {
        return mMusicList;
    }

    public class Holder {
        public ImageView iv_bg;
        public TextView tv_music_name;
        public TextView tv_music_author;
        public TextView tv_music_size;
        public TextView tv_progress_time;
        public TextView tv_total_time;
        public SeekBar sk_music;
        public ImageView iv_play;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        final View view;
        if (convertView == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_music, null);
            holder.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            holder.iv_play = (ImageView) view.findViewById(R.id.tv_play);
            holder.tv_music_name = (TextView) view.findViewById(R.id.tv_music_name);
            holder.tv_music_author = (TextView) view.findViewById(R.id.tv_music_author);
            holder.tv_music_size = (TextView) view.findViewById(R.id.tv_music_size);
            holder.tv_progress_time = (TextView) view.findViewById(R.id.tv_progress_time);
            holder.tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
            holder.sk_music = (SeekBar) view.findViewById(R.id.sk_music);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        final MusicBean item = mMusicList.get(position);
        final String url = item.getUrl();
        String imgUrl = item.getImgurl();
        LogUtil.logD("url ======================= " + imgUrl);
        Glide.with(mContext).load(imgUrl).placeholder(R.drawable.app_icon).error(R.drawable.icon_loadimg_finish).into(holder.iv_bg);
        holder.tv_music_name.setText(item.getTitle());
        holder.tv_music_author.setText(item.getAuthor());
        holder.tv_music_size.setText(item.getFile_size());
        holder.tv_total_time.setText(TimeUtils.second2Minute(item.getTotal_time()));
        // The seek bar's range equals the track's total time, so a total of 200 gives max 200.
        holder.sk_music.setMax((int) item.getTotal_time());

        final Uri uri = Uri.parse(url);
        holder.sk_music.setEnabled(mPlayer.isPlaying(uri));
        // Stored progress is a fraction of the whole. With total 200 and process 0.25, the bar is
        // set to 50 and the elapsed time to the formatting of 50.
        holder.sk_music.setProgress((int) (item.getProcess() * holder.sk_music.getMax()));
        holder.tv_progress_time.setText(TimeUtils.second2Minute((long) (item.getTotal_time() * item.getProcess())));

        holder.sk_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPlayer.seekTo(seekBar.getProgress() * 1.0F / seekBar.getMax());
            }
        });

        holder.iv_play.setImageResource(mPlayer.isPlaying(uri) ? R.drawable.icon_music_pause : R.drawable.icon_music_play);

        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing this row's Uri with the player's current one decides between toggling
                // that track and starting this one with its MusicBean.
                if (uri.equals(mPlayer.getCurrentUri())) {
                    if (mPlayer.isPlaying(uri)) {
                        mPlayer.pause();
                    } else {
                        mPlayer.resume();
                    }
                } else {
                    mPlayer.play(mContext, uri, item);
                }
                // Redrawing every row updates the play icons, which seek bar is enabled and which
                // row holds the progress listener, and it also re-sends the playlist.
                notifyDataSetChanged();
            }
        });

        holder.sk_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb at 50 of 200 calls seekTo(0.5). The float multiply keeps
                // integer division from turning that into 0.
                mPlayer.seekTo(seekBar.getProgress() * 1.0F / seekBar.getMax());
            }
        });

        // a progress listener is attached only to the row of the track that is playing
        Object listener = view.getTag(R.id.music_listener);
        // The tag keeps a registered listener with the recycled view; playing with none attaches
        // one, and once the track no longer plays the old one is dropped.
        if (listener == null && mPlayer.isPlaying(uri)) {
            listener = new IAudioPlayerListener() {
                @Override
                public void onPrepared() {
                }

                @Override
                public void onProgress(float percent) {
                    if (uri.equals(mPlayer.getCurrentUri())) {
                        // With max 200 and percent 0.3, the bar moves to 60.
                        float progress = percent * holder.sk_music.getMax();
                        holder.sk_music.setProgress((int) progress);
                        // Saving the fraction on the bean lets a later redraw of this row restore
                        // the bar and the time.
                        item.setProcess(percent);
                        // The elapsed-time text is set through post, so it runs on the thread that
                        // owns the view.
                        holder.tv_progress_time.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.tv_progress_time.setText(TimeUtils.second2Minute((long) (item.getTotal_time() * percent)));
                            }
                        });
                    }
                }

                @Override
                public void onComplete() {
                    // Only a row whose track is still current gets its play icon back.
                    if (uri.equals(mPlayer.getCurrentUri())) {
                        holder.iv_play.setImageResource(R.drawable.icon_music_play);
                    }
                }

                @Override
                public void onError() {

                }
            };
            view.setTag(R.id.music_listener, listener);
            // The player keeps this listener until the row is rebound to a track that is not
            // playing.
            mPlayer.registerListener((IAudioPlayerListener) listener);
        } else if (!mPlayer.isPlaying(uri)) {
            view.setTag(R.id.music_listener, null);
            mPlayer.unregisterListener((IAudioPlayerListener) listener);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The superclass call schedules the redraw, and the playlist is then pushed again so the
        // player follows any change made through getList.
        super.notifyDataSetChanged();
        setPlayList();
    }

    private void setPlayList() {
        mPlayer.setPlayList(mMusicList);
    }
}
