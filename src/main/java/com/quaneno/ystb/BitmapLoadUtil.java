/*
 * Queries the device's external MediaStore for JPEG and PNG images, newest first, and ends the
 * picker by returning the chosen paths to SelectImgActivity. getImage builds the ImageItem list
 * for the grid. finishSelect reads the shared ImgDirData selection, can first compress it into the
 * app cache, then sets the result and finishes.
 */
package com.quaneno.ystb;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quaneno.util.BitmapUtil;
import com.quaneno.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class BitmapLoadUtil {
	private Context context;

	public BitmapLoadUtil(Context context) {
		this.context = context;
	}

	public List<ImageItem> getImage() {
		List<ImageItem> mList = new ArrayList<ImageItem>();
		// Returns null, not an empty list, when storage is not mounted; SelectImgActivity shows a
		// load-failure message for null and a no-images message for an empty list.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return null;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = context.getContentResolver();
		Cursor mCursor = mContentResolver.query(mImageUri, new String[] {
				MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.TITLE }, "mime_type=? or mime_type=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");// 排序,最新的在前面
		LogUtil.logD("curs.size = " + mCursor.getCount());
		while (mCursor.moveToNext()) {
			// 获取图片的路径
			ImageItem item=new ImageItem();
			// Indexes follow the projection order: 1 is DATA, the file path, and 2 is TITLE.
			String path = mCursor.getString(1);
			String title = mCursor.getString(2);
			item.setPath(path);
			item.setName(title);
			mList.add(item);
		}
		mCursor.close();
		return mList;

	}

	/**
	 * The context must be a SelectImgActivity, since both branches cast it; Constants.isCompress
	 * is set from that activity's launch intent.
	 */
	public static void finishSelect(final Context context) {
		if (Constants.isCompress) {
			BitmapUtil bitmapUtil=new BitmapUtil();
			String cachePath=context.getCacheDir().getAbsolutePath();
			LogUtil.logD("cachePath============="+cachePath);
			bitmapUtil.compressImgAndCache(ImgDirData.getAll(), cachePath, new BitmapUtil.handlerImg() {
				
				@Override
				public void handlerSuccess(ArrayList<String> paths) {
					Intent intent=new Intent();
					intent.putExtra("status", "0");
					LogUtil.logD("图片处理回调获取数据===========+ list.toString()" +	paths.toString() +"%%%%%%%%%%%%%%%%%%%%%%"+paths.toString());
					intent.putStringArrayListExtra("img",paths );
					((SelectImgActivity)context).setResult(1, intent);
					((SelectImgActivity)context).finish();
				}
			},context );
		}else {
			Intent intent = new Intent();
			intent.putExtra("status", "0");
			intent.putStringArrayListExtra("img", ImgDirData.get());
			((SelectImgActivity) context).setResult(1, intent);
			((SelectImgActivity) context).finish();
		}

	}
}
