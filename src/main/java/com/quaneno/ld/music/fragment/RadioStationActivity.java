/*
 * Plays a paged list of radio stations through the shared AudioPlayerImpl singleton and shows the
 * current station. initData either adopts the player's station when a type-1 item is already
 * playing, or posts a page request whose JSON reply (through Success) becomes MusicBean objects
 * that are handed to the player as its playlist. initPlay wires the buttons and seek bar to the
 * player and registers a listener that drives the seek bar, time label and disc animation; it is
 * only called once currentData is set, because every handler reads it. The more button opens a
 * full-screen popup listing the same list, and onDestroy unregisters the listener.
 */
package com.quaneno.ld.music.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneno.ld.img.R;
import com.quaneno.ld.music.adapter.RadioStationAdapter;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.ld.view.LoadMoreListView;
import com.quaneno.ld.view.ProgressHUD;
import com.quaneno.msg.BaseActivity;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.IAudioPlayerListener;
import com.quaneno.util.TimeUtils;
import com.quaneno.ystb.LogUtil;
import com.ld.ibix.http.HttpRequestListener;
import com.ld.ibix.http.HttpRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioStationActivity extends BaseActivity implements
		HttpRequestListener {

	private RelativeLayout rl_play_turn;
	private ImageView iv_last, iv_next, iv_play_status, iv_bg,iv_radio_play_status;
	private CircleImageView iv_radio_img;
	private TextView tv_current_time, tv_radio_title, tv_total_time;
	private SeekBar sk_radio;
	private AudioPlayerImpl mPlayer;
	/**
	 * Page number sent with the request; starts at 1 and is overwritten by the now_page the server
	 * returns.
	 */
	private int now_page = 1;
	private HttpRequestUtils request;
	/**
	 * The same list object is given to the player as its playlist and to the popup adapter; each
	 * response replaces it with a new list.
	 */
	private List<MusicBean> list;
	/**
	 * Stays null until the more button is first pressed; onPrepared checks it before refreshing
	 * the adapter.
	 */
	PopupWindow popupWindow;
	private RadioStationAdapter adapter;
	/**
	 * Station the play button, progress and completion handlers act on; set from the player's tag
	 * or from the first item of page 1.
	 */
	private MusicBean currentData;

	@Override
	protected int InitContentView() {
		return R.layout.activity_radio_station;
	}

	@Override
	protected void findId() {
		iv_bg = (ImageView) findView(R.id.iv_bg);
		iv_radio_play_status = (ImageView) findView(R.id.iv_radio_play_status);
		iv_last = (ImageView) findView(R.id.iv_last);
		iv_next = (ImageView) findView(R.id.iv_next);
		iv_play_status = (ImageView) findView(R.id.iv_play_status);
		iv_radio_img = (CircleImageView) findView(R.id.iv_radio_img);
		tv_current_time = (TextView) findView(R.id.tv_current_time);
		tv_total_time = (TextView) findView(R.id.tv_total_time);
		tv_radio_title = (TextView) findView(R.id.tv_radio_title);
		rl_play_turn = (RelativeLayout) findView(R.id.rl_play_turn);
		sk_radio = (SeekBar) findView(R.id.sk_radio);
	}

	public void initPlay() {
		iv_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logD("点击下一首1");
				mPlayer.playNext();
			}
		});
		iv_last.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPlayer.playPrevious();
			}
		});
		sk_radio.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// seekTo takes a fraction, so progress 30 on a max of 100 seeks to 0.3; the 1.0f
				// factor forces float division, which in int would give 0 for every position short
				// of the end.
				mPlayer.seekTo(progress * 1.0f / (seekBar.getMax()));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		iv_play_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comparing URIs tells toggling the already loaded stream apart from starting this
				// station fresh; the icon shows the current state, so pausing shows
				// icon_radio_pause.
				if (Uri.parse(currentData.getUrl()).equals(
						mPlayer.getCurrentUri())) {
					if (mPlayer.isPlaying(Uri.parse(currentData.getUrl()))) {
						mPlayer.pause();
						iv_play_status
								.setImageResource(R.drawable.icon_radio_pause);
						initTurnAnimation(false);
					} else {
						mPlayer.resume();
						iv_play_status
								.setImageResource(R.drawable.icon_radio_play);
						initTurnAnimation(true);
					}
				} else {
					LogUtil.logD(currentData.getUrl() + "＝＝　还没有开始播放"
							+ "====================" + mPlayer.getCurrentUri());
					// currentData is passed as the tag, which onPrepared reads back through
					// getTag.
					mPlayer.play(RadioStationActivity.this,
							Uri.parse(currentData.getUrl()),
							currentData);
					iv_play_status.setImageResource(R.drawable.icon_radio_play);
					initTurnAnimation(true);

				}
			}
		});

		listener = new IAudioPlayerListener() {

			@Override
			public void onProgress(final float percent) {

				// Progress for any stream other than the shown station is ignored.
				if (Uri.parse(currentData.getUrl()).equals(
						mPlayer.getCurrentUri())) {
					// With a max of 100 and percent 0.25 the bar moves to 25; the percent is also
					// stored on the bean.
					float f = sk_radio.getMax() * percent;
					sk_radio.setProgress((int) f);
					currentData.setProcess(percent);
					// The label update is posted so it runs on the view's UI thread whatever
					// thread reports progress.
					tv_current_time.post(new Runnable() {

						@Override
						public void run() {
							// For example, total_time 240 and percent 0.5 pass 120 to
							// second2Minute.
							tv_current_time.setText(TimeUtils
									.second2Minute((long) (currentData
											.getTotal_time() * percent)));
						}
					});
				}
			}

			@Override
			public void onPrepared() {

				// Redraws the open list so its rows, which the adapter builds with the player,
				// reflect the newly prepared item.
				if (popupWindow != null && popupWindow.isShowing()) {
					adapter.notifyDataSetChanged();
				}

				// The prepared item's tag becomes currentData, so a station started by next,
				// previous or the popup list becomes the one the controls act on.
				if (mPlayer.getTag() != null) {
					currentData = (MusicBean) mPlayer.getTag();
					ShowRadioData(currentData,false);
					iv_play_status.setImageResource(R.drawable.icon_radio_play);
					initTurnAnimation(true);
				} else {
					LogUtil.logE("mPlayer.getTag() == null ---------------------");
				}

			}

			@Override
			public void onComplete() {
				// Only the shown station finishing resets the icon and stops the disc.
				if (Uri.parse(currentData.getUrl()).equals(
						mPlayer.getCurrentUri())) {
					iv_play_status.setImageResource(R.drawable.icon_radio_pause);
					initTurnAnimation(false);
				}
			}

			@Override
			public void onError() {

			}
		};
		mPlayer.registerListener(listener);
	}

	/**
	 * Kept in a field so onDestroy can remove it from the singleton, which otherwise keeps calling
	 * back into this screen.
	 */
	IAudioPlayerListener listener;

	@Override
	protected void initTitle() {
		tv_more.setVisibility(View.GONE);
		iv_more.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("恩秀儿电台");
		iv_more.setImageResource(R.drawable.icon_radio_more);
	}

	@Override
	protected void initData() {
		// The singleton outlives this screen, so playback started elsewhere may already be
		// running.
		mPlayer = AudioPlayerImpl.getInstance();
		request = new HttpRequestUtils(this);
		request.SetListener(this);
		if (mPlayer.isPlaying()) {
			list = mPlayer.getPlayList();
			currentData = (MusicBean) mPlayer.getTag();
			// Type 1 marks radio items, as HandRadioData sets it on every bean; any other playing
			// item causes a fresh station list to be loaded.
			if (currentData.getType() == 1) {
				ShowRadioData(currentData,false);
				initPlay();
				initTurnAnimation(true);
				iv_play_status.setImageResource(R.drawable.icon_radio_play);
			} else {
				requestData();
				initTurnAnimation(false);
			}

		} else {
			requestData();
			initTurnAnimation(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(listener!=null){
			mPlayer.unregisterListener(listener);
		}
		
	}

	/**
	 * Posts the paging parameters; Start and End bracket the call, and the reply arrives in
	 * Success or Failure.
	 */
	private void requestData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", Constants.userid);
		map.put("token", Constants.token);
		map.put("now_page", String.valueOf(now_page));
		map.put("page_size", Constants.page_size);
		request.StringRequestPost("/webservice/getRadioStationList", map);
	}

	/**
	 * Builds one MusicBean per entry in the list array, prefixing the relative url and imgurl with
	 * the audio and image base paths and defaulting the title to 未知名.
	 */
	private void HandRadioData(JSONObject object) {

		JSONArray list_array = object.optJSONArray("list");
		now_page = object.optInt("now_page");
		list = new ArrayList<MusicBean>(list_array.length());
		String img_path = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API;
		String audio_path = Constants.AUDIO_PATH;
		for (int i = 0; i < list_array.length(); i++) {
			JSONObject station = list_array.optJSONObject(i);
			MusicBean bean = new MusicBean();
			bean.setId(station.optString("id"));
			bean.setTotal_time(station.optLong("total_time"));
			bean.setAuthor(station.optString("author"));
			bean.setTitle(station.optString("title","未知名"));
			bean.setFile_size(station.optString("file_size"));
			bean.setSource(station.optString("source"));
			bean.setUrl(audio_path + station.optString("url"));
			bean.setImgurl(img_path + station.optString("imgurl"));
			bean.setType(1);
			list.add(bean);
		}
		// The player's playlist is replaced before anything is shown, so next and previous walk
		// this page.
		mPlayer.setPlayList(list);
		// Only page 1 with at least one station shows the first item and wires the controls; an
		// empty page leaves them unwired.
		if (now_page == 1 && !list.isEmpty()) {
			ShowRadioData(list.get(0),false);
			currentData = list.get(0);
			initPlay();
		}

	}

	/**
	 * True swings the arm from -20 to 0 degrees about its top-left corner in 500 ms, then spins
	 * the disc about its centre every 10 s without end; false stops the disc and swings the arm
	 * back to -20.
	 */
	private void initTurnAnimation(boolean isShow) {
		if (isShow) {
			RotateAnimation rta0 = new RotateAnimation(-20, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0);
			rta0.setDuration(500);
			rta0.setRepeatCount(0);
			// fillAfter keeps the arm at its end angle instead of snapping back.
			rta0.setFillAfter(true);

			rta0.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				// The disc only starts once the arm has finished moving onto it.
				@Override
				public void onAnimationEnd(Animation animation) {
					RotateAnimation rta = new RotateAnimation(0, 359,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					rta.setDuration(10000);
					rta.setRepeatCount(Animation.INFINITE);
					rta.setFillAfter(true);
					rta.setInterpolator(new LinearInterpolator());
					rl_play_turn.startAnimation(rta);
				}
			});

			iv_radio_play_status.startAnimation(rta0);
		} else {
			rl_play_turn.clearAnimation();

			RotateAnimation rta0 = new RotateAnimation(0, -20,
					RotateAnimation.RELATIVE_TO_SELF, 0,
					RotateAnimation.RELATIVE_TO_SELF, 0);
			rta0.setDuration(500);
			rta0.setRepeatCount(0);
			rta0.setFillAfter(true);

			iv_radio_play_status.startAnimation(rta0);

		}
	}

	@Override
	public void ClickMore(View view) {
		initPopupWindow();
	}

	/**
	 * Each press builds a new popup and adapter over the current list.
	 */
	private void initPopupWindow() {
		popupWindow = new PopupWindow(this);
		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_radio_list, null);
		SetPopupWindowLayout(contentView, popupWindow);
		RelativeLayout rl_cancel = (RelativeLayout) contentView
				.findViewById(R.id.rl_cancel);
		LoadMoreListView lv_list = (LoadMoreListView) contentView
				.findViewById(R.id.lv_list);
		
		
		adapter = new RadioStationAdapter(list, this, mPlayer);
		lv_list.setAdapter(adapter);
		rl_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// Tapping above the list panel closes the popup
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of the ll_bg panel in contentView coordinates; a release above it counts
				// as a tap outside the list.
				int height = contentView.findViewById(R.id.ll_bg).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				// Returning true consumes every touch on the backdrop.
				return true;
			}
		});
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Full-screen, transparent, focusable popup so the dimmed area above the panel receives
	 * touches.
	 */
	private void SetPopupWindowLayout(View internalView,
			PopupWindow windowInstance) {
		windowInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		windowInstance.setContentView(internalView);
		windowInstance.setWidth(LayoutParams.MATCH_PARENT);
		windowInstance.setHeight(LayoutParams.MATCH_PARENT);
		windowInstance.setAnimationStyle(R.style.mypopupwindow_anim_style);
		windowInstance.setFocusable(true);
		windowInstance.setTouchable(true);
		windowInstance.setOutsideTouchable(true);
	}

	/**
	 * Loads a blurred copy of the cover as the background and the cover into the round view, with
	 * default images while loading or on failure, then sets title and total duration.
	 */
	private void ShowRadioData(MusicBean musicBean,boolean isPause) {
		GlideUtils.loadBlurTransformationImage(this, musicBean.getImgurl(),
				iv_bg, new BlurTransformation(this),
				R.drawable.icon_radio_default_bg, R.drawable.icon_radio_default_bg);

		GlideUtils.loadImageViewLoding(this, musicBean.getImgurl(), iv_radio_img,
				R.drawable.icon_user_head, R.drawable.icon_user_head, false);

		tv_radio_title.setText(musicBean.getTitle());
		tv_total_time.setText(TimeUtils.second2Minute(musicBean.getTotal_time()));
	}

	@Override
	public void Success(String url, JSONObject object) {
		// Only the station list path is handled; replies for other paths are ignored.
		if ("/webservice/getRadioStationList".equals(url)) {
			LogUtil.logD("请求电台数据成功===========================" + object.toString());
			HandRadioData(object);
		}
	}

	@Override
	public void Failure(String url, String errorCode, String detail) {
		// Shows the server's detail text for any failed request.
		Toast.makeText(this, detail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A progress overlay covers each request until End dismisses it.
	 */
	@Override
	public void Start(String url) {
		ProgressHUD.show(this, "", true, false, null);
	}

	@Override
	public void End(String url) {
		ProgressHUD.dismissHud();
	}
}
