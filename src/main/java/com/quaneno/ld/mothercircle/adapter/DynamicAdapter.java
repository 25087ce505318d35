/*
 * Binds a shared list of post items to rows. Each row shows the author, the counts, the publish
 * time, the content, an optional community label, up to three pictures and a title led by badge
 * icons. Pictures come from the comma-separated images field through AddImgToShow, which uses one
 * large view for a single picture and a strip of new thumbnail views for more. Badges are written
 * as img tags whose source is a drawable resource id, and imageGetter turns that id back into a
 * drawable when Html.fromHtml builds the title.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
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

import com.quaneno.ld.img.R;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class DynamicAdapter extends BaseAdapter {
	List<JSONObject> dynamicList;
	private Context mContext;

	public DynamicAdapter(List<JSONObject> dynamicList, Context mContext) {
		this.dynamicList = dynamicList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return dynamicList.size();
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
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_dynamic, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_user = (CircleImageView) convertView.findViewById(R.id.avatar_headimg_main);
			holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
			holder.ll_post_type = (LinearLayout) convertView.findViewById(R.id.ll_type_post);
			holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tbrowse_number = (TextView) convertView.findViewById(R.id.tv_tbrowse_number);
			holder.tv_thumbup_number = (TextView) convertView.findViewById(R.id.tv_thumbup_number);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_post_type = (TextView) convertView.findViewById(R.id.tv_post_type);
			holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		JSONObject item = dynamicList.get(position);
		//图片展示 有的是一张 有的是多张
		String images = item.optString("images");
		//先隐藏图片区域并清空旧图片 有图片时再显示
		holder.rl_img.setVisibility(View.GONE);
		// AddImgToShow only ever adds views, so without this a recycled row would show the
		// previous item's thumbnails beside the new ones.
		holder.ll_img.removeAllViews();
		if (!TextUtils.isEmpty(images)) {
			LogUtil.logD("\u6709\u56fe\u7247 ==============" + " " + images);
			AddImgToShow(images, holder.rl_img, holder.ll_img, holder.iv_img);
		}
		//所属圈子 没有的不显示
		String community_name = item.optString("community_name");
		// Both branches set visibility, so a recycled row never keeps another item's label.
		if (!TextUtils.isEmpty(community_name)) {
			holder.ll_post_type.setVisibility(View.VISIBLE);
			holder.tv_post_type.setText(community_name);
		} else {
			holder.ll_post_type.setVisibility(View.GONE);
		}

		String url = Constants.IMAGE_SEBER_API + item.optString("imgurl");//头像
		GlideUtils.loadImageViewLoding(mContext, url, holder.iv_user, R.drawable.icon_user_head, R.drawable.icon_user_head, false);

		holder.tv_comment_number.setText(item.optString("reply_count"));//评论数
		holder.tv_content.setText(item.optString("content"));//群内容
		holder.tv_name.setText(item.optString("member_name"));//姓名
		holder.tv_tbrowse_number.setText("\u6d4f\u89c8\u91cf " + item.optString("views"));//浏览量
		holder.tv_thumbup_number.setText(item.optString("zan_count"));//点赞数量：
		holder.tv_time.setText(item.optString("publish_time"));//时间
		LogUtil.logD(" ===================== " + item.optString("publish_time"));//时间
		//需要图片和文字一起显示出来 不能TextView setVisibility(View.GONE)
		String title = TextUtils.htmlEncode(item.optString("title"));
		String head_pin = "";

		if ("1".equals(item.optString("is_top"))) {//是置顶
			// Badges are added in a fixed order (top, highlight, hot), each followed by a space.
			// An item with is_top and is_hot set to "1" gets the top icon, then the hot icon, then
			// the title.
			head_pin = "<img src='" + R.drawable.icon_ding + "'/> ";
		}
		if ("1".equals(item.optString("is_highlight"))) {//是精品
			head_pin = head_pin + "<img src='" + R.drawable.icon_jing + "'/> ";
		}
		if ("1".equals(item.optString("is_hot"))) {//是热门
			head_pin = head_pin + "<img src='" + R.drawable.icon_hot + "'/> ";
		}

		String html = head_pin + "<font color='#333'>" + title + "</font>";
		LogUtil.logD("121212121212====" + html);
		Spanned content = android.text.Html.fromHtml(html, imageGetter, null);//图标通过 imageGetter 加载
		holder.tv_title.setText(content);

		return convertView;
	}

	//图片展示 添加多张图片和显示一张图片
	private void AddImgToShow(String images, RelativeLayout rl_img, LinearLayout ll_img, ImageView iv_img) {
		// String.split drops empty trailing entries, so a value made only of commas gives zero
		// entries. Then neither branch runs, and the picture area stays hidden by getView.
		final String[] split = images.split(",");
		int image_number;
		if (split.length == 1) {//如果只有一张就在rl_img显示
			rl_img.setVisibility(View.VISIBLE);
			ll_img.setVisibility(View.GONE);
			iv_img.setVisibility(View.VISIBLE);
			// Only the text before the first '-' is used as the path. A single picture is loaded
			// with MIDD_IMAGE_API between the server prefix and that path.
			String[] onepic = split[0].split("-");
			String pic = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + onepic[0];
			GlideUtils.loadImageViewLoding(mContext, pic, iv_img, R.drawable.icon_default_img, R.drawable.icon_default_img);
		} else if (split.length > 1) {
			rl_img.setVisibility(View.VISIBLE);
			iv_img.setVisibility(View.GONE);
			ll_img.setVisibility(View.VISIBLE);
			//在ll_img添加两张或者三张 多了只显示前三张
			if (split.length == 2) {
				image_number = 2;
			} else {
				image_number = 3;
			}
			// One LayoutParams instance is shared by every thumbnail: each gets weight 1, and the
			// width and right margin come from SwitchDpAndPx.px2dip of 95 and 40.
			LinearLayout.LayoutParams mIvParms = new LinearLayout.LayoutParams(SwitchDpAndPx.px2dip(mContext, 95), LinearLayout.LayoutParams.MATCH_PARENT, 1);
			mIvParms.setMargins(0, 0, SwitchDpAndPx.px2dip(mContext, 40), 0);
			// For "a-1,b-2,c-3,d-4", split has 4 entries and image_number is 3. So a, b and c are
			// loaded with MINI_IMAGE_API, and d is never shown.
			for (int i = 0; i < image_number; i++) {
				LogUtil.logD(split.length + " ======== + " + split[i]);
				String[] onepic = split[i].split("-");
				String pic = Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API + onepic[0];
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(mIvParms);
				GlideUtils.loadImageViewLoding(mContext, pic, iv, R.drawable.icon_default_img, R.drawable.icon_default_img);
				ll_img.addView(iv);
			}
		}
	}

	private class Holder {
		RelativeLayout rl_img;
		LinearLayout ll_img;
		LinearLayout ll_post_type;

		CircleImageView iv_user;
		ImageView iv_img;
		TextView tv_thumbup_number, tv_comment_number, tv_tbrowse_number, tv_time, tv_title, tv_content, tv_name, tv_post_type;
	}

	/**
	 * Parses the img source back into the resource id that getView wrote in decimal;
	 * Integer.parseInt throws on any other text. Bounds are set to the drawable's intrinsic size
	 * because Html lays the image out by its bounds, and a drawable's bounds start out empty.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String id) {
			int rId = Integer.parseInt(id);
			Drawable drawable = mContext.getResources().getDrawable(rId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			LogUtil.logD("drawable.getIntrinsicHeight()=================================== " + drawable.getIntrinsicHeight());
			return drawable;
		}
	};

}
