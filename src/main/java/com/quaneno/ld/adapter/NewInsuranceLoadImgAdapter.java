/*
 * Shows an insurance upload grid of image URLs in which the last list entry always acts as the add
 * tile, whatever its value. Tapping the add tile opens `SelectImgActivity` for a single
 * compressed, uncropped picture with request code 2. The result returns to
 * `NewInsuranceLoadImgActivity`, which must host this adapter. Tapping a picture opens
 * `ImagePagerActivity` with every URL except that last entry and starts at the tapped position.
 */
package com.quaneno.ld.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaneno.ld.img.ImagePagerActivity;
import com.quaneno.ld.img.R;
import com.quaneno.ld.insurance.InsuranceLoadImgActivity;
import com.quaneno.ld.insurance.NewInsuranceLoadImgActivity;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.SelectImgActivity;

import java.util.ArrayList;

public class NewInsuranceLoadImgAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<String> imgList;

    public NewInsuranceLoadImgAdapter(Context context, ArrayList<String>  imgList){
        mContext = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {

        // A null list gives zero rows, so `getView` never reads it. A non-null list must hold at
        // least the add entry.
        if(imgList==null||imgList.size()==0){
            return 0;
        }
        return imgList.size();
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
    public View getView(final int position,  View view, ViewGroup viewGroup) {
        Holder holder;
        if(view==null){
            holder = new Holder();
            view = View.inflate(mContext, R.layout.item_load_img,null);
            holder.iv_add = (ImageView)view.findViewById(R.id.iv_add);
            holder.iv_load_img = (ImageView)view.findViewById(R.id.iv_load_img);
            view.setTag(holder);
        }else{
            holder = (Holder)view.getTag();
        }
        // The add tile is found by position alone, so the caller must keep its entry last. The
        // recycled image is cleared here so an old picture doesn't show behind the add button.
        if(position == imgList.size()-1){
            holder.iv_load_img.setImageBitmap(null);
            holder.iv_add.setVisibility(View.VISIBLE);
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewInsuranceLoadImgActivity activity = (NewInsuranceLoadImgActivity) mContext;
                    Intent intent = new Intent(mContext, SelectImgActivity.class);
                    intent.putExtra("number",1);
                    intent.putExtra("isCompress", true);
                    intent.putExtra("isCut",false);
                    activity.startActivityForResult(intent, 2);
                }
            });
        }else{
            // Hides the add button that a recycled add-tile view may still show.
            holder.iv_add.setVisibility(View.GONE);
            String imgUrl = imgList.get(position);
            GlideUtils.loadImageView(mContext,imgUrl,holder.iv_load_img);
            holder.iv_load_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    ArrayList<String> imgUrls = new ArrayList<>();
                    imgUrls.addAll(imgList);
                    // `remove` with an int removes by index, so only the add entry goes. For [a,
                    // b, add], tapping b sends [a, b] with index 1.
                    imgUrls.remove(imgList.size()-1);
                    // Casts to NewInsuranceLoadImgActivity, the host, as the add path does.
                    NewInsuranceLoadImgActivity activity = (NewInsuranceLoadImgActivity) mContext;
                    intent.putExtra("image_urls", imgUrls);
                    intent.putExtra("image_index", position);
                    activity.startActivity(intent);
                }
            });
        }
        return view;
    }
    private class Holder{
        private ImageView iv_add,iv_load_img;

    }
}
