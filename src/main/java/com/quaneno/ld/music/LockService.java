/*
 * A started service that watches for the screen turning off and then opens LockScreenActivity. It
 * does so only if the player has a non-null tag, is playing, and the tag is a MusicBean. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives exactly as long as
 * the service. onBind returns null, so the service can be started but not bound.
 */
package com.quaneno.ld.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.IAudioPlayer;
import com.quaneno.ystb.LogUtil;

public class LockService extends Service {
  private IAudioPlayer mPlayer;
  private BroadcastReceiver rec;

  @Override public void onCreate(){
    super.onCreate();
    mPlayer = AudioPlayerImpl.getInstance();
    rec = new BroadcastReceiver(){
      @Override public void onReceive( Context context,Intent intent ){

        if( Intent.ACTION_SCREEN_OFF.equals( intent.getAction() ) ){
          //屏幕关闭时激活
          Object tag = mPlayer.getTag();
          LogUtil.logD( "LockService================lock " + tag );
          if( null != tag && mPlayer.isPlaying() ){
            // Checks that the tag is a MusicBean or a subclass, because LockScreenActivity casts
            // the tag to MusicBean.
            if( MusicBean.class.isAssignableFrom( tag.getClass() ) ){
              LogUtil.logD( "LockService================ start" );
              Intent musicLock = new Intent( LockService.this,LockScreenActivity.class );
              // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
              musicLock.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
              startActivity( musicLock );
            }
          }
        }
      }
    };
    IntentFilter filter;
    filter = new IntentFilter();
    // Screen-off broadcasts reach only receivers registered at runtime like this one, not
    // receivers declared in the manifest.
    filter.addAction( Intent.ACTION_SCREEN_OFF );
    registerReceiver( rec,filter );
  }

  @Override public void onDestroy(){
    unregisterReceiver( rec );
    super.onDestroy();
  }

  @Override public IBinder onBind( Intent intent ){
    return null;
  }
}
