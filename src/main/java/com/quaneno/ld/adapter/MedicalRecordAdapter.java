/*
 * Shows each medical record as a list row with its first picture, its description and its record
 * date. The caller's JSON list is kept as given and read on every `getView`, so changes to it show
 * after the list view is told to refresh. Rows are recycled through a `Holder` stored in each
 * view's tag. Every row asks for the first entry of its record's "list" array and loads that
 * picture through `GlideUtils`. A record with no such entry gets the default drawable instead.
 */
package com.quaneno.ld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalRecordAdapter extends BaseAdapter{
    /**
     * Kept as the caller's own list, not a copy, so adding or removing records there changes
     * `getCount` and positions directly.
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
        // Rows are built from the list by position in `getView`, so no item or id is handed out
        // here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        JSONObject item = medicalRecordList.get(position);
        LogUtil.logD("item === "+item.toString());
        Holder holder;
        // A fresh row inflates the layout and keeps its three views in a `Holder`. A recycled row
        // takes them back from the tag, which skips the `findViewById` calls.
        if(view == null){
            view = View.inflate(mContext, R.layout.item_medical_record, null);
            holder = new Holder();
            holder.iv_img = (ImageView)view.findViewById(R.id.iv_img);
            holder.tv_content = (TextView)view.findViewById(R.id.tv_content);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }

        // optJSONArray returns null when "list" is missing or not an array; such a record shows
        // no picture, as one with an empty list.
        JSONArray jsonArray = item.optJSONArray("list");
        if(jsonArray != null && jsonArray.length()>0){
            try {


                // Only the first picture is shown even when the record has several.
                // `getJSONObject` throws if entry 0 is not an object, and the catch below then
                // leaves the row's old image in place.
                JSONObject firstImg = jsonArray.getJSONObject(0);
                // The URL joins the two constant prefixes with the entry's "imgurl". A missing
                // "imgurl" gives an empty string, so the URL is just the two prefixes.
                String imgUrl = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + firstImg.optString("imgurl");
                LogUtil.logD("url ========================== "+imgUrl);
                GlideUtils. loadImageViewLoding(mContext,imgUrl,holder.iv_img,R.drawable.icon_default_img,R.drawable.icon_default_img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // A recycled row drops the previous record's picture, and any load still on its way.
            Glide.clear(holder.iv_img);
            holder.iv_img.setImageResource(R.drawable.icon_default_img);
        }
        // `optString` gives an empty string for a missing key, so a record without "description"
        // or "record_date" shows blank text rather than failing.
        holder.tv_content.setText(item.optString("description"));
        holder.tv_time.setText(item.optString("record_date"));
        return view;
    }

    class Holder{
        ImageView iv_img;
        TextView tv_content;
        TextView tv_time;

    }
}
