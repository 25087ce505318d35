/*
 * Screen for one disease category, chosen by the "type" intent extra: a video with a thumbnail and
 * start button, a tabbed pager of an expert fragment plus one web page per title, and a button
 * that opens a support chat. onCreate must run init, setData, initData and initViewPager in that
 * order. setData needs the views bound by init, and the pager adapter reads TITLE and type set by
 * setData. Rotation switches the video group between full screen and a fixed-height strip, and
 * mIsFullScreen carries that state to the back-key handler. onPause and onResume save and restore
 * the playback position through isPlaying and CurrentPosition.
 */
package com.quaneno.ld.disease;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;
import com.sobot.chat.SobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.viewpagerindicator.TabPageIndicator;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

public class InheritedDeseaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab order equals pager position: index 0 is the expert tab and index 1 the introduction. The
     * rest name the pages loaded by the adapter. Chosen when type is "1".
     */
    private static final String[] METABOLIC_TITLES = new String[]{"专家","疾病介绍","G6PD","CH","CAH","PKU"};
    /**
     * Chosen for any type other than "1", including a null type.
     */
    private static final String[] HEART_TITLES = new String[]{"专家","疾病介绍", "动脉导管未闭", "肺动脉口狭窄", "房间隔缺损", "室间隔缺损", "主动脉狭窄", "主动脉窦动脉瘤", "法洛四联症", "完全性大动脉转位"};
    /**
     * Assigned in setData; the adapter's getItem, getPageTitle and getCount all index into it.
     */
    private String[] TITLE;
    public VideoView mVideoView;
    public MediaController mController;
    private FrameLayout mFlVideoGroup;
    /**
     * Raised on every onPause and cleared in onResume after playback is resumed.
     */
    public boolean isPlaying = false;
    protected TextView tv_title;
    protected TextView tv_more;
    protected ImageView iv_more;
    LinearLayout ll_title;
    private LinearLayout mTvStory;
    /**
     * Milliseconds captured in onPause and passed to seekTo in onResume.
     */
    public long CurrentPosition = 0;
    /**
     * Both branches of setData overwrite this before the start button can be pressed.
     */
    private String PATH = "http://wvideo.spriteapp.cn/video/2016/1116/d10451a6-abf8-11e6-9726-d4ae5296039d_wpc.mp4";
    /**
     * True only between the landscape and portrait branches of onConfigurationChanged; onKeyDown
     * reads it.
     */
    private Boolean mIsFullScreen = false;
    /**
     * 咨询
     */
    private FrameLayout fl_consulation;
    /**
     * Holds the story block and the title bar, the views hidden while the video is full screen.
     */
    private ArrayList<View> mViews;
    private ImageView mIvThumbnail;
    private ImageView mIvStart;
    public String type;
    public String userName;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the media libraries are not ready this returns before any layout is set, so every
        // view field stays null.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_inherited_desease);
        // init binds mIvThumbnail before setData loads an image into it.
        init();
        setData();
        initData();
        initViewPager();
    }

    private void initData() {
        tv_more.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);
        tv_title.setText(getIntent().getStringExtra("title"));
    }

    private void initViewPager() {
        InheritedDeseaseActivity.TabPageIndicatorAdapter adapter = new InheritedDeseaseActivity.TabPageIndicatorAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The page listener is handed to the indicator rather than the pager, because the
        // indicator registers itself as the pager's listener when bound and forwards events.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only logs the title bar visibility; the selected page changes nothing here.
                LogUtil.logD(" ========================================== " + ll_title.getVisibility());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setVisibility(View.VISIBLE);
    }

    private void setData() {
        // A missing or empty type shows a toast and calls finish(), but the method keeps running
        // with type null. The later checks then take the non-"1" branches.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
        } else {
            Toast.makeText(this, "获取类型失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("userName"))) {
            userName = getIntent().getStringExtra("userName");
        } else {
            userName = "匿名";
        }
        if ("1".equals(type)) {
            TITLE = METABOLIC_TITLES;
            PATH = Constants.VEDIO_PATH + "diseaseVedio1.mp4";
        } else {
            TITLE = HEART_TITLES;
            PATH = Constants.VEDIO_PATH + "diseaseVedio2.mp4";
        }
        String url;
        if ("1".equals(type)) {
            // The random query makes every URL distinct, for example "disease1.jpg?a=0.42", so the
            // image loader fetches afresh instead of reusing a cached copy.
            url = Constants.IMAGE_SEBER_API + "disease1.jpg" + "?a=" + Math.random();
            GlideUtils.loadImageViewLoding(this, url, mIvThumbnail, R.drawable.icon_xingzangbing, R.drawable.icon_xingzangbing);

        } else {
            // Unlike type "1", this path inserts the MIDD_IMAGE_API segment between the base and
            // the file name.
            url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + "disease2.jpg" + "?a=" + Math.random();
            LogUtil.logD("url ==333= " );
            GlideUtils.loadImageViewLoding(this, url, mIvThumbnail, R.drawable.icon_yichuan, R.drawable.icon_yichuan);
        }
    }

    private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_more = (TextView) findViewById(R.id.tv_more);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        mFlVideoGroup = (FrameLayout) findViewById(R.id.fl_video_group);
        mController = new MediaController(this, true, mFlVideoGroup);
        mVideoView = (VideoView) findViewById(R.id.vv);
        fl_consulation = (FrameLayout) findViewById(R.id.fl_consulation);
        mIvStart = (ImageView) findViewById(R.id.iv_video_start);
        mTvStory = (LinearLayout) findViewById(R.id.tv_story);
        mIvThumbnail = (ImageView) findViewById(R.id.iv_video_thumbnail);
        mViews = new ArrayList<>();
        // Exactly these two views are toggled by hideViews.
        mViews.add(mTvStory);
        mViews.add(ll_title);

        // The controller stays hidden until onClick attaches it to the video view.
        mController.setVisibility(View.GONE);
        mIvStart.setOnClickListener(this);

        // Builds new chat settings on every tap. The receptionist depends on type, and userName
        // falls back to the anonymous label set in setData.
        fl_consulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logD("点击了=====");
                Information information =new Information();
                information.setAppkey("YOUR_SOBOT_APP_KEY");
                information.setInitModeType(2);//1立即分配客服 2msg消息导航界面
                information.setColor("#91E0CC");
                SobotApi.setChatTitleDisplayMode(InheritedDeseaseActivity.this, SobotChatTitleDisplayMode.ShowFixedText, "专家咨询");
                information.setUname(userName);
                if("1".equals(type)){
                    information.setReceptionistId(Constants.CUSTOMER_SERVICE_ID_jiang);
                }else {
                    information.setReceptionistId(Constants.CUSTOMER_SERVICE_ID_LI);
                }
                SobotApi.startSobotChat(InheritedDeseaseActivity.this, information);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the parent with the video group, hides the consult button and the views
        // in mViews, and scales the picture. Portrait restores a centered group 180 dp tall and
        // the original picture size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            mIsFullScreen = true;
            fl_consulation.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideViews(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlVideoGroup.setLayoutParams(layoutParams);
            // 设置视频画面的布局
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            LogUtil.logD("mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE====================================");
        } else { // 竖屏
            fl_consulation.setVisibility(View.VISIBLE);
            mIsFullScreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideViews(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SwitchDpAndPx.dip2px(InheritedDeseaseActivity.this, 180));
            layoutParams.gravity = Gravity.CENTER;
            mFlVideoGroup.setLayoutParams(layoutParams);

            // 设置视频画面的布局
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ORIGIN, 0);
            LogUtil.logD("mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ORIGIN====================================");
        }
    }

    /**
     * Sets every view in mViews to GONE when hide is true and back to VISIBLE otherwise.
     */
    public void hideViews(boolean hide) {
        if (hide) {
            for (int i = 0; i < mViews.size(); i++) {
                mViews.get(i).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < mViews.size(); i++) {
                mViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, back forces portrait and resets the controller icon instead of leaving.
        // Returning true consumes the key. mIsFullScreen is cleared only by the portrait branch of
        // onConfigurationChanged, not here.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mController.setFullScreenIconState(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the start button. Each tap sets the path again, and playback begins
        // in onPrepared, which then switches to the scaled layout.
        mIvStart.setVisibility(View.GONE);
        mIvThumbnail.setVisibility(View.GONE);
        mVideoView.setVideoPath(PATH);
        mVideoView.setMediaController(mController);
        // 设置视频画面的布局
        mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ORIGIN, 0);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After playback ends, only the start button returns; the thumbnail stays hidden.
                mVideoView.stopPlayback();
                mIvStart.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and drops the reference so the view is not used after destruction.
        if (mVideoView != null) {
            mVideoView.destroyDrawingCache();
            mVideoView.stopPlayback();
            mVideoView = null;

        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The first tab ("专家") is the expert of this type; every other tab is the server's
            // page for its title.
            if (position == 0) {
                // Index 0 always maps to the expert fragment, whatever its title.
                return DiseaseExpertFragment.newInstance(type);
            }
            // Example: type "1", position 2 gives SERVER_PATH + "disease/1/G6PD.html". Any other
            // type uses "2" and the heart titles.
            String url = Constants.SERVER_PATH + "disease/" + ("1".equals(type) ? "1" : "2") + "/" + TITLE[position] + ".html";
            return DiseaseWebFragment.newInstance(url);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getCount equals TITLE.length, so the modulo leaves every valid position unchanged.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }


    public void ClickBack(View v) {
        finish();
    }

    public void ClickMore(View v) {

    }


    @Override
    protected void onPause() {
        // Pauses the video, records its position and hides the view. isPlaying is set on every
        // pause, so onResume always calls start and seekTo.
        mVideoView.pause();
        isPlaying = true;
        CurrentPosition = mVideoView.getCurrentPosition();
        mVideoView.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (isPlaying) {
            // Resumes playback, seeks back to the saved position and shows the view again,
            // clearing the flag so this runs once per pause.
            mVideoView.start();
            isPlaying = false;
            mVideoView.seekTo(CurrentPosition);
            mVideoView.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }
}
