/*
 * Binds each comment in the shared list to a recycled row and handles the row's two tap targets.
 * Tapping the reply area opens CommentActivity to answer that comment, and the result goes back to
 * the hosting DynamicDetailActivity. Tapping the like area sends an add or a delete request,
 * chosen by the comment's is_zan flag. On a success status the response listener calls
 * showThumbUp, which changes the icon and count in the row and in the list item. The listeners are
 * set once per inflated row and read the row's Holder, which getView points at the current item on
 * every bind.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quaneno.ld.img.R;
import com.quaneno.ld.mothercircle.CommentActivity;
import com.quaneno.ld.mothercircle.DynamicDetailActivity;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.VolleyUtil;
import com.quaneno.ystb.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the comments under one post. The list is shared with the caller, and showThumbUp
 * writes is_zan and zan_count back into its items so they stay in step with what is shown.
 */
public class CommentAdapter extends BaseAdapter {
    private List<JSONObject> commentList;
	/**
	 * Used as the inflating context, and cast to DynamicDetailActivity on reply taps and when like
	 * parameters are built, so the adapter must be built with that activity.
	 */
	private Context mContext;
	public CommentAdapter(List<JSONObject> commentList,Context mContext) {
		this.commentList=commentList;
		this.mContext=mContext;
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
		Holder holder;
		// Fetched before the recycle check so the bind steps below can use it whether or not a new
		// row was inflated.
		final JSONObject item=commentList.get(position);
		if(convertView==null) {
			holder=new Holder();
			convertView=View.inflate(mContext,R.layout.item_comment_dynamic_detail,null);
			holder.iv_user=(CircleImageView) convertView.findViewById(R.id.avatar_headimg_main);
			holder.tv_comment_number=(TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_thumbup_number=(TextView) convertView.findViewById(R.id.tv_thumbup_number);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_comment_content=(TextView) convertView.findViewById(R.id.tv_comment_content);
			holder.iv_comment=(ImageView) convertView.findViewById(R.id.iv_cpmment);
			holder.iv_thumbup=(ImageView) convertView.findViewById(R.id.iv_thumbup);
			holder.ll_comment=(LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.ll_thumbup=(LinearLayout) convertView.findViewById(R.id.ll_thumbup);
			// Listeners are attached only when a row is first inflated. They read holder.item and
			// holder.position at tap time, and getView updates both on every bind, so a recycled
			// row acts on the comment it now shows.
			holder.ll_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DynamicDetailActivity mDynamicDetailActivity=(DynamicDetailActivity) mContext;
					Intent intent1=new Intent(mContext,CommentActivity.class);
					intent1.putExtra("post_id", mDynamicDetailActivity.post_id);
					intent1.putExtra("to_member_id", holder.item.optString("member_id"));
					intent1.putExtra("reply_id", holder.item.optString("id"));
					intent1.putExtra("member_name", holder.item.optString("member_name"));
					LogUtil.logD("]]]]]]]]]]]]]]]]]]===="+holder.item.optString("parent_id"));
					intent1.putExtra("parent_id", holder.item.optString("parent_id"));
					intent1.putExtra("type", "2");//评论帖之后
					// Request code 4; the reply's result is delivered to the hosting activity's
					// onActivityResult.
					mDynamicDetailActivity.startActivityForResult(intent1, 4);
				}
			});
			holder.ll_thumbup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.logD(holder.position+"\u70b9\u51fb\u5e97\u5728\u54ea\u4e86===="+commentList.get(holder.position).optString("is_zan"));
					// Reads the flag from the list by holder.position, which after a bind is the
					// same object as holder.item. A value other than "1" or "0" sends no request,
					// and that includes a missing flag, for which optString gives "".
					if("1".equals(commentList.get(holder.position).optString("is_zan"))) {//已经点赞则取消
						requestThumpUp(false,holder.item.optString("id"),holder.iv_thumbup,holder.tv_thumbup_number,holder.position);//没点赞0 点赞了1
					}else if("0".equals(commentList.get(holder.position).optString("is_zan"))){
						requestThumpUp(true,holder.item.optString("id"),holder.iv_thumbup,holder.tv_thumbup_number,holder.position);//点赞 请求
					}
				}
			});
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// 复用的条目要指向当前位置的数据
		holder.item=item;
		// Kept so the like listener and showThumbUp can find this row's item in commentList.
		holder.position=position;
		String imgurl=item.optString("imgurl");//头像--
		String url= Constants.IMAGE_SEBER_API +imgurl;
		GlideUtils.loadImageViewLoding(mContext,url, holder.iv_user,R.drawable.icon_user_head,R.drawable.icon_user_head,false);

		holder.tv_comment_number.setText(item.optString("reply_count"));//回复数  --
		holder.tv_comment_content.setText(item.optString("content"));//回复内容--
		holder.tv_name.setText(item.optString("member_name"));//姓名
		holder.tv_thumbup_number.setText(item.optString("zan_count"));//点赞数
		holder.tv_time.setText(item.optString("re_time"));//时间
		// Only an exact "1" or "0" sets the icon; any other value leaves the icon unchanged.
		if("1".equals(item.optString("is_zan"))) {
			holder.iv_thumbup.setImageResource(R.drawable.icon_already_thumbup);
		}else if("0".equals(item.optString("is_zan"))) {
			holder.iv_thumbup.setImageResource(R.drawable.icon_no_thumbup);
		}
		return convertView;
	}


	/**
	 * Per-row cache of the looked-up views plus the item and position of the last bind, stored as
	 * the row's tag.
	 */
	private class Holder{
		CircleImageView iv_user;
		TextView tv_comment_number,tv_name,tv_thumbup_number,tv_time, tv_comment_content;
		ImageView iv_comment, iv_thumbup;
		LinearLayout ll_comment,ll_thumbup;
		JSONObject item;
		int position;
	}


	 //请求点赞
	 private void requestThumpUp(final boolean isZan,final String reply_id, final ImageView iv_thumbup,final TextView tv_thumbup_number,final int position) {
		// The popup from VolleyUtil is shown while the request runs, and both the success and
		// error listeners dismiss it.
		final PopupWindow pop= VolleyUtil.showPopupWindow(mContext);
		final String url;
		Uri uri;
		// A like goes to addPostZan and an unlike to deletePostZan; buildUpon().toString() gives
		// back the same URL text.
		if(isZan) {
			uri = Uri.parse(Constants.SERVER_PATH+ "/webservice/addPostZan");
			url = uri.buildUpon().toString();
		}else {
			uri = Uri.parse(Constants.SERVER_PATH+ "/webservice/deletePostZan");
			url = uri.buildUpon().toString();
		}
		StringRequest stringRequest=new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				pop.dismiss();
				LogUtil.logD(isZan+"\u8bf7\u6c42\u6210\u529f=============="+s);
				try {
					JSONObject jo=new JSONObject(s);
					String status=jo.optString("status");
					// Only a status equal to Constants.Status_success updates the row and the list
					// item. Otherwise the server's msg is shown and nothing changes, and a body
					// that is not JSON shows a generic toast.
					if(Constants.Status_success.equals(status)) {
						showThumbUp(isZan, iv_thumbup, tv_thumbup_number,position);
					}else{
						Toast.makeText(mContext,jo.optString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(mContext,"\u5f02\u5e38\u62a5\u9519",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				pop.dismiss();
				LogUtil.logD("\u8bf7\u6c42\u5931\u8d25=============="+volleyError.getMessage());
				Toast.makeText(mContext,volleyError.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The fields are not sent as separate form fields. They go into an inner map, and
				// that map's toString text, in HashMap's {key=value, ...} form, becomes the single
				// action field. Only the add request carries type 2; both requests carry the reply
				// id and the hosting activity's post_id.
				Map<String, String> form = new HashMap<String, String>();// 外部的和里面的action 两层
				Map<String, String> map = new HashMap<String, String>();// 里面action
				map.put("userid", Constants.userid);
				map.put("token", Constants.token);
				map.put("post_id", ((DynamicDetailActivity)mContext).post_id);
				if(isZan) {
					map.put("type", "2");//是帖子:1  评论2   回复3
				}
				map.put("reply_id", reply_id);
				form.put("action", map.toString());
				return form;

			}
		};
		// 5000 ms initial timeout and at most one retry.
		DefaultRetryPolicy policy=new DefaultRetryPolicy(5000, 1, 1.0f);
		stringRequest.setRetryPolicy(policy);
		VolleyUtil.getInstance(mContext).addToRequestQueue(stringRequest);
	}
	 /**
	  * Works on commentList.get(position), where position was captured when the like area was
	  * tapped. optInt gives 0 for a missing or non-numeric zan_count. For example, with zan_count
	  * "5" a like stores is_zan "1" and zan_count 6, and shows "6".
	  */
	 private void showThumbUp(Boolean isZan, ImageView iv_thumbup, TextView tv_thumbup_number,int position) {
		 JSONObject item=commentList.get(position);
		 int current_count=item.optInt("zan_count");
		 if(isZan) {
			 iv_thumbup.setImageResource(R.drawable.icon_already_thumbup_big);
			 current_count++;
			 try {
				 item.put("is_zan","1");
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }else {
			 iv_thumbup.setImageResource(R.drawable.icon_thumbup_big);
			 current_count--;
			 try {
				 item.put("is_zan","0");
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
		 try {
			 // Stored as an int; the optString read in getView turns it back into decimal text.
			 item.put("zan_count", current_count);
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		 tv_thumbup_number.setText(String.valueOf(current_count));
	 }
}
