/*
 * Binds each AnswerDataBean to an item_answer row in a ListView: name, time, content, the
 * follow-up marker and the avatar. It then rebuilds a horizontal strip of thumbnails from the
 * bean's file list. Rows are recycled through a ViewHolder stored in the view tag. Tapping a
 * thumbnail opens ImagePagerActivity with that answer's full-size address list and the tapped
 * index.
 */
package com.quaneno.ld.answerDoubts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneno.ld.answerDoubts.bean.AnswerDataBean;
import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SwitchDpAndPx;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情的回答列表：头像、名字、时间、内容（追问带标记）及图片
 */
public class AnswerAdapter extends BaseAdapter {
    private Context mContext;
    private List<AnswerDataBean> list;

    public AnswerAdapter(Context mContext, List<AnswerDataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row is inflated and its child views are cached in a ViewHolder tag;
        // recycled rows reuse the cached lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer, parent, false);
            holder = new ViewHolder();
            holder.iv_user_img = (ImageView) convertView.findViewById(R.id.iv_user_img);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_add_ask = (TextView) convertView.findViewById(R.id.tv_add_ask);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnswerDataBean bean = list.get(position);
        holder.tv_user_name.setText(bean.getMember_name());
        holder.tv_time.setText(bean.getTime_str());
        holder.tv_content.setText(bean.getContent());
        // The marker shows only when add_ask is exactly "1"; null or any other value hides it.
        // Both branches set the visibility because the row may be recycled.
        holder.tv_add_ask.setVisibility("1".equals(bean.getAdd_ask()) ? View.VISIBLE : View.GONE);
        // The avatar address joins IMAGE_SEBER_API, MINI_IMAGE_API and member_imgurl. The head
        // icon is passed as both drawable arguments.
        GlideUtils.loadImageViewLoding(mContext, Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API + bean.getMember_imgurl(),
                holder.iv_user_img, R.drawable.icon_user_head, R.drawable.icon_user_head);
        // Called on every bind, recycled or not, so the strip always matches the current bean.
        showImg(holder.ll_img, bean.getFile_list());
        return convertView;
    }

    /**
     * 图片：缩略图，点击查看大图（与问题的图片相同）
     */
    private void showImg(LinearLayout ll_img, JSONArray fileList) {
        // Cleared first because a recycled row still holds the previous answer's image views.
        ll_img.removeAllViews();
        // A null or empty array hides the whole strip and adds nothing.
        if (fileList == null || fileList.length() < 1) {
            ll_img.setVisibility(View.GONE);
            return;
        }
        ll_img.setVisibility(View.VISIBLE);
        // Full-size addresses (IMAGE_SEBER_API plus real_name, without MINI_IMAGE_API), gathered
        // into one list that every thumbnail's click handler shares.
        final List<String> imgUrl = new ArrayList<>();
        for (int i = 0; i < fileList.length(); i++) {
            imgUrl.add(Constants.IMAGE_SEBER_API + fileList.optJSONObject(i).optString("real_name"));
        }
        for (int i = 0; i < fileList.length(); i++) {
            // Each thumbnail is 72 by 58 dp, converted to pixels.
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(SwitchDpAndPx.dip2px(mContext, 72f), SwitchDpAndPx.dip2px(mContext, 58f));
            // Every thumbnail except the first gets a 10 dp left margin; for example, three images
            // get margins of 0, 10 dp and 10 dp.
            imgParam.setMargins(i == 0 ? 0 : SwitchDpAndPx.dip2px(mContext, 10f), 0, 0, 0);
            ImageView imgView = new ImageView(mContext);
            imgView.setLayoutParams(imgParam);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Copied to a final local so the anonymous listener captures this iteration's index.
            final int position = i;
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, ImagePagerActivity.class);
                    // Cast because putExtra has no List overload. The receiver reads it with
                    // getStringArrayListExtra, so imgUrl must stay an ArrayList.
                    mIntent.putExtra("image_urls", (Serializable) imgUrl);
                    mIntent.putExtra("image_index", position);
                    mContext.startActivity(mIntent);
                }
            });
            // The thumbnail uses the MINI_IMAGE_API path while the pager gets the full path. The
            // upload placeholder is passed as both drawable arguments.
            GlideUtils.loadImageViewLoding(mContext, Constants.IMAGE_SEBER_API + Constants.MINI_IMAGE_API + fileList.optJSONObject(i).optString("real_name"),
                    imgView, R.drawable.icon_interlochtion_uploadimg_bg, R.drawable.icon_interlochtion_uploadimg_bg);
            ll_img.addView(imgView);
        }
    }

    /**
     * Holds the six child views, looked up once for each inflated row.
     */
    class ViewHolder {
        ImageView iv_user_img;
        TextView tv_user_name;
        TextView tv_time;
        TextView tv_add_ask;
        TextView tv_content;
        LinearLayout ll_img;
    }
}
