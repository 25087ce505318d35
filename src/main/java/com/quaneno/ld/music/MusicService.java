/*
 * Obtains the shared player instance when created and logs create and destroy. onBind returns
 * null, so the service can only be started, not bound.
 */
package com.quaneno.ld.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.IAudioPlayer;
import com.quaneno.ystb.LogUtil;

public class MusicService extends Service {
  private     IAudioPlayer mPlayer;

  @Override public void onCreate(){
    super.onCreate();
    mPlayer = AudioPlayerImpl.getInstance();
    LogUtil.logD( "MusicService------------- onCreate" );
  }

  @Override public void onDestroy(){
    super.onDestroy();
    LogUtil.logD( "MusicService------------- onDestroy" );
  }

  @Override
  public IBinder onBind( Intent intent ){
    return null;
  }

}
