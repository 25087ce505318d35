/*
 * Shows remote pictures in a list or grid. Each JSON entry's imgurl is appended to the image
 * server base, and the result is loaded through Volley's shared ImageLoader into a
 * NetworkImageView, which also handles recycled rows. Rows are read straight from the caller's
 * list.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.util.VolleyUtil;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class ImgShowAdapter extends BaseAdapter {
    private Context mContext;
    List<JSONObject> ImgList;
    public ImgShowAdapter(List<JSONObject> ImgList, Context mContext, int maxNumber, boolean isDelete) {
        this.ImgList = ImgList;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return ImgList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class Holder {
        NetworkImageView iv_img;
        ImageView iv_delete;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        JSONObject jsonObject = ImgList.get(position);
        if (view == null) {
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_show_msg, null);
            holder.iv_img = (NetworkImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Unlike MedicalRecordAdapter, no second path segment is inserted, so imgurl "a.jpg"
        // follows the base directly. A missing imgurl gives the bare base, since optString then
        // returns an empty string.
        String imgUrl = Constants.IMAGE_SEBER_API + jsonObject.optString("imgurl");
        LogUtil.logD("url ======================= " + imgUrl);
        holder.iv_img.setImageUrl(imgUrl, VolleyUtil.getInstance(mContext).getImageLoader());
        return view;
    }


    public void SetIsDelete(boolean isDelete) {
    }

    public void SetMaxNumber(int maxNumber) {
    }
}
