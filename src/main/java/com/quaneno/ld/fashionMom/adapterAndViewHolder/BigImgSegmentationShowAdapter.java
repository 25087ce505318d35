/*
 * Lets a ListView show a very tall image without decoding all of it at once. The constructor
 * starts a Glide download of the original. When the file arrives, it opens a BitmapRegionDecoder
 * and calls notifyDataSetChanged, so rows drawn before then show a placeholder. The row count and
 * each row's height come only from the bean's width and height, which must match the downloaded
 * file.
 */
package com.quaneno.ld.fashionMom.adapterAndViewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quaneno.ld.fashionMom.dataBean.FashionMomDetailDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.ystb.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 超长图分段显示：原图下载到本地后，每一行只解码原图中的一段（SEGMENT_HEIGHT 像素高），
 * 按屏幕宽度缩放，各行上下相接拼出整张图。
 */
public class BigImgSegmentationShowAdapter extends BaseAdapter {
	/** 每一段在原图中的高度（像素） */
	public static final int SEGMENT_HEIGHT = 2000;

	private Context mContext;
	private FashionMomDetailDataBean data;
	private BitmapRegionDecoder decoder;

	public BigImgSegmentationShowAdapter(Context context, FashionMomDetailDataBean data) {
		this.mContext = context;
		this.data = data;
		// Runs asynchronously. If the decoder cannot be opened, the error is logged and the rows
		// keep the placeholder.
		Glide.with(context).load(data.getBigImgUtl()).downloadOnly(new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
				try {
					decoder = BitmapRegionDecoder.newInstance(resource.getAbsolutePath(), false);
					notifyDataSetChanged();
				} catch (IOException e) {
					LogUtil.logE("大图解码失败 === " + e.getMessage());
				}
			}
		});
	}

	@Override
	public int getCount() {
		// Ceiling division: a 4500-pixel-high image gives (4500 + 1999) / 2000 = 3 rows, and a
		// height of 0 gives no rows.
		return (data.getHeight() + SEGMENT_HEIGHT - 1) / SEGMENT_HEIGHT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView = (ImageView) convertView;
		}
		int top = position * SEGMENT_HEIGHT;
		// The last segment is clipped to the bottom of the image: in the 4500 example, row 2
		// covers 4000 to 4500.
		int bottom = Math.min(top + SEGMENT_HEIGHT, data.getHeight());
		// 按屏幕宽度等比缩放这一段的高度
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Example: a 500-pixel segment of a 1000-pixel-wide image on a 1080-pixel screen gets 500
		// * 1080 / 1000 = 540 pixels.
		int height = (int) ((float) (bottom - top) * width / data.getWidth());
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));

		if (decoder == null) {
			imageView.setImageResource(R.drawable.icon_default_img);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 原图比屏幕宽时缩小解码，省内存
			options.inSampleSize = Math.max(1, data.getWidth() / width);
			Bitmap segment = decoder.decodeRegion(new Rect(0, top, data.getWidth(), bottom), options);
			imageView.setImageBitmap(segment);
		}
		return imageView;
	}
}
