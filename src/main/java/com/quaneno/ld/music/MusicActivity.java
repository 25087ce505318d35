/*
 * Shows one music list chosen by the launching intent: "title" sets the header and "type_code"
 * selects the list. initData places a single MusicFragment for that code into R.id.content, and
 * onDestroy calls clearListener on the shared player instance. If "type_code" is missing, a null
 * code is passed to newInstance.
 */
package com.quaneno.ld.music;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaneno.ld.img.R;
import com.quaneno.ld.music.fragment.MusicFragment;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.AudioPlayerImpl;

public class MusicActivity extends NewBaseActivity {
  private String mTypeCode;

  @Override protected void findId(){

  }

  @Override
  protected int InitContentView( ){
    return R.layout.activity_music;
  }

  @Override protected void initTitle(){
    tv_title.setText( getIntent().getStringExtra( "title" ) );
  }

  @Override
  protected void initData(){
    mTypeCode = getIntent().getStringExtra( "type_code" );
    MusicFragment fragment = MusicFragment.newInstance( mTypeCode );
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    // replace rather than add, so the container holds only this fragment even if one is already
    // there.
    transaction.replace( R.id.content, fragment );
    transaction.commit();
  }

  @Override protected void onDestroy(){
    AudioPlayerImpl.getInstance().clearListener();
    super.onDestroy();
  }
}
