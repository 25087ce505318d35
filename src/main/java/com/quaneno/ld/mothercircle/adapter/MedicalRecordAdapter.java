/*
 * Lists medical records, with each row showing the record's description, its record_date text and
 * a thumbnail of the first picture in its list array. Thumbnails are fetched through Volley's
 * shared ImageLoader into a NetworkImageView, from a URL built from two server path constants and
 * the picture's imgurl. Records with no pictures have their image cleared. Row widgets are looked
 * up once and kept in a Holder on the view's tag.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.util.VolleyUtil;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalRecordAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes made by the owner appear after
     * notifyDataSetChanged.
     */
    List<JSONObject> medicalRecordList;
    private Context mContext;

    public MedicalRecordAdapter(List<JSONObject> medicalRecordList, Context mContext) {
        this.medicalRecordList = medicalRecordList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return medicalRecordList.size();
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
        TextView tv_content;
        TextView tv_time;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        JSONObject jsonObject = medicalRecordList.get(i);
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_medical_record, null);
              holder = new Holder();
            holder.iv_img = (NetworkImageView) view.findViewById(R.id.iv_img);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
       // optJSONArray returns null when "list" is missing; such a record shows no picture.
       JSONArray array = jsonObject.optJSONArray("list");

        if (array != null && array.length() > 0) {
            try {
                // Only the first picture is shown. getJSONObject throws if that element is not an
                // object, and the exception is caught below.
                JSONObject firstImage = array.getJSONObject(0);
                // The URL joins the server base, the MIDD_IMAGE_API segment and imgurl, in that
                // order.
                String imgUrl = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + firstImage.optString("imgurl");
                LogUtil.logD("url ========================== " + imgUrl);
                holder.iv_img.setImageUrl(imgUrl, VolleyUtil.getInstance(mContext).getImageLoader());
            } catch (JSONException e) {
                // The failure is only printed, and the text fields below are still set.
                e.printStackTrace();
            }
        } else {
            // A recycled view drops the image of the row it last showed, and any load still on
            // its way.
            holder.iv_img.setImageUrl(null, VolleyUtil.getInstance(mContext).getImageLoader());
        }
        holder.tv_content.setText(jsonObject.optString("description"));
        holder.tv_time.setText(jsonObject.optString("record_date"));
        return view;
    }
}
