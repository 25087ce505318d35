/*
 * Shows radio stations as rows with icon, title and author, and marks the row whose url the shared
 * AudioPlayerImpl reports as playing. A click on a row pauses the player and then starts that
 * row's url with its bean. Rows are recycled through a view holder kept in the view tag.
 */
package com.quaneno.ld.music.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.ld.music.bean.MusicBean;
import com.quaneno.util.AudioPlayerImpl;
import com.quaneno.util.GlideUtils;

import java.util.List;

public class RadioStationAdapter extends BaseAdapter {
	private List<MusicBean> radioList;
	private Context mContext;
	private AudioPlayerImpl mPlayer;

	public RadioStationAdapter(List<MusicBean> list, Context context,
			AudioPlayerImpl player) {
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
			view = View.inflate(mContext, R.layout.item_radio, null);
			holer = new Holder();
			holer.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holer.iv_play = (ImageView) view.findViewById(R.id.iv_play);
			holer.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holer.tv_author = (TextView) view.findViewById(R.id.tv_author);
			holer.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
			view.setTag(holer);
		} else {
			view = convertView;
			holer = (Holder) convertView.getTag();
		}
		final MusicBean item = radioList.get(position);
		GlideUtils.loadImageViewLoding(mContext, item.getImgurl(),
				holer.iv_icon, R.drawable.app_icon, R.drawable.app_icon);
		holer.tv_author.setText(item.getAuthor());
		holer.tv_title.setText(item.getTitle());
		final Uri uri = Uri.parse(item.getUrl());
		// The play marker reflects the player's state only when the row is bound, and it changes
		// only when getView runs again for that row.
		if (mPlayer.isPlaying(uri)) {
			holer.iv_play.setVisibility(View.VISIBLE);
		} else {
			holer.iv_play.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row plays the uri and bean of its
		// current position rather than those of the row it was first built for.
		holer.ll_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPlayer.pause();
				mPlayer.play(mContext, uri,item);
			}
		});
		return view;
	}

	class Holder {
		ImageView iv_icon, iv_play;
		TextView tv_title, tv_author;
		LinearLayout ll_bg;
	}
}
