/*
 * Shows a grid of picture slots for a post, up to nine in all. An entry whose "is_select" is false
 * is drawn as a tap-to-add tile, and tapping it starts `SelectImgActivity` for the slots still
 * free. Entries marked selected show a scaled-down bitmap decoded from their "path" by
 * `BitmapUtil`. The picked pictures come back to the hosting Activity's `onActivityResult` with
 * request code 2, and that Activity must update `ImgList` and refresh the adapter.
 */
package com.quaneno.ld.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaneno.ld.img.R;
import com.quaneno.util.BitmapUtil;
import com.quaneno.ystb.SelectImgActivity;

import java.util.List;

import org.json.JSONObject;

public class MotherCycleImgSelectAdapter extends BaseAdapter{
    /**
     * Every entry counts toward the nine-picture limit, the add tile among them.
     */
    List<JSONObject> ImgList;
    private Context mContext;
    private BitmapUtil util;
    //选择图片的最大数量，上线9个
    private int  maxNumber = 9;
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

    @Override
    public View getView(final int position, View view,final ViewGroup viewGroup) {
        // A new Holder is made on every call, but a recycled view swaps it for the one stored in
        // its tag. Only a freshly inflated row fills and stores it.
        Holder holder = new Holder();
        if(view==null){
            view = View.inflate(mContext, R.layout.item_gc_img_select,null);
            holder.iv = (ImageView)view.findViewById(R.id.iv_img);
            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }
        final JSONObject object = ImgList.get(position);
        if(!object.optBoolean("is_select")){
            holder.iv.setClickable(true);
            holder.iv.setImageResource(R.drawable.icon_select_img_default);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SelectImgActivity.class);
                    //剩余数量
                    intent.putExtra("number",maxNumber-ImgList.size()+1);
                    intent.putExtra("isCompress", true);
                    intent.putExtra("isCut",false);
                    ((Activity)mContext).startActivityForResult(intent, 2);
                }
            });
        }else{
            // Selected pictures don't respond to taps. This also matters because a recycled view
            // may still carry an add-tile click listener.
            holder.iv.setClickable(false);
            String bitmapPath = object.optString("path");
            holder.iv.setImageBitmap(util.getSmallBitmap(bitmapPath));
        }
        return view;
    }
    private class Holder{
        private ImageView iv;
    }
}
