/*
 * Shows player controls above the lock screen for the track held by the shared AudioPlayerImpl
 * instance: title, author, cover, play state, volume and position. onCreate fills the views from
 * the player's tag, which must already be a MusicBean, and registers this activity as a player
 * listener until onDestroy. Player callbacks keep the screen current: onPrepared reloads a new
 * track's data, onProgress moves the position bar and onComplete resets the button. The position
 * bar's max is the track's total time, so its progress is in the units that second2Minute formats.
 */
package com.quaneno.ld.music;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.IAudioPlayer;
import com.quaneno.util.IAudioPlayerListener;
import com.quaneno.util.TimeUtils;
import com.quaneno.ystb.LogUtil;

public class LockScreenActivity extends FragmentActivity implements IAudioPlayerListener {
  private SeekBar mSeek;
  private ImageView mPrevious;
  private ImageView mPlayPause;
  private ImageView mNext;
  private TextView mTitle;
  private TextView mAuthor;
  private SeekBar mVoice;
  private AudioManager mAudioManager;
  private IAudioPlayer mPlayer;
  private ImageView mIvBg;
  private TextView mCurrentTime;
  private TextView mTotalTime;

  @Override protected void onCreate( @Nullable Bundle savedInstanceState ){
    super.onCreate( savedInstanceState );
    LogUtil.logE( "LockScreenActivity============" );
    mPlayer = AudioPlayerImpl.getInstance();
    //锁屏的时候Activity显示在锁屏界面之上！
    getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );
    setContentView( R.layout.activity_lock_screen );
    initView();
    mAudioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
    // The cast requires the tag to be a MusicBean, and a null tag would make setData throw;
    // LockService starts this screen only when the tag is a MusicBean and the player is playing.
    MusicBean musicBean = (MusicBean) mPlayer.getTag();
    setData( musicBean );
    mPlayPause.setOnClickListener( new View.OnClickListener(){
      @Override public void onClick( View v ){
        // The icon shows the state after the click: pausing shows the start icon and resuming
        // shows the pause icon.
        if( mPlayer.isPlaying() ){
          mPlayPause.setImageResource( R.drawable.lock_music_start );
          mPlayer.pause();
        }else{
          mPlayer.resume();
          mPlayPause.setImageResource( R.drawable.lock_music_pause );
        }
      }
    } );
    // Next and previous do not touch the views here; the screen shows the new track only when the
    // player calls onPrepared.
    mNext.setOnClickListener( new View.OnClickListener(){
      @Override public void onClick( View v ){
        mPlayer.playNext();
      }
    } );
    mPrevious.setOnClickListener( new View.OnClickListener(){
      @Override public void onClick( View v ){
        mPlayer.playPrevious();
      }
    } );
    mPlayer.registerListener( this );

    mVoice.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener(){
      @Override public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ){
        // Progress is used directly as a stream volume index because setData sets the bar's max to
        // the stream's maximum; flag 0 shows no system volume UI.
        mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, progress, 0 );
      }

      @Override public void onStartTrackingTouch( SeekBar seekBar ){
        
      }

      @Override public void onStopTrackingTouch( SeekBar seekBar ){
        
      }
    } );
    mSeek.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener(){
      @Override public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ){
        
      }

      @Override public void onStartTrackingTouch( SeekBar seekBar ){
        
      }

      // Seeks only when the thumb is released, passing a fraction; progress 90 of max 180 gives
      // seekTo(0.5).
      @Override public void onStopTrackingTouch( SeekBar seekBar ){
        int max = seekBar.getMax();
        int progress = seekBar.getProgress();
        mPlayer.seekTo( progress * 1f / max );
      }
    } );
  }

  private void setData( MusicBean musicBean ){
    mTitle.setText( musicBean.getTitle() );
    mAuthor.setText( musicBean.getAuthor() );
    // Asks whether this particular track's URL is playing, not just whether anything is playing.
    mPlayPause.setImageResource( mPlayer.isPlaying( Uri.parse( musicBean.getUrl() ) ) ? R.drawable.lock_music_pause
        : R.drawable.lock_music_start );
    GlideUtils.loadImageViewLoding( this, musicBean.getImgurl(), mIvBg,
        R.drawable.app_icon_bg, R.drawable.app_icon_bg );
    int streamMaxVolume = mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
    int streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
    mVoice.setMax( streamMaxVolume );
    mVoice.setProgress( streamVolume );

    // Example: with a total of 200, onProgress(0.25) sets progress to 50 and shows
    // second2Minute(50) as the current time.
    mSeek.setMax( (int) musicBean.getTotal_time() );
    mTotalTime.setText( TimeUtils.second2Minute( musicBean.getTotal_time() ) );
  }

  private void initView(){
    mSeek = ( (SeekBar) findViewById( R.id.seek ) );
    mTitle = ( (TextView) findViewById( R.id.title ) );
    mPrevious = ( (ImageView) findViewById( R.id.previous ) );
    mPlayPause = ( (ImageView) findViewById( R.id.play_pause ) );
    mNext = ( (ImageView) findViewById( R.id.next ) );
    mVoice = ( (SeekBar) findViewById( R.id.voice ) );
    mIvBg = (ImageView) findViewById( R.id.iv_bg );
    mAuthor = (TextView) findViewById( R.id.author );
    mCurrentTime = (TextView) findViewById( R.id.current_time );
    mTotalTime = (TextView) findViewById( R.id.total_time );
  }

  @Override protected void onDestroy(){
    // Unregistering before super stops the shared player from calling back into a destroyed
    // activity.
    mPlayer.unregisterListener( this );
    super.onDestroy();
  }

  @Override public void onPrepared(){
    MusicBean tag = (MusicBean) mPlayer.getTag();
    setData( tag );
  }

  @Override public void onComplete(){
    mPlayPause.setImageResource( R.drawable.lock_music_start );
  }

  @Override public void onProgress( final float percent ){
    // The callback may arrive off the main thread, and views may only be changed on the UI thread.
    runOnUiThread( new Runnable(){
      @Override public void run(){
        int progress = (int) ( mSeek.getMax() * percent );
        mSeek.setProgress( progress );
        mCurrentTime.setText( TimeUtils.second2Minute( (long)( mSeek.getMax() * percent ) ) );
      }
    } );
  }

  @Override public void onError(){

  }
}
