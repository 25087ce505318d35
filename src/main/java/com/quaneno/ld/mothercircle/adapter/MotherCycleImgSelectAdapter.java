/*
 * Backs a grid for picking up to nine pictures, where each entry of the shared list is a JSON
 * object. Entries with is_select true show a scaled bitmap loaded from their path, and any other
 * entry shows an add placeholder. Tapping the placeholder starts SelectImgActivity for a result
 * with request code 2, so the context must be an Activity, and adding the returned pictures is
 * left to it. Unlike ImgSelectAdapter, rows offer no delete button.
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
import com.quaneno.util.BitmapUtil;
import com.quaneno.ystb.SelectImgActivity;

import java.util.List;

import org.json.JSONObject;

public class MotherCycleImgSelectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so the host's edits show after notifyDataSetChanged.
     */
    List<JSONObject> ImgList;
    private int maxNumber = 9;
    private BitmapUtil util;


    public MotherCycleImgSelectAdapter(List<JSONObject> imgList, Context mContext) {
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
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        JSONObject jsonObject;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_gc_img_select, null);
            holder.iv = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        jsonObject = ImgList.get(i);
        boolean isSelect = jsonObject.optBoolean("is_select");
        if (!isSelect) {
            // Clickability is set on both branches, so a recycled row that now shows a picture no
            // longer opens the picker.
            holder.iv.setClickable(true);
            holder.iv.setImageResource(R.drawable.icon_select_img_default);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SelectImgActivity.class);
                    // As in ImgSelectAdapter, the placeholder is not counted, so 9 with 3 picks
                    // plus the placeholder allows 6.
                    intent.putExtra("number", maxNumber - ImgList.size() + 1);
                    intent.putExtra("isCompress", true);
                    intent.putExtra("isCut", false);
                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
            });
        } else {
            holder.iv.setClickable(false);
            // BitmapUtil is given the local file path stored in the entry, not a URL.
            Bitmap bitmap = util.getSmallBitmap(jsonObject.optString("path"));
            holder.iv.setImageBitmap(bitmap);
        }
        return view;
    }

}
