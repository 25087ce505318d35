/*
 * Lists image URLs for an insurance upload screen, where the last string in imgList is a
 * placeholder shown as an add button. Tapping add opens SelectImgActivity for one image with
 * request code 2. Tapping an image opens ImagePagerActivity on all the real images. Both click
 * paths cast the context to InsuranceLoadImgActivity, so it must be that activity.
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
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.SelectImgActivity;

import java.util.ArrayList;

public class InsuranceLoadImgAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<String> imgList;

	public InsuranceLoadImgAdapter(Context context,ArrayList<String> imgList) {
		this.context = context;
		this.imgList = imgList;
	}
	
	@Override
	public int getCount() {
		// A null list yields 0 rows, so getView is never called; otherwise the count includes the
		// placeholder.
		if(imgList == null || imgList.size() == 0){
			return 0;
		}
		return imgList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_load_img, null);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.iv_load_img = (ImageView) convertView.findViewById(R.id.iv_load_img);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The last entry is the "add image" placeholder
		if(position == imgList.size() - 1){
			// The bitmap is cleared because a reused row may still show an earlier image.
			holder.iv_load_img.setImageBitmap(null);
			holder.iv_add.setVisibility(View.VISIBLE);
			holder.iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InsuranceLoadImgActivity insuranceLoadImgActivity = (InsuranceLoadImgActivity) context;
					Intent intent = new Intent(context, SelectImgActivity.class);
					//选择图片数量
					intent.putExtra("number", 1);
					//是否压缩
					intent.putExtra("isCompress", true);
					//是否需要裁剪
					intent.putExtra("isCut", false);
					// The selected image comes back to the activity's onActivityResult with
					// request code 2.
					insuranceLoadImgActivity.startActivityForResult(intent,2);
				}
			});
		}else{
			holder.iv_add.setVisibility(View.GONE);
			String imgUrl = imgList.get(position);
			GlideUtils.loadImageView(context, imgUrl, holder.iv_load_img);
			holder.iv_load_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					ArrayList<String> imgUrls = new ArrayList<String>();
					// The list is copied and its last element dropped, so the pager gets only real
					// images. Because the placeholder is last, position still points at the same
					// image: [a, b, +] tapped on b gives [a, b] and index 1.
					imgUrls.addAll(imgList);
					imgUrls.remove(imgList.size() - 1);
					InsuranceLoadImgActivity insuranceLoadImgActivity = (InsuranceLoadImgActivity) context;
					intent.putExtra("image_urls", imgUrls);
					intent.putExtra("image_index", position);
					insuranceLoadImgActivity.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	private class Holder{
		private ImageView iv_add;
		private ImageView iv_load_img;
	}
}
