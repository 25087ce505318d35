/*
 * Binds rows where each JSONObject is a like or comment on a post. Each row shows the post's first
 * image, title and text, the acting member's avatar, name and time, an optional "@name:" quote and
 * the reply content. Tapping the post area opens DynamicDetailActivity for the item's post_id, and
 * tapping the avatar opens PersonCenterActivity for its member_id. The reply button starts
 * CommentActivity for a result through a cast to MyCommentOrCollectionActivity, so the adapter
 * must be built with that activity.
 */
package com.quaneno.ld.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.ld.mothercircle.CommentActivity;
import com.quaneno.ld.mothercircle.DynamicDetailActivity;
import com.quaneno.ld.mothercircle.MyCommentOrCollectionActivity;
import com.quaneno.ld.personcenter.PersonCenterActivity;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的评论与点赞标签页的适配器
 */
public class CommentOrThunmbupAdapter extends BaseAdapter {
	/**
	 * Held by reference, so getCount follows the caller's list as it changes.
	 */
	private List<JSONObject> CommentOrThunmbupList;
	private Context mContext;

	public CommentOrThunmbupAdapter(List<JSONObject> CommentOrThunmbupList, Context mContext) {
		this.CommentOrThunmbupList = CommentOrThunmbupList;
		this.mContext = mContext;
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
		final JSONObject item = CommentOrThunmbupList.get(position);
        Holder holder = null;
        // Views are found once per inflated row and cached in the tag. A recycled row reuses them,
        // which is why each branch below sets visibility and colors explicitly.
        if(convertView == null){
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_comment_thumup, null);
            holder.iv_post_img = (ImageView) convertView.findViewById(R.id.iv_post_img);// 贴子左侧照片
            holder.iv_user = (CircleImageView) convertView.findViewById(R.id.avatar_headimg_main);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 点赞或评论的name
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 点赞或评论的time
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);// 点赞或评论贴子的title
            holder.ll_post_bg = (LinearLayout) convertView.findViewById(R.id.ll_post_bg);// 贴子内容包括图片的整体布局
            holder.ll_post_bg_out = (LinearLayout) convertView.findViewById(R.id.ll_post_bg_out);// 贴子点击事件布局
            holder.tv_my_send_comment = (TextView) convertView.findViewById(R.id.tv_my_send_comment);// 我的评论
            holder.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
            holder.tv_reply_comment = (TextView) convertView.findViewById(R.id.tv_reply_comment);// 回复我的评论
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // The post_id is read from the item captured for this bind, so a recycled row opens the
        // post it now shows.
        holder.ll_post_bg_out.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DynamicDetailActivity.class);
					intent.putExtra("post_id", item.optString("post_id"));
					mContext.startActivity(intent);
				}
			});
        // Sends type "3" along with the item's own reply_id and parent_id. Request code 4 routes
        // the outcome to the hosting activity's onActivityResult, and the cast below throws if the
        // context is another activity.
        holder.btn_reply.setOnClickListener(new OnClickListener() {
				

				@Override
				public void onClick(View v) {
                    //跳转到评论页面
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    intent.putExtra("post_id", item.optString("post_id"));
                    intent.putExtra("to_member_id", item.optString("member_id"));
                    intent.putExtra("type", "3");
                    intent.putExtra("member_name", item.optString("member_name"));
                    intent.putExtra("reply_id", item.optString("reply_id"));
                    intent.putExtra("parent_id", item.optString("parent_id"));
                    ((MyCommentOrCollectionActivity)mContext).startActivityForResult(intent, 4);
				}
			});
        // 点赞或评论的图片
        String img = item.optString("images");
        // images is split on commas, and only the first entry is used. Of that entry, only the
        // text before its first '-' becomes the path: "a/1.jpg-x,b/2.jpg" loads the server base
        // plus "a/1.jpg". An empty string hides the image view.
        if(!TextUtils.isEmpty(img)){
        	holder.iv_post_img.setVisibility(View.VISIBLE);
        	String[] images = img.split(",");
        	String[] imageUrl = images[0].split("-");
        	String url = Constants.IMAGE_SEBER_API+imageUrl[0];
        	GlideUtils.loadImageViewLoding(mContext, url, holder.iv_post_img, R.drawable.icon_default_img, R.drawable.icon_default_img);
        }else{
        	holder.iv_post_img.setVisibility(View.GONE);
        }
        // 添加点赞或回复我的评论
        String to_content = item.optString("to_content");
        // When to_content is present, the "@name:" and the quoted text are HTML-escaped, wrapped
        // in two font colors, and rendered with Html.fromHtml, so characters like < and & show as
        // text. The outer and inner background colors swap between this case and the plain case.
        if(!TextUtils.isEmpty(to_content)){
        	String to_member_name = "@"+TextUtils.htmlEncode(item.optString("to_member_name"))+":";
        	holder.tv_my_send_comment.setVisibility(View.VISIBLE);
        	 String to = "<font color='" + "#66B4E8" + "'>"
                     + to_member_name + "</font>";
        	 String content_comment = "<font color='" + "#648398" + "'>"
                     + TextUtils.htmlEncode(to_content) + "</font>";
    		Spanned sp = Html.fromHtml(to + content_comment);
    		holder.tv_my_send_comment.setText(sp);
    		holder.ll_post_bg_out.setBackgroundColor(mContext.getResources().getColor(R.color.mypost_thumup_bg));
			holder.ll_post_bg.setBackgroundColor(mContext.getResources().getColor(R.color.writle));
        }else{
        	holder.tv_my_send_comment.setVisibility(View.GONE);
        	holder.ll_post_bg_out.setBackgroundColor(mContext.getResources().getColor(R.color.writle));
			holder.ll_post_bg.setBackgroundColor(mContext.getResources().getColor(R.color.mypost_thumup_bg));
        }
        // The avatar uses icon_user_head as both placeholder and error image, as in the comment
        // list.
        String url = Constants.IMAGE_SEBER_API + item.optString("imgurl");
        GlideUtils.loadImageViewLoding(mContext, url, holder.iv_user, R.drawable.icon_user_head,R.drawable.icon_user_head,false);
        holder.iv_user.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               android.app.Activity activity =(Activity) mContext;
               Intent intent1 = new Intent(mContext, PersonCenterActivity.class);
               intent1.putExtra("member_id", item.optString("member_id"));
               activity.startActivity(intent1);
           }
       });
        // 点赞或者评论的贴子内容
        holder.tv_content.setText(item.optString("post_content"));
        // 点赞或者评论的用户的name
        holder.tv_name.setText(item.optString("member_name"));
        // 点赞或者评论的时间
        holder.tv_time.setText(item.optString("re_time"));
        // 点赞或者评论的name贴子的title
        holder.tv_title.setText(item.optString("title"));
        // 已评论的回复内容
        holder.tv_reply_comment.setText(item.optString("content"));
        
        // The row is returned with every field rebound for this position.
        return convertView;
	}

    private class Holder{
        ImageView iv_post_img;
        ImageView iv_user;
        TextView tv_name;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
        LinearLayout ll_post_bg;
        LinearLayout ll_post_bg_out;
        Button btn_reply;
        TextView tv_my_send_comment;
        TextView tv_reply_comment;
    }
}
