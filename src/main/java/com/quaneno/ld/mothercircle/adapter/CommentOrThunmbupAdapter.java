/*
 * Fills rows from a shared list of JSON items. Each row shows a post's first picture, title and
 * content, the avatar, name and time of the item's member, and the item's own content. When
 * to_content is present, the row also shows an "@name:" quote line. Tapping the post area opens
 * DynamicDetailActivity for the item's post_id. The reply button opens CommentActivity with type
 * "3" and the item's ids, and the result goes back to MyCommentOrCollectionActivity. Listeners set
 * when a row is inflated read holder.item, which every bind points at the current item.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quaneno.ld.img.R;
import com.quaneno.ld.mothercircle.CommentActivity;
import com.quaneno.ld.mothercircle.DynamicDetailActivity;
import com.quaneno.ld.mothercircle.MyCommentOrCollectionActivity;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.VolleyUtil;

import java.util.List;

import org.json.JSONObject;

public class CommentOrThunmbupAdapter extends BaseAdapter {
    /**
     * Held by reference from the caller and read on every getCount and bind.
     */
    private List<JSONObject> CommentOrThunmbupList;
	private Context mContext;
	public CommentOrThunmbupAdapter(List<JSONObject> CommentOrThunmbupList,Context mContext) {
		this.CommentOrThunmbupList=CommentOrThunmbupList;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return CommentOrThunmbupList.size();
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
		Holder holder;
		final JSONObject item=CommentOrThunmbupList.get(position);
		if(convertView==null) {
			holder=new Holder();
			convertView=View.inflate(mContext,R.layout.item_comment_thumup,null);
			holder.iv_post_img=(NetworkImageView) convertView.findViewById(R.id.iv_post_img);
			holder.iv_user=(CircleImageView) convertView.findViewById(R.id.avatar_headimg_main);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.ll_post_bg=(LinearLayout) convertView.findViewById(R.id.ll_post_bg);
			holder.ll_post_bg_out=(LinearLayout) convertView.findViewById(R.id.ll_post_bg_out);
			// Set once per inflated row. It reads holder.item at tap time, so a recycled row opens
			// the post it now shows, not the one it was inflated for.
			holder.ll_post_bg_out.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,DynamicDetailActivity.class);
					intent.putExtra("post_id", holder.item.optString("post_id"));
					mContext.startActivity(intent);
				}
			});
			holder.tv_my_send_comment=(TextView) convertView.findViewById(R.id.tv_my_send_comment);
			holder.btn_reply=(Button) convertView.findViewById(R.id.btn_reply);
			holder.btn_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The context is cast to MyCommentOrCollectionActivity so the result returns
					// there under request code 4. Any other context throws ClassCastException on
					// tap.
					Intent intent=new Intent(mContext,CommentActivity.class);
					intent.putExtra("post_id", holder.item.optString("post_id"));
					intent.putExtra("to_member_id", holder.item.optString("member_id"));//评论发帖人的id
					intent.putExtra("type", "3");//回复看评论
					intent.putExtra("member_name", holder.item.optString("member_name"));
					intent.putExtra("reply_id", holder.item.optString("reply_id"));
					intent.putExtra("parent_id", holder.item.optString("parent_id"));
					((MyCommentOrCollectionActivity)mContext).startActivityForResult(intent, 4);
				}
			});
			holder.tv_reply_comment=(TextView) convertView.findViewById(R.id.tv_reply_comment);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// 复用的条目要指向当前位置的数据
		holder.item=item;
		//图片--
		String images=item.optString("images");
		// Only the first comma-separated entry is shown, cut at its first '-': "p1-a,p2-b" loads
		// "p1" through Volley's ImageLoader. An empty field hides the picture view.
		if(!TextUtils.isEmpty(images)) {
			holder.iv_post_img.setVisibility(View.VISIBLE);
			String[] split=images.split(",");
			String[] onepic=split[0].split("-");
			String pic=Constants.IMAGE_SEBER_API+onepic[0];
			holder.iv_post_img.setImageUrl(pic, VolleyUtil.getInstance(mContext).getImageLoader());
		}else {
			holder.iv_post_img.setVisibility(View.GONE);
		}
		//是否是评论
		String to_content=item.optString("to_content");
		// A non-empty to_content adds a line quoting it after "@to_member_name:" in two font
		// colors, and swaps the background colors of the outer and inner post layouts. Both texts
		// go through htmlEncode before Html.fromHtml, so characters such as < or & are shown as
		// typed rather than read as markup.
		if(!TextUtils.isEmpty(to_content)) {
			String to_member_name=item.optString("to_member_name");//--
			String atName="@"+TextUtils.htmlEncode(to_member_name)+":";
			holder.tv_my_send_comment.setVisibility(View.VISIBLE);
			String colorStart="<font color='#66B4E8'>";
			String colorEnd="</font>";
			String colorStart1="<font color='#648398'>";
			String colorEnd1="</font>";
			Spanned content = Html.fromHtml(colorStart+atName+ colorEnd+colorStart1+TextUtils.htmlEncode(to_content)+colorEnd1);
			holder.tv_my_send_comment.setText(content);
			// Both branches set the visibility and both backgrounds, because a recycled row may
			// still carry the other branch's look.
			holder.ll_post_bg_out.setBackgroundColor(mContext.getResources().getColor(R.color.mypost_thumup_bg));
			holder.ll_post_bg.setBackgroundColor(mContext.getResources().getColor(R.color.writle));
		}else {
			holder.tv_my_send_comment.setVisibility(View.GONE);
			holder.ll_post_bg_out.setBackgroundColor(mContext.getResources().getColor(R.color.writle));
			holder.ll_post_bg.setBackgroundColor(mContext.getResources().getColor(R.color.mypost_thumup_bg));
		}

		String imgurl=item.optString("imgurl");//头像
		String url= Constants.IMAGE_SEBER_API +imgurl;
		GlideUtils.loadImageViewLoding(mContext,url, holder.iv_user,R.drawable.icon_user_head,R.drawable.icon_user_head,false);

		holder.tv_content.setText(item.optString("post_content"));//帖子内容
		holder.tv_name.setText(item.optString("member_name"));//姓名--
		holder.tv_time.setText(item.optString("re_time"));//时间--
		holder.tv_title.setText(item.optString("title"));//帖子标题
		holder.tv_reply_comment.setText(item.optString("content"));//回复或者评论的内容--
		return convertView;
	}

	/**
	 * Per-row cache of views plus the item of the last bind, which the two click listeners read.
	 */
	private class Holder{
		NetworkImageView iv_post_img;
		CircleImageView iv_user;
		TextView tv_content,tv_name,tv_time,tv_title,tv_my_send_comment,tv_reply_comment;
		Button btn_reply;
		LinearLayout ll_post_bg,ll_post_bg_out;
		JSONObject item;
	}
}
