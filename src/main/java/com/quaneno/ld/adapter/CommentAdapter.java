/*
 * Binds a list of comment JSON objects to rows of a post's detail screen and turns taps into
 * actions: replying to a comment, opening the commenter's profile, opening one attached image full
 * screen, and toggling a like. A like tap reads the row's is_zan flag and posts an add or delete
 * request through the queue from VolleyUtil. On a success status, showThumbUp writes the new
 * is_zan and zan_count back into the same JSONObject the list holds, so later rebinds show the new
 * state. The context is cast to DynamicDetailActivity for replies and like requests, so the
 * adapter must be built with that activity.
 */
package com.quaneno.ld.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.mothercircle.CommentActivity;
import com.quaneno.ld.mothercircle.DynamicDetailActivity;
import com.quaneno.ld.personcenter.PersonCenterActivity;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.TextSetUtil;
import com.quaneno.util.VolleyUtil;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Rows are held by reference, not copied: getCount follows the caller's list, and showThumbUp
	 * edits these objects in place.
	 */
	private List<JSONObject> commentList;
	private Context mContext;

	public CommentAdapter(List<JSONObject> commentList,Context mContext) {
		super();
		this.commentList = commentList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return commentList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
        final JSONObject item = commentList.get(position);
        final Holder holder;
        // Views are looked up only when a row is inflated and are then cached in the tag. A
        // recycled row reuses its Holder, so every view below is reset for the current item on
        // each bind.
        if(convertView == null){
        	holder = new Holder();
        	convertView = View.inflate(mContext, R.layout.item_comment_dynamic_detail, null);
            holder.iv_user = (CircleImageView) convertView.findViewById(R.id.avatar_headimg_main);
            holder.tv_comment_number = (TextView) convertView.findViewById(R.id.tv_comment_number);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_thumbup_number = (TextView) convertView.findViewById(R.id.tv_thumbup_number);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_cpmment);
            holder.iv_thumbup = (ImageView) convertView.findViewById(R.id.iv_thumbup);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.ll_thumbup = (LinearLayout) convertView.findViewById(R.id.ll_thumbup);
            holder.ll_comment_img = (LinearLayout) convertView.findViewById(R.id.ll_comment_img);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // Listeners are attached on every bind, not only at inflate time, so a recycled row's taps
        // act on the item it now shows.
        holder.ll_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    // This cast throws ClassCastException unless the context is a
                    // DynamicDetailActivity, and the post_id sent comes from that activity.
                    DynamicDetailActivity activity = (DynamicDetailActivity)mContext;
                    // 跳转到评论页面回复评论
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    intent.putExtra("post_id", activity.post_id);
                    intent.putExtra("to_member_id", item.optString("member_id"));
                    intent.putExtra("reply_id", item.optString("id"));
                    intent.putExtra("member_name", item.optString("member_name"));
                    LogUtil.logD("]]]]]]]]]]]]]]]]]]===="+item.optString("parent_id"));
                    intent.putExtra("parent_id", item.optString("parent_id"));
                    // Type "2" goes to CommentActivity, and request code 4 lets the detail
                    // activity's onActivityResult receive the reply screen's outcome.
                    intent.putExtra("type", "2");
                    activity.startActivityForResult(intent, 4);
				}
			});
        holder.ll_thumbup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // An is_zan of "1" means already liked, so the tap sends a removal (isZan
                    // false); "0" sends an add. Any other value, including a missing key read as
                    // "", does nothing.
                    LogUtil.logD(position+"点击店在哪了===="+commentList.get(position).optString("is_zan"));
                    //点赞或者取消点赞逻辑
					if("1".equals(commentList.get(position).optString("is_zan"))){
						requestThumpUp(false,item.optString("id"),holder.iv_thumbup,holder.tv_thumbup_number,position);
					}else if("0".equals(commentList.get(position).optString("is_zan"))){
						requestThumpUp(true,item.optString("id"),holder.iv_thumbup,holder.tv_thumbup_number,position);
					}
				}
			});
        // The avatar path is appended to the image server base, and icon_user_head is passed for
        // both the placeholder and the error image.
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
        holder.tv_comment_number.setText(item.optString("reply_count"));
       	holder.tv_comment_content.setText(item.optString("content"));
       	TextSetUtil.settingSize(mContext, holder.tv_comment_content);
       	holder.tv_name.setText(item.optString("member_name"));
       	holder.tv_thumbup_number.setText(item.optString("zan_count"));
       	holder.tv_time.setText(item.optString("re_time"));
		//按是否已点赞显示图标
		if("1".equals(item.optString("is_zan"))){
			// Only "1" and "0" set an icon; any other value leaves the icon this view held before.
			holder.iv_thumbup.setImageResource(R.drawable.icon_already_thumbup);
		}else if("0".equals(item.optString("is_zan"))){
			holder.iv_thumbup.setImageResource(R.drawable.icon_no_thumbup);
		}
		//评论的图片信息
		JSONArray imageList = item.optJSONArray("imageList");
		// A null or empty imageList hides the strip, so a recycled row does not keep the previous
		// item's pictures.
		if(imageList!=null&&imageList.length()>0){
			holder.ll_comment_img.setVisibility(View.VISIBLE);
			showCommentImg(holder.ll_comment_img,imageList);
		}else{
			holder.ll_comment_img.setVisibility(View.GONE);
		}
        return convertView;
	}

    private class Holder{
        ImageView iv_user;
        TextView tv_name;
        TextView tv_time;
        LinearLayout ll_comment;
        LinearLayout ll_thumbup;
        ImageView iv_comment;
        TextView tv_comment_number;
        ImageView iv_thumbup;
        TextView tv_thumbup_number;
        TextView tv_comment_content;
        LinearLayout ll_comment_img;
    }

    /**
     * 显示评论图片
     * @param linearLayout
     * @param array
     */
    private void showCommentImg(LinearLayout linearLayout, JSONArray array) {
    	// Old children are removed first because the layout may come from a recycled row. Each
    	// array entry then becomes one ImageView.
    	linearLayout.removeAllViews();
    	DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
    	for (int j = 0; j < array.length(); j++) {
    		JSONObject item;
    		String img="";
			try {
				item = array.getJSONObject(j);
				// Each image is capped at half the screen's width and half its height, and a
				// smaller reported size is used as is. For example, on a 1080x1920 screen an entry
				// of 600x400 gives 540x400. A missing width or height reads as 0.
				int width = dm.widthPixels/2;
	    		int height = dm.heightPixels/2;
	    		if(item.optInt("width")<width){
	    			width = item.optInt("width");
	    		}
	    		if(item.optInt("height")<height){
	    			height = item.optInt("height");
	    		}
	    		LogUtil.logD(width+"====width=============height===="+height);
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
	    		// The thumbnail URL joins the server base, the MINI_IMAGE_API segment and the
	    		// entry's image path. The same URL is what the pager receives.
	    		img = Constants.IMAGE_SEBER_API+Constants.MINI_IMAGE_API+item.optString("image");
				final ImageView imageView = new ImageView(mContext);
				// 每张图片单独打开，只含自身地址
				final ArrayList imgUrl = new ArrayList<String>();
			    imgUrl.add(img);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setLayoutParams(params);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
			            Intent intent = new Intent(mContext, ImagePagerActivity.class);
			            intent.putExtra("image_urls", imgUrl);
			            // The list holds only this image, so index 0 opens on it.
			            intent.putExtra("image_index", 0);
			            mContext.startActivity(intent);
					}
				});
				GlideUtils.loadImageView(mContext, img, imageView);
				linearLayout.addView(imageView);
			} catch (JSONException e) {
				// An entry that is not a JSON object is skipped, and the loop goes on with the
				// next one.
				e.printStackTrace();
			}
    	}
	}

	/**
     * 请求点赞或者取消点赞
     * @param position 
     */
    private void requestThumpUp(final boolean isZan,final String reply_id,final ImageView iv_thumbup,final TextView tv_thumbup_number, final int position) {
    	// A progress popup is shown here and dismissed by both the success and error listeners.
    	// isZan true posts to addPostZan and false posts to deletePostZan. The views and position
    	// are only handed on to showThumbUp after success.
    	final PopupWindow pop = VolleyUtil.showPopupWindow(mContext);
    	Uri.Builder builder = null;
    	if(isZan){//刚才未点赞
    		builder = Uri.parse(Constants.SERVER_PATH + "/webservice/addPostZan").buildUpon();
    	}else{//已经点赞
    		builder = Uri.parse(Constants.SERVER_PATH + "/webservice/deletePostZan").buildUpon();
    	}
    	StringRequest stringRequest = new StringRequest(Request.Method.POST, builder.toString(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					pop.dismiss();
					LogUtil.logD(isZan+"请求成功=============="+response);
					try {
						JSONObject json = new JSONObject(response);
						String status = json.optString("status");
						// Only a status equal to Status_success updates the icon, the counter and
						// the stored flags. Otherwise the server's msg is toasted and the row
						// stays as it was.
						if(Constants.Status_success.equals(status)){
							showThumbUp(isZan,iv_thumbup,tv_thumbup_number, position);
						}else{
							Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A response that is not valid JSON shows a generic toast and leaves the
						// row unchanged.
						Toast.makeText(mContext, "异常报错", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pop.dismiss();
				LogUtil.logD("请求失败=============="+error.getMessage());
				Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
            protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				String action="{}";
				HashMap<String, String> form = new HashMap<String, String>();
				params.put("userid", Constants.userid);
				params.put("token", Constants.token);
				params.put("post_id", ((DynamicDetailActivity)mContext).post_id);
				// Type "2" is added only when adding a like; a delete request omits it.
				if(isZan){
					params.put("type", "2");
				}
				params.put("reply_id",reply_id);
				action = params.toString();
				form.put("action", action);
				return form;
			}
    	};
    	// Allows five seconds per attempt, with Volley's default retry count and backoff
    	// multiplier.
    	stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
    			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    	
    	VolleyUtil.getInstance(mContext).addToRequestQueue(stringRequest);
	}
    
    /**
     * Applies a confirmed like change locally without refetching. It reads zan_count from the
     * row's JSONObject, adds or subtracts one, writes is_zan and the new count back, and shows the
     * number. For example, zan_count 5 with isZan true becomes 6 and is_zan "1". It uses the _big
     * icon drawables, not the ones getView sets.
     */
    private void showThumbUp(Boolean isZan,ImageView iv_thumbup,TextView tv_thumbup_number, int position) {
		JSONObject item = commentList.get(position);
		// A missing or non-numeric zan_count reads as 0 before the change.
		int thumbup_count = item.optInt("zan_count");
		if(isZan){//刚才未点赞
			iv_thumbup.setImageResource(R.drawable.icon_already_thumbup_big);
			thumbup_count++;
			try {
				item.put("is_zan", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{//已经点赞
			iv_thumbup.setImageResource(R.drawable.icon_thumbup_big);
			thumbup_count--;
			try {
				item.put("is_zan", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			item.put("zan_count", thumbup_count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv_thumbup_number.setText(thumbup_count+"");
    }
}
