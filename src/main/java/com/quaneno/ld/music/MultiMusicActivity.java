/*
 * Hosts four MusicFragment pages in a ViewPager with a labelled page indicator, each page built
 * from its own type code. initData uses mViewPager and mIndicator, so findId must have run before
 * it. On destroy it calls clearListener on the shared player instance.
 */
package com.quaneno.ld.music;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quaneno.ld.img.R;
import com.quaneno.ld.adapter.FragmentAdapter;
import com.quaneno.ld.music.fragment.MusicFragment;
import com.quaneno.ld.view.PageIndicatorImpl;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.util.AudioPlayerImpl;

import java.util.ArrayList;
import java.util.List;

public class MultiMusicActivity extends NewBaseActivity {
  private ViewPager mViewPager;
  private PageIndicatorImpl mIndicator;

  @Override protected int InitContentView(){
    return R.layout.activity_multi_music;
  }

  /**
   * Convenience launcher; it needs no extras because the page set is fixed in initData.
   */
  public static void startActivity( Context context ){
    context.startActivity( new Intent( context, MultiMusicActivity.class ) );
  }

  @Override protected void findId(){
    mViewPager = (ViewPager) findView( R.id.view_pager );
    mIndicator = (PageIndicatorImpl) findView( R.id.indicator );
  }

  @Override protected void initTitle(){
    tv_title.setText( "早教音乐" );
  }

  @Override protected void initData(){
    // Capacity 4 matches the four fixed pages.
    List<MusicFragment> fragments = new ArrayList<>( 4 );
    fragments.add( MusicFragment.newInstance( "T020101" ) );
    fragments.add( MusicFragment.newInstance( "T020102" ) );
    fragments.add( MusicFragment.newInstance( "T020103" ) );
    fragments.add( MusicFragment.newInstance( "T020104" ) );
    // Labels are listed in the same order as the fragments, so label i names page i; reordering
    // one list without the other mislabels the pages.
    List<String> indicatorTexts = new ArrayList<>( 4 );
    indicatorTexts.add( "亲子活动" );
    indicatorTexts.add( "认知学习" );
    indicatorTexts.add( "身体律动" );
    indicatorTexts.add( "生活习惯" );
    FragmentAdapter adapter = new FragmentAdapter( getSupportFragmentManager(), fragments );
    mViewPager.setAdapter( adapter );
    mIndicator.setViewPager( mViewPager, indicatorTexts );
  }

  @Override protected void onDestroy(){
    AudioPlayerImpl.getInstance().clearListener();
    super.onDestroy();
  }
}
