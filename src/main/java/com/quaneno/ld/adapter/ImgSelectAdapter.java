/*
 * Shows picked images and "add" placeholder tiles for an upload screen, where each row's JSON
 * object has an is_select flag that decides its role. A placeholder opens SelectImgActivity for a
 * result with request code 2. A selected image shows its local file and a delete button. Deleting
 * edits the hosting UpLoadMedicalRecordActivity's ImgJsonList and adapter directly, so the context
 * must be that activity.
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
import com.quaneno.ld.medical.UpLoadMedicalRecordActivity;
import com.quaneno.util.BitmapUtil;
import com.quaneno.ystb.LogUtil;
import com.quaneno.ystb.SelectImgActivity;

import java.util.List;

import org.json.JSONObject;

public class ImgSelectAdapter extends BaseAdapter {
    /**
     * Upper limit on images, used only to work out how many more the picker may return.
     */
    private int maxNumber = 8;
    private Context mContext;
    List <JSONObject> ImgList;
    private BitmapUtil bitmapUtil;
    public ImgSelectAdapter(List <JSONObject> ImgList, Context mContext){
        this.ImgList=ImgList;
        this.mContext=mContext;
        bitmapUtil = new BitmapUtil();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder= new Holder();
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.item_gc_img_select,null);
            holder.iv=(ImageView) convertView.findViewById(R.id.iv_img);
            holder.delete_img=(ImageView)convertView.findViewById(R.id.iv_img_delete);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }
        JSONObject item = ImgList.get(position);
        boolean is_select=item.optBoolean("is_select");
        if(!is_select) {
            holder.delete_img.setVisibility(View.GONE);
            holder.iv.setClickable(true);
            holder.iv.setImageResource(R.drawable.icon_select_img_default);
             holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SelectImgActivity.class);
                    //选择图片数量
                    intent.putExtra("number", maxNumber-ImgList.size()+1);
                    //是否压缩
                    intent.putExtra("isCompress", true);
                    //是否需要裁剪
                    intent.putExtra("isCut", false);
                    ((Activity) mContext).startActivityForResult(intent, 2);

                }
            });
        }else{
            holder.delete_img.setVisibility(View.VISIBLE);
            holder.delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpLoadMedicalRecordActivity activity=(UpLoadMedicalRecordActivity)mContext;
                    // position is captured at bind time; notifyDataSetChanged after the removal
                    // rebinds every row, so later rows get their new positions.
                    activity.ImgJsonList.remove(position);
                    activity.removeImg(item.optString("path"));
                    // Deleting frees a slot, so the default placeholder is put back if it is
                    // missing, which keeps an add tile in the list.
                    if(!activity.ImgJsonList.contains(activity.defaultBit))
                    {
                        LogUtil.logD("没有默认的加载更多======================");
                        activity.ImgJsonList.add(activity.defaultBit);
                    }
                    activity.adapter.notifyDataSetChanged();

                }
            });
            holder.iv.setClickable(false);
            String path = item.optString("path");
            // The bitmap is read from the local path on each bind of a selected row.
            holder.iv.setImageBitmap(bitmapUtil.getBitmapFromLocal(path));
        }



        return convertView;
    }

    private class Holder{
        ImageView iv,delete_img;
    }
}
