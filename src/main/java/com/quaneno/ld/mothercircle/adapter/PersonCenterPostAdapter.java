/*
 * Binds a list of post JSON objects to list rows. getView inflates a row or reuses a recycled one,
 * then fills the author, counters, community label, images and title, and sets a click that opens
 * the post's detail screen. AddImgToShow fills the image area. It either shows one medium image in
 * a fixed view or adds thumbnail views to a container that getView empties first. The title badges
 * are written as HTML img tags whose source is a drawable resource id, and the imageGetter field
 * turns each id back into a drawable.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quaneno.ld.img.R;
import com.quaneno.ld.mothercircle.DynamicDetailActivity;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.util.VolleyUtil;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class PersonCenterPostAdapter extends BaseAdapter {
	/**
	 * The caller's list, stored as given; getCount and getView read it on each call. Each entry is
	 * one post, read with optString, so a missing key yields an empty string instead of an
	 * exception.
	 */
	List<JSONObject> dynamicList;
	private Context mContext;// 上下文对象
	public PersonCenterPostAdapter(List<JSONObject> dynamicList, Context mContext) {
		this.dynamicList = dynamicList;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return dynamicList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null here and 0 from getItemId for every position, so code that needs the post
		// must index dynamicList itself.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// The new Holder is discarded when a recycled row already carries one in its tag, so the
		// child views are looked up only once per inflated row.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_person_center_post, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_user = (CircleImageView) convertView.findViewById(R.id.avatar_headimg_main);
			holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
			holder.ll_post_type = (LinearLayout) convertView.findViewById(R.id.ll_type_post);
			holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tbrowse_number = (TextView) convertView
					.findViewById(R.id.tv_tbrowse_number);
			holder.tv_thumbup_number = (TextView) convertView
					.findViewById(R.id.tv_thumbup_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_post_type = (TextView) convertView.findViewById(R.id.tv_post_type);
			holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
			holder.rl_bg  = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final JSONObject item = dynamicList.get(position);
		String images = item.optString("images");
		// Recycled rows still hold the previous post's images, so the area is hidden and the
		// thumbnails are removed before anything is added; otherwise thumbnails would pile up
		// across binds.
		holder.rl_img.setVisibility(View.GONE);
		holder.ll_img.removeAllViews();
		if(!TextUtils.isEmpty(images)) {
			LogUtil.logD("有图片 ============== " + images);
			AddImgToShow(images, holder.rl_img, holder.ll_img, holder.iv_img);
		}
		String community_name = item.optString("community_name");
		if(!TextUtils.isEmpty(community_name)) {
			holder.ll_post_type.setVisibility(View.VISIBLE);
			holder.tv_post_type.setText(community_name);
		} else {
			holder.ll_post_type.setVisibility(View.GONE);
		}
		// The avatar URL is the server prefix plus imgurl; when imgurl is missing, the URL is just
		// the prefix.
		String imgurl = Constants.IMAGE_SEBER_API + item.optString("imgurl");
		GlideUtils.loadImageViewLoding(mContext, imgurl, holder.iv_user,
				R.drawable.icon_user_head, R.drawable.icon_user_head, false);
		holder.tv_comment_number.setText(item.optString("reply_count"));
		holder.tv_content.setText(item.optString("content"));
		holder.tv_name.setText(item.optString("member_name"));
		holder.tv_tbrowse_number.setText("浏览量 " + item.optString("views"));
		holder.tv_thumbup_number.setText(item.optString("zan_count"));
		holder.tv_time.setText(item.optString("publish_time"));
		LogUtil.logD(" ===================== " + item.optString("publish_time"));
		String title = item.optString("title");
		String imgstr = "";
		// A badge is added only when its field is exactly the string "1", in the order top,
		// highlight, hot; with is_top=1 and is_hot=1 the title gets two img tags before the text.
		if("1".equals(item.optString("is_top"))) {
			// The src holds the drawable's integer id as text, which imageGetter parses back into
			// a resource lookup.
			imgstr = "<img src='" + R.drawable.icon_ding + "'/> ";
		}
		if("1".equals(item.optString("is_highlight"))) {
			imgstr += "<img src='" + R.drawable.icon_jing + "'/> ";
		}
		if("1".equals(item.optString("is_hot"))) {
			imgstr += "<img src='" + R.drawable.icon_hot + "'/> ";
		}
		// The title is HTML-encoded so that characters such as < or & in user text show literally
		// and cannot form img tags, which imageGetter would try to parse as numbers.
		imgstr += "<font color='#333'>" + TextUtils.htmlEncode(title) + "</font>";
		LogUtil.logD("121212121212====" + imgstr);
		Spanned myspan = Html.fromHtml(imgstr, imageGetter, null);
       
		holder.tv_title.setText(myspan);
		// The listener captures this bind's item; rebinding a recycled row installs a new
		// listener, so a click always opens the row's current post.
		holder.rl_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, DynamicDetailActivity.class);
				LogUtil.logD(position + "+++++++++++++++====ynamicList ======= "+ dynamicList.size());
				// The detail screen gets the post's "id" field as the string extra "post_id".
				intent.putExtra("post_id", item.optString("id"));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * images is a comma-separated list; each entry's part before the first "-" is the file name. One
	 * entry shows a single medium image, two show two thumbnails, three or more show exactly three
	 * thumbnails.
	 */
	private void AddImgToShow(String images, RelativeLayout rl_img, LinearLayout ll_img, ImageView iv_img) {
		// Shows three thumbnails unless there are exactly two entries; with "a-1,b-2,c-3,d-4" only
		// a, b and c are loaded.
		int number = 3;
		String[] imgurl = images.split(",");
		//加载圖片
		if (imgurl.length == 1) {
			rl_img.setVisibility(View.VISIBLE);
			ll_img.setVisibility(View.GONE);
			iv_img.setVisibility(View.VISIBLE);
			// Only the text before the first "-" is kept, so "a-1" appends "a" to the medium-size
			// image path; an entry without "-" is used whole.
			String[] strings = imgurl[0].split("-");
			String url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + strings[0];
			GlideUtils.loadImageViewLoding(mContext, url, iv_img,
					R.drawable.icon_user_head,
					R.drawable.icon_user_head, false);
		} else if (imgurl.length > 1) {
			rl_img.setVisibility(View.VISIBLE);
			iv_img.setVisibility(View.GONE);
			ll_img.setVisibility(View.VISIBLE);
			if(imgurl.length == 2) {
				number = 2;
			}
			// One LayoutParams object is shared by every thumbnail; its weight of 1 splits the row
			// width evenly, and the 95 and 40 values go through px2dip.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					SwitchDpAndPx.px2dip(mContext, 95), ViewGroup.LayoutParams.MATCH_PARENT, 1);	
			params.setMargins(0, 0, SwitchDpAndPx.px2dip(mContext, 40), 0);
			for(int i = 0; i < number; i ++) {
				LogUtil.logD(imgurl.length +" ======== + " + imgurl[i]);
				String[] strings = imgurl[i].split("-");
				String url = Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API + strings[0];
				// Each bind creates new NetworkImageViews, which fetch through the shared Volley
				// image loader.
				NetworkImageView imageView = new NetworkImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(params);
				imageView.setImageUrl(url, VolleyUtil.getInstance(mContext).getImageLoader());
				ll_img.addView(imageView);
			}
		}
	}

	/**
	 * Caches one row's child views so they are found once per inflated layout.
	 */
	private class Holder {
		ImageView iv_img;
		CircleImageView iv_user;
		TextView tv_comment_number, tv_content;
		TextView tv_name, tv_post_type,tv_tbrowse_number;
		TextView tv_thumbup_number, tv_time, tv_title;
		LinearLayout ll_post_type, ll_img;
		RelativeLayout rl_img, rl_bg;
	}

	/**
	 * Resolves the numeric src written by getView into a drawable. A non-numeric source would make
	 * parseInt throw, which the encoding of the title text keeps away. setBounds gives the
	 * drawable its natural size so the span has an area to draw in.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source); // 取drawable里面对应的数字
			// 根据id从资源文件中获取图片对象
			Drawable d = mContext.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			LogUtil.logD("drawable.getIntrinsicHeight()=================================== " + d.getIntrinsicHeight());
			return d;
		}
	};
}
