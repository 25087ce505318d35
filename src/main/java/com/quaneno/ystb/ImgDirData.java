/*
 * Holds the current picker selection as one static list shared by the adapter, the activity and
 * finishSelect; it lasts for the process, so SelectImgActivity empties it on each launch.
 */
package com.quaneno.ystb;

import java.util.ArrayList;

public class ImgDirData {
	private static ArrayList<ImageItem> imgDirData = new ArrayList<>();

	public static void set(ImageItem item) {
		if ("".equals(item)) {
			return;
		}
		imgDirData.add(item);
	}

	public static ArrayList<String> get() {
		ArrayList<String> ImageList=new ArrayList<>();
		for (int i = 0; i < imgDirData.size(); i++) {
			ImageList.add(imgDirData.get(i).getPath());
		}
		return ImageList;
	}
	//获取实体类
	public static ArrayList<ImageItem> getAll() {
		
		// Returns the live list itself.
		return imgDirData;
	}
	
	// 传入 null 时清空全部
	public static void remove(ImageItem item) {
		if (item==null&&imgDirData.size()>0) {
			imgDirData.removeAll(imgDirData);
		}
		imgDirData.remove(item);
	}
}
