/*
 * Binds ImageItem entries to grid cells and tracks picks against a limit. In single mode a tap
 * stores the item in ImgDirData and finishes the activity at once. In multi mode taps toggle items
 * in ImgDirData, update the cell overlay and report the running selected count to the
 * OnImgListener.
 */
package com.quaneno.ystb;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaneno.ld.img.R;

import java.util.List;

public class ImgAdapter extends BaseAdapter {

	private List<ImageItem> data;
	private Context context;
	private ImageLoader loader;
	/**
	 * SelectNumber counts the free slots left and ShowTotalNumber keeps the limit, so
	 * ShowTotalNumber - SelectNumber is the selected count; with a limit of 8 and 3 picks that is
	 * 8 - 5 = 3.
	 */
	private int SelectNumber=1;//点击可选，默认一张
	private int ShowTotalNumber=1;
	private OnImgListener listener;

	public ImgAdapter(Context context, List<ImageItem> images) {
		super();
		this.data =  images;
		this.context = context;
		loader = ImageLoader.getInstance();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grid_item, null);
			holder = new Holder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.id_item_image);
			holder.ib_pic = (ImageView) convertView.findViewById(R.id.id_item_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The click listener is set again on every bind because a recycled cell may now show a
		// different position.
		final Holder holderRef = holder;
		final ImageItem item=data.get(position);
        holderRef.iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.logD("被点击了 了   "+String.valueOf(data.get(position)));
				if (ShowTotalNumber>1) {
					LogUtil.logD("被点击了 了select   ");
					  selectImg(holderRef.ib_pic,holderRef.iv_pic,position);
				}else {
					LogUtil.logD("被点击了 了select  one  ");
					selectOneImg(holderRef.ib_pic,holderRef.iv_pic,item);
				}
			}
		});
		
		// The look comes from the item's stored state, not from the recycled view, so reused cells
		// don't keep an earlier image's overlay.
		if (item.getState()) {
			holder.iv_pic.setColorFilter(Color.parseColor("#77000000"));
			holder.ib_pic.setImageResource(R.drawable.pictures_selected);
		}else{
			holder.iv_pic.setColorFilter(null);
			holder.ib_pic.setImageResource(R.drawable.picture_unselected);
		}
		loader.loadImage(item.getPath(), holder.iv_pic);
		return convertView;
	}

	/**
	 * Sets both counters to the limit; call this and setOnImgtListener before any tap, since the
	 * click paths use both.
	 */
	public void setSelectNumber( int num) {
		this.SelectNumber = num;
		this.ShowTotalNumber=num;
	}
	public void setOnImgtListener( OnImgListener listener) {
		this.listener = listener;
	}
	public interface OnImgListener {

		public void imgSelect(int number);

		public void imgCancel(int number);

	}

	//只有一张图片的情况下
	private void selectOneImg(ImageView ib_pic, ImageView iv_pic,ImageItem item) {
		ImgDirData.set(item);//存入选中的图片
		BitmapLoadUtil.finishSelect(context);		
        // Both counters still equal the limit here, so the listener receives 0, which hides the
        // finish button.
        listener.imgSelect(ShowTotalNumber-SelectNumber);
	}

	private void selectImg(ImageView ib_pic, ImageView iv_pic, int position) {

		// Membership is checked by file path against ImgDirData's path list.
		if (ImgDirData.get().contains(data.get(position).getPath())) {
			ib_pic.setImageResource(R.drawable.picture_unselected);
			iv_pic.setColorFilter(null);
			ImgDirData.remove(data.get(position));
			data.get(position).setState(false);
			SelectNumber+=1;
			listener.imgCancel(ShowTotalNumber-SelectNumber);
		} else {
			// No slots left: a limit of 8 with 8 already picked leaves SelectNumber at 0, so the
			// tap only shows a toast.
			if (SelectNumber < 1) {
				LogUtil.logD("进入了对对对22 ");
				Toast.makeText(context, "选择已经超过" + ShowTotalNumber + "张图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			LogUtil.logD("进入了对对对33 ");
			ImgDirData.set(data.get(position));
			ib_pic.setImageResource(R.drawable.pictures_selected);
			iv_pic.setColorFilter(Color.parseColor("#77000000"));
			data.get(position).setState(true);
			SelectNumber-=1;
			listener.imgSelect(ShowTotalNumber-SelectNumber);
		}
	}
	
	class Holder {
		ImageView ib_pic;
		ImageView iv_pic;
	}
}
