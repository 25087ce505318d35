/*
 * Backs a grid for picking up to eight pictures, where each entry of the shared list is a JSON
 * object. Entries with is_select true show a scaled bitmap loaded from their path, along with a
 * delete button. Any other entry shows the add placeholder, which starts SelectImgActivity for a
 * result with request code 2 and leaves adding the chosen pictures to the host. Deleting edits
 * UpLoadMedicalRecordActivity's ImgJsonList and refreshes that activity's adapter, so the host
 * must be that activity and its list the one passed here.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaneno.ld.img.R;
import com.quaneno.ld.medical.UpLoadMedicalRecordActivity;
import com.quaneno.util.BitmapUtil;
import com.quaneno.ystb.SelectImgActivity;

import java.util.List;

import org.json.JSONObject;

public class ImgSelectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so rows change when the owner edits this list and calls
     * notifyDataSetChanged.
     */
    List<JSONObject> ImgList;
    private int maxNumber = 8;
    private BitmapUtil util;

    public ImgSelectAdapter(List<JSONObject> imgList, Context mContext) {
        this.ImgList = imgList;
        this.mContext = mContext;
        util = new BitmapUtil();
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

    private class Holder {
        ImageView iv;
        ImageView delete_img;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        JSONObject jsonObject;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_gc_img_select, null);
            holder.iv = (ImageView) view.findViewById(R.id.iv_img);
            holder.delete_img = (ImageView) view.findViewById(R.id.iv_img_delete);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        jsonObject = ImgList.get(position);
        // optBoolean gives false when is_select is missing, so such an entry is drawn as the
        // placeholder.
        boolean isSelect = jsonObject.optBoolean("is_select");
        if (!isSelect) {
            // Visibility and clickability are reset on both branches because a recycled view may
            // last have shown the other kind of entry.
            holder.delete_img.setVisibility(View.GONE);
            holder.iv.setClickable(true);
            holder.iv.setImageResource(R.drawable.icon_select_img_default);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the placeholder item is part of ImgList, so one more slot is free
                    Intent intent = new Intent(mContext, SelectImgActivity.class);
                    // With 3 chosen pictures plus the placeholder, size is 4, so the picker may
                    // return 8 - 4 + 1 = 5 more.
                    intent.putExtra("number", maxNumber - ImgList.size() + 1);
                    intent.putExtra("isCompress", true);
                    intent.putExtra("isCut", false);
                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
            });
        } else {
            holder.delete_img.setVisibility(View.VISIBLE);
            // The listener captures this row's position, so after removal by index every later
            // entry shifts up one slot on redraw.
            holder.delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((UpLoadMedicalRecordActivity) mContext).ImgJsonList.remove(position);
                    ((UpLoadMedicalRecordActivity) mContext).adapter.notifyDataSetChanged();
                }
            });
            holder.iv.setClickable(false);
            Bitmap bitmap = util.getSmallBitmap(jsonObject.optString("path"));
            holder.iv.setImageBitmap(bitmap);
        }
        return view;

    }
}
