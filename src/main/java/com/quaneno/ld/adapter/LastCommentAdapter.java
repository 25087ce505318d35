/*
 * Binds comment reply JSON objects into item_last_comment rows with avatar, name, time, a coloured
 * reply line and optional attached images. The reply line is built as HTML with three font runs
 * and parsed by Html.fromHtml. showCommentImg rebuilds the image views on each bind, sizing each
 * image from its server dimensions capped at half the screen. Tapping an image opens
 * ImagePagerActivity.
 */
package com.quaneno.ld.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.TextSetUtil;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<JSONObject> LastcommentList;
	
	
	public LastCommentAdapter(List<JSONObject> LastcommentList, Context mContext) {
		this.LastcommentList=LastcommentList;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return LastcommentList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		
		if (convertView==null) {
			holder=new Holder();
			convertView=View.inflate(mContext, R.layout.item_last_comment, null);
			holder.tv_last_comment=(TextView) convertView.findViewById(R.id.tv_last_comment);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_user=(CircleImageView) convertView.findViewById(R.id.avatar_headimg_main);
			holder.ll_last_comment_img=(LinearLayout) convertView.findViewById(R.id.ll_last_comment_img);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Text size is applied on every bind, both for new and for reused rows.
		TextSetUtil.settingSize(mContext, holder.tv_last_comment);
		 final JSONObject item=LastcommentList.get(position);
		String path=Constants.IMAGE_SEBER_API+Constants.MINI_IMAGE_API+item.optString("imgurl");
		GlideUtils.loadImageViewLoding(mContext, path, holder.iv_user,R.drawable.icon_user_head,R.drawable.icon_user_head);
		holder.tv_name.setText(item.optString("member_name"));
		holder.tv_time.setText(item.optString("re_time"));
		// The colon is appended before encoding, so the line reads label, name, colon, then
		// content.
		String to_name=item.optString("to_member_name")+":";
		String content=item.optString("content");
		String strHtml = "";
		 // A fixed label comes first, then the target name, then the content. The names and
		 // content are htmlEncoded so their characters show literally and cannot add markup.
		 strHtml = "<font color='#648398'>"+"回复"+"</font>";
		strHtml = strHtml+ "<font color='#66B4E8'>"+TextUtils.htmlEncode(to_name)+"</font>";
		strHtml = strHtml+ "<font color='#648398'>"+TextUtils.htmlEncode(content)+"</font>";
		Spanned span = Html.fromHtml(strHtml);
		holder.tv_last_comment.setText(span);
		
		JSONArray array = item.optJSONArray("imageList");
        // A missing or empty imageList hides the image container; showCommentImg runs only when
        // there is at least one entry.
        if (array != null && array.length() > 0) {
            holder.ll_last_comment_img.setVisibility(View.VISIBLE);
            showCommentImg(holder.ll_last_comment_img, array);
        } else {
        	holder.ll_last_comment_img.setVisibility(View.GONE);
        }
		return convertView;
	}

	 private void showCommentImg(LinearLayout mLl_last_comment_img, final JSONArray array) {
	        // Emptied first because a reused row still holds the previous comment's images.
	        mLl_last_comment_img.removeAllViews();
	        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	        for (int i = 0; i < array.length(); i++) {
	            // Each side is capped at half the screen, and the server value is used only when
	            // it is smaller. For example, on a 1080x1920 screen an 800x600 image becomes
	            // 540x600. A missing width or height is read as 0 by optInt, which gives a
	            // zero-sized view.
	            int width = dm.widthPixels / 2; // default value
	            int height = dm.heightPixels / 2; // default value
	            try {
	                // getJSONObject throws if an entry is not an object; the catch skips only that
	                // image and the loop goes on.
	                JSONObject object = array.getJSONObject(i);
	                if (object.optInt("width") < width) {
	                    width = object.optInt("width");
	                }
	                if (object.optInt("height") < height) {
	                    height = object.optInt("height");
	                }
	                LogUtil.logD(width+"====width"+"=============height===="+ height);
	                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
	                final String url=Constants.IMAGE_SEBER_API+Constants.MINI_IMAGE_API+object.optString("image");
	                ImageView iv_tu = new ImageView(mContext);
	                // Each image gets its own one-element list, so the pager shows only that
	                // image, at index 0.
	                final ArrayList<String> urls = new ArrayList<String>();
	                urls.add(url);
	                iv_tu.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                iv_tu.setLayoutParams(params);
	                iv_tu.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        Intent intent = new Intent(mContext,
	                                ImagePagerActivity.class);
	                        intent.putExtra("image_urls", urls);
	                        intent.putExtra("image_index", 0);
	                        mContext.startActivity(intent);
	                    }
	                });
					GlideUtils.loadImageView(mContext, url, iv_tu);
	                mLl_last_comment_img.addView(iv_tu);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }

	        }
	    }

	class Holder{
		TextView tv_last_comment,tv_time,tv_name;
		CircleImageView iv_user;
		LinearLayout ll_last_comment_img;
	}

}
