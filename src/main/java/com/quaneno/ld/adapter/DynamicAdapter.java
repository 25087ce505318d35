/*
 * Binds post JSON objects into item_dynamic list rows. getView inflates or reuses a row, then
 * fills the avatar, counters, a badge-prefixed title and any image thumbnails from each object's
 * fields. Title badges are HTML img tags whose src is a drawable id, and imageGetter turns that id
 * back into a drawable while Html.fromHtml parses the title. AddImgToShow picks either one large
 * image or a row of small ones. The delete button shows only when isMyPost is set, type is 1 and
 * setListener has supplied a handler, which reads the row position from the button's tag.
 */
package com.quaneno.ld.adapter;

import android.app.Activity;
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

import com.quaneno.ld.img.R;
import com.quaneno.ld.personcenter.PersonCenterActivity;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.util.TextSetUtil;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class DynamicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference and read on every getCount and getView call, so caller changes show after
	 * notifyDataSetChanged.
	 */
	List<JSONObject> dynamicList;
	private boolean isMyPost;
	private View.OnClickListener listener;
	
	// Resolves <img src='...'> tags whose source is a drawable resource id
	final Html.ImageGetter imageGetter = new Html.ImageGetter(){  
		  
        // source is the text getView wrote into src, a drawable id in decimal, so parseInt
        // recovers it; any non-numeric src would throw NumberFormatException. Bounds are set to
        // the intrinsic size because a drawable starts with empty bounds and would draw at zero
        // size.
        public Drawable getDrawable(String source) {  
            int rId = Integer.parseInt(source);  
            Drawable drawable = mContext.getResources().getDrawable(rId);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());  
            LogUtil.logD("drawable.getIntrinsicHeight()=================================== "+drawable.getIntrinsicHeight());
            return drawable;  
        }  
    };
    /**
     * Selects the delete-button rule in getView; only the value 1 can make the button visible.
     */
    private int type=0;
	public DynamicAdapter(List<JSONObject> dynamicList, Context mContext,int type,boolean isMyPost) {
		this.dynamicList=dynamicList;
		this.mContext=mContext;
		this.type=type;
		this.isMyPost=isMyPost;
	}

	@Override
	public int getCount() {
		return dynamicList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.item_dynamic, null);
			holder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_user=(ImageView) convertView.findViewById(R.id.avatar_headimg_main);
			holder.ll_img=(LinearLayout) convertView.findViewById(R.id.ll_img);
			holder.ll_post_type=(LinearLayout) convertView.findViewById(R.id.ll_type_post);
			holder.tv_comment_number=(TextView) convertView.findViewById(R.id.tv_comment_number);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tbrowse_number=(TextView) convertView.findViewById(R.id.tv_tbrowse_number);
			holder.tv_thumbup_number=(TextView) convertView.findViewById(R.id.tv_thumbup_number);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_post_type=(TextView) convertView.findViewById(R.id.tv_post_type);
			holder.rl_img=(RelativeLayout) convertView.findViewById(R.id.rl_img);
			holder.rl_delete=(RelativeLayout) convertView.findViewById(R.id.rl_delete);
			LogUtil.logD(SwitchDpAndPx.px2dip(mContext, holder.tv_title.getTextSize())+"holder.tv_title.getTextSize()"+ holder.tv_title.getTextSize());
			// Text size is applied only when a row is inflated; reused rows keep the size they
			// already have.
			TextSetUtil.settingSize(mContext, holder.tv_title);
			TextSetUtil.settingSize(mContext, holder.tv_content);
			holder.tv_content.setTag(R.id.tv_content, true);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final JSONObject item=dynamicList.get(position);
		String imgUrl=item.optString("images");
		// A reused row still holds the previous post's thumbnails, so the image area is hidden and
		// emptied before any new ones are added. A post with an empty images field stays hidden.
		holder.rl_img.setVisibility(View.GONE);
		holder.ll_img.removeAllViews();
		if(!TextUtils.isEmpty(imgUrl)){
			LogUtil.logD("有图片 ============== "+imgUrl);
			AddImgToShow(imgUrl, holder.rl_img, holder.ll_img, holder.iv_img);
		}
		String post_type=item.optString("community_name");
		if(!TextUtils.isEmpty(post_type)){
			holder.ll_post_type.setVisibility(View.VISIBLE);
			holder.tv_post_type.setText(post_type);
		}else{
			holder.ll_post_type.setVisibility(View.GONE);
		}
		String path=Constants.IMAGE_SEBER_API+Constants.MIDD_IMAGE_API+item.optString("imgurl");
		GlideUtils.loadImageViewLoding(mContext, path,  holder.iv_user, R.drawable.icon_user_head, R.drawable.icon_user_head ,false);
		// The listener is replaced on each bind so it captures this row's item; the cast requires
		// mContext to be an Activity.
		holder.iv_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity=(Activity)mContext;
				Intent intent=new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("member_id", item.optString("member_id"));
				activity.startActivity(intent);
			}
		});
		holder.tv_comment_number.setText(item.optString("reply_count"));
		holder.tv_content.setText(item.optString("content"));
		holder.tv_name.setText(item.optString("member_name"));
		holder.tv_tbrowse_number.setText("浏览量 "+item.optString("views"));
		holder.tv_thumbup_number.setText(item.optString("zan_count"));
		holder.tv_time.setText(item.optString("publish_time"));
		LogUtil.logD(" ===================== "+item.optString("publish_time"));
		String title = item.optString("title");
		String  strHtml= "";
		// Badges are added in the fixed order top, highlight, hot, and only the string "1" turns
		// one on. For example, is_top "1" and is_hot "1" give two img tags followed by the title.
		if ("1".equals(item.optString("is_top"))) {
			strHtml = strHtml + "<img src='"+R.drawable.icon_ding+"'/> ";
		}
		if ("1".equals(item.optString("is_highlight"))) {
			strHtml = strHtml + "<img src='"+R.drawable.icon_jing+"'/> ";
		}
		if ("1".equals(item.optString("is_hot"))) {
			strHtml = strHtml + "<img src='"+R.drawable.icon_hot+"'/> ";
		}
		// htmlEncode keeps the title literal, so markup characters in it are shown as text and
		// cannot add tags or images.
		strHtml = strHtml+ "<font color='#333'>"+TextUtils.htmlEncode(title)+"</font>";
		LogUtil.logD("121212121212===="+strHtml);
		Spanned span = Html.fromHtml(strHtml,imageGetter, null); 
		
		holder.tv_title.setText(span);
		// Putting the position in the tag lets one shared listener tell which row was pressed.
		// setListener must run before rows are bound, or before notifyDataSetChanged, for the
		// button to appear.
		if(isMyPost&&type==1&&listener!=null){
			holder.rl_delete.setVisibility(View.VISIBLE);
			holder.rl_delete.setTag(position);
			holder.rl_delete.setOnClickListener(listener);
		}else{
			holder.rl_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	private class Holder{
		ImageView iv_img;
		LinearLayout ll_post_type;
		TextView tv_title,tv_content,tv_name,tv_time,tv_post_type,
		tv_tbrowse_number,tv_thumbup_number,tv_comment_number;
		ImageView iv_user;
		LinearLayout ll_img;
		RelativeLayout rl_img,rl_delete;
	}
	private void AddImgToShow(String imgUrl, RelativeLayout rl_img,
							  LinearLayout ll_img,ImageView iv_img) {
		// The field is comma-separated, and each entry is split on '-' with only its first part
		// used as the path. One entry gives a single large image on the MIDD_IMAGE_API path; more
		// entries give thumbnails.
		String[] imgUrls=imgUrl.split(",");
		if(imgUrls.length==1){
			rl_img.setVisibility(View.VISIBLE);
			ll_img.setVisibility(View.GONE);
			iv_img.setVisibility(View.VISIBLE);
			String[] img = imgUrls[0].split("-");
			String url=Constants.IMAGE_SEBER_API+Constants.MIDD_IMAGE_API+img[0];
			LogUtil.logD("url ====加载图片只有一张======== "+url);
			GlideUtils.loadImageView(mContext, url, iv_img);
		}else if(imgUrls.length>1){
			rl_img.setVisibility(View.VISIBLE);
			iv_img.setVisibility(View.GONE);
			ll_img.setVisibility(View.VISIBLE);
			int num=3;
			// At most three thumbnails are shown. For example, "a,b,c,d,e" has 5 entries, num
			// stays 3, and d and e are dropped; exactly two entries give num 2.
			if(imgUrls.length==2){
				num=2;
			}
			// One LayoutParams object is shared by every thumbnail, and its weight of 1 splits the
			// row width evenly among them.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(SwitchDpAndPx.px2dip(mContext, 95),
					LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			param.setMargins(0, 0,SwitchDpAndPx.px2dip(mContext, 40) , 0);
			for(int i=0;i<num;i++){
				LogUtil.logD(imgUrls.length+" ======== + "+imgUrls[i]);
				String[] imgs = imgUrls[i].split("-");
				// Thumbnails use the MINI_IMAGE_API path, while the single-image case uses
				// MIDD_IMAGE_API.
				String url=Constants.IMAGE_SEBER_API+Constants.MINI_IMAGE_API+imgs[0];
				ImageView iv_tu=new ImageView(mContext);
				iv_tu.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_tu.setLayoutParams(param);
				GlideUtils.loadImageView(mContext, url, iv_tu);
				ll_img.addView(iv_tu);
			}
		}
	}

}
