/*
 * Lists a member's posts, each with an avatar, a name, counts, a publish time, a title and up to
 * three pictures. The title is built as HTML, with an icon for each "1" among "is_top",
 * "is_highlight" and "is_hot". Each icon is an `img` tag whose source is a drawable resource id,
 * and `imageGetter` turns it back into a drawable. `AddImgToShow` chooses between one large
 * picture and a row of thumbnails from the comma-separated "images" field. Tapping a row's
 * background opens `DynamicDetailActivity` with the post's "id" as "post_id".
 */
package com.quaneno.ld.adapter;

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
import com.quaneno.ld.mothercircle.DynamicDetailActivity;
import com.quaneno.ld.view.CircleImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SwitchDpAndPx;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class PersonCenterPostAdapter extends BaseAdapter{
    List<JSONObject> dynamicList;
    private Context mContext;
    public PersonCenterPostAdapter(List<JSONObject> dynamicList, Context mContext) {
        this.dynamicList = dynamicList;
        this.mContext = mContext;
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new Holder is built every call, but a recycled view replaces it with the one from its
        // tag. Only a freshly inflated row fills and stores it.
        Holder holder = new Holder();
        if(view==null){
            view = View.inflate(mContext, R.layout.item_person_center_post,null);
            holder.iv_img = (ImageView)view.findViewById(R.id.iv_img);
            holder.iv_user = (CircleImageView)view.findViewById(R.id.avatar_headimg_main);
            holder.ll_img = (LinearLayout)view.findViewById(R.id.ll_img);
            holder.ll_post_type = (LinearLayout)view.findViewById(R.id.ll_type_post);
            holder.tv_comment_number = (TextView)view.findViewById(R.id.tv_comment_number);
            holder.tv_content = (TextView)view.findViewById(R.id.tv_content);
            holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            holder.tv_tbrowse_number = (TextView)view.findViewById(R.id.tv_tbrowse_number);
            holder.tv_thumbup_number = (TextView)view.findViewById(R.id.tv_thumbup_number);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            holder.tv_title = (TextView)view.findViewById(R.id.tv_title);
            holder.tv_post_type = (TextView)view.findViewById(R.id.tv_post_type);
            holder.rl_img =(RelativeLayout)view.findViewById(R.id.rl_img);
            holder.rl_bg = (RelativeLayout)view.findViewById(R.id.rl_bg);
            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }
        final JSONObject item = dynamicList.get(position);
        String images = item.optString("images");
        // A recycled row may still hold the picture block and thumbnails of an earlier post. These
        // are hidden and cleared before `AddImgToShow` fills them again.
        holder.rl_img.setVisibility(View.GONE);
        holder.ll_img.removeAllViews();
        if(!TextUtils.isEmpty(images)){
            LogUtil.logD("有图片 ============== "+images);
            AddImgToShow(images,holder.rl_img,holder.ll_img,holder.iv_img);
        }
        String typeTitle = item.optString("community_name");
        if(!TextUtils.isEmpty(typeTitle)){
            holder.ll_post_type.setVisibility(View.VISIBLE);
            holder.tv_post_type.setText(typeTitle);
        }else{
            holder.ll_post_type.setVisibility(View.GONE);
        }

        // The avatar URL is the server prefix plus the post's "imgurl". A missing value leaves
        // only the prefix, and the head icon drawable is passed as both placeholder and error
        // image.
        String url = Constants.IMAGE_SEBER_API+item.optString("imgurl");
        GlideUtils.loadImageViewLoding(mContext,url,holder.iv_user,R.drawable.icon_user_head,R.drawable.icon_user_head,false);
        holder.tv_comment_number.setText(item.optString("reply_count"));
        holder.tv_content.setText(item.optString("content"));
        holder.tv_name.setText(item.optString("member_name"));
        holder.tv_tbrowse_number.setText("浏览量 "+item.optString("views"));
        holder.tv_thumbup_number.setText(item.optString("zan_count"));
        holder.tv_time.setText(item.optString("publish_time"));
        LogUtil.logD(" ===================== "+item.optString("publish_time"));
        String title = item.optString("title");
        String string = "";
        // Each flag adds an `img` tag whose src is the drawable's resource id written as a decimal
        // number. `imageGetter` parses that number back, so these tags must stay numeric.
        if("1".equals(item.optString("is_top"))){
          string = string + "<img src='" + R.drawable.icon_ding + "'/> ";
        }
        if("1".equals(item.optString("is_highlight"))){
            string = string + "<img src='" + R.drawable.icon_jing + "'/> ";
        }
        if("1".equals(item.optString("is_hot"))){
            string = string + "<img src='" + R.drawable.icon_hot + "'/> ";
        }
        // The title is escaped so any markup in it shows as text, and only the icon tags above are
        // parsed as HTML.
        string = string + "<font color='#333'>" + TextUtils.htmlEncode(title) + "</font>";
        LogUtil.logD("121212121212===="+string);
        Spanned span = Html.fromHtml(string, imageGetter, null);
        holder.tv_title.setText(span);
        //跳转动态详情页
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                LogUtil.logD(position+"+++++++++++++++===="+"ynamicList ======= "+dynamicList.size());
                intent.putExtra("post_id",item.optString("id"));
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    /**
     * The source is only ever one of the resource ids written into the title above. Any other
     * source would make `parseInt` throw `NumberFormatException`. `setBounds` gives the drawable
     * its own size; without bounds it would take no space in the text.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);

            Drawable d = mContext.getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            LogUtil.logD("drawable.getIntrinsicHeight()=================================== "+d.getIntrinsicHeight());

            return d;
        }
    };
    /**
     * The "images" string holds comma-separated entries, and the part of each before the first "-"
     * is the file name. A single entry loads in the large `iv_img` through the `MIDD_IMAGE_API`
     * path. Two entries give two thumbnails, and three or more give only the first three through
     * `MINI_IMAGE_API`. For "a-1,b-2,c-3,d-4", a, b and c load. A string of commas alone splits to
     * an empty array, so neither branch runs and the block stays hidden.
     */
    private void AddImgToShow(String images,RelativeLayout rl_img, LinearLayout ll_img, ImageView iv_img){
        String[] split = images.split(",");
        if(split.length==1){
            rl_img.setVisibility(View.VISIBLE);
            ll_img.setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
            String[] split1 = split[0].split("-");
            String url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API+split1[0];
            LogUtil.logD("GlideUtils.loadImageViewLoding === "+url);
            GlideUtils.loadImageViewLoding(mContext,url,iv_img,R.drawable.icon_default_img,R.drawable.icon_default_img);
        }else if(split.length>1){
            rl_img.setVisibility(View.VISIBLE);
            iv_img.setVisibility(View.GONE);
            ll_img.setVisibility(View.VISIBLE);

            int length ;
            if(split.length == 2){
                length = 2;
            }else{
                length = 3;
            }
            // One params object serves every thumbnail: a width of `px2dip(95)`, a weight of 1
            // that shares out spare row width, and `px2dip(40)` of right margin.
            LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(SwitchDpAndPx.px2dip(mContext,95),
            LinearLayout.LayoutParams.MATCH_PARENT,1);
            params.setMargins(0, 0, SwitchDpAndPx.px2dip(mContext,40), 0);
            for(int i = 0;i <length ;i++){
                LogUtil.logD(split.length+" ======== + "+split[i]);
                String[] split1 = split[i].split("-");
                String url = Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API+split1[0];
                ImageView iv = new ImageView( mContext );
                //设置图片布局
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setLayoutParams(params);
                GlideUtils.loadImageViewLoding(mContext,url,iv,R.drawable.icon_default_img,R.drawable.icon_default_img);
                ll_img.addView(iv);
            }
        }
    }
    private class Holder{
        ImageView iv_img;
        CircleImageView iv_user;
        LinearLayout ll_img;
        LinearLayout ll_post_type;
        TextView tv_comment_number;
        TextView tv_content;
        TextView tv_name;
        TextView tv_post_type;
        TextView tv_tbrowse_number;
        TextView tv_thumbup_number;
        TextView tv_time;
        TextView tv_title;
        RelativeLayout rl_img,rl_bg;
    }


}
