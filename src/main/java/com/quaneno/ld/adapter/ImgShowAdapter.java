/*
 * Shows remote images from JSON objects in item_show_msg rows. Each row loads IMAGE_SEBER_API plus
 * the object's imgurl through Glide, with a default drawable while the image loads and on error.
 */
package com.quaneno.ld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class ImgShowAdapter extends BaseAdapter {

	List<JSONObject> ImgList;
	private Context mContext;
	/**
	 * Only the list and context are kept; maxNumber and isDelete are accepted but not stored.
	 */
	public ImgShowAdapter(List<JSONObject> ImgList, Context mContext,int maxNumber,boolean isDelete){
		this.ImgList=ImgList;
		this.mContext=mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		JSONObject item = ImgList.get(position);
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(mContext, R.layout.item_show_msg,null);
			holder.iv_img=(ImageView)convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		}
		else{
			holder=(Holder)convertView.getTag();
		}
		// Unlike the other adapters, no size segment is inserted into this path. The load runs on
		// every bind, so a recycled row is given the new image.
		String path=Constants.IMAGE_SEBER_API+item.optString("imgurl");
		LogUtil.logD("url ======================= "+path);
		GlideUtils.loadImageViewLoding(mContext, path, holder.iv_img,R.drawable.icon_default_img,R.drawable.icon_default_img);

		return convertView;
	}

	class Holder{

		 ImageView iv_img;
		ImageView iv_delete;


	}

	public void SetIsDelete(boolean isDelete){
	}
	public void SetMaxNumber(int maxnumber){
	}
}
