/*
 * Binds a list of MusicBean radio entries to list cells, reusing each cell's view holder through
 * the view tag. A bean whose type is -1 turns its cell into a single button. Every other bean
 * shows its title and image, and its background scales up when the shared AudioPlayerImpl reports
 * that bean's url as prepared. Since cells are recycled, each branch resets the visibility,
 * background and animation that the other branch may have left.
 */
package com.quaneno.ld.music.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;

import java.util.List;

public class NewRadioStationAdapter extends BaseAdapter {
	private List<MusicBean> radioList;
	private Context mContext;
	private AudioPlayerImpl mPlayer;

	/**
	 * The list must not be null here, because its size is logged before it is stored; only
	 * getCount tolerates a null list.
	 */
	public NewRadioStationAdapter(List<MusicBean> list, Context context,
			AudioPlayerImpl player) {
		LogUtil.logD("数量大小是 ==== " + list.size());
		this.radioList = list;
		this.mContext = context;
		this.mPlayer = player;

	}

	@Override
	public int getCount() {
		if (radioList != null) {

			return radioList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Holder holer;
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.item_new_radio, null);
			holer = new Holder();
			holer.iv_radio_img = (ImageView) view.findViewById(R.id.iv_radio_img);
			holer.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holer.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
			holer.btn_load_more = (Button) view.findViewById(R.id.btn_load_more);
			view.setTag(holer);
		} else {
			view = convertView;
			holer = (Holder) convertView.getTag();
		}
		final MusicBean item = radioList.get(position);
		if(item.getType()==-1){
			holer.iv_radio_img.setVisibility(View.GONE);
			holer.tv_title.setVisibility(View.GONE);
			holer.rl_bg.setBackgroundColor(mContext.getResources().getColor(R.color.writle));
			holer.btn_load_more.setVisibility(View.VISIBLE);
			// A recycled station cell may still be enlarged by its fill-after scale.
			holer.rl_bg.clearAnimation();
			// The button forwards its click to its parent view with performClick, so whatever
			// click handling the parent has also covers taps on the button itself.
			holer.btn_load_more.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					((View) v.getParent()).performClick();
				}
				
			});
		}else{
			holer.rl_bg.setBackgroundColor(mContext.getResources().getColor(R.color.writle));
			holer.iv_radio_img.setVisibility(View.VISIBLE);
			holer.tv_title.setVisibility(View.VISIBLE);
			holer.btn_load_more.setVisibility(View.GONE);
			holer.tv_title.setText(item.getTitle());
			final Uri uri = Uri.parse(item.getUrl());
			LogUtil.logD("uri==="+item.getImgurl());
			GlideUtils.loadImageView(mContext, item.getImgurl(), holer.iv_radio_img);
			// With fill-after set, the 1.2 scale about the cell's centre stays applied after its
			// 500 ms run, leaving the prepared station's cell enlarged by 20%.
			if(mPlayer.isPrepare(uri)){
				ScaleAnimation sa = new ScaleAnimation(1f,1.2f,1f,1.2f,
						Animation.RELATIVE_TO_SELF, 0.5f, 
						Animation.RELATIVE_TO_SELF,0.5f);
				sa.setDuration(500);
				sa.setRepeatCount(0);
				sa.setFillAfter(true);
				holer.rl_bg.startAnimation(sa);
			}else{
				// An identity scale with fill-after replaces any enlarged scale left on a recycled
				// cell, so a station that is not prepared is drawn at normal size.
				ScaleAnimation sa = new ScaleAnimation(1f,1f,1f,1f,
						Animation.RELATIVE_TO_SELF, 0.5f, 
						Animation.RELATIVE_TO_SELF,0.5f);
				sa.setDuration(500);
				sa.setRepeatCount(0);
				sa.setFillAfter(true);
				holer.rl_bg.startAnimation(sa);
			}
		}
		return view;
	}

	class Holder {
		ImageView iv_radio_img;
		TextView tv_title;
		RelativeLayout rl_bg;
		Button btn_load_more;
	}
}
