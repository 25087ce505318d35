/*
 * Shows each post-type JSON object's "name" field as one text row. getItem and getItemId return
 * null and 0, so code that handles a selection must read postTypeList by position.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaneno.ld.img.R;

import java.util.List;

import org.json.JSONObject;

public class PostTypeAdapter extends BaseAdapter {
	private List<JSONObject> postTypeList;
	private Context mContext;

	public PostTypeAdapter(List<JSONObject> postTypeList, Context mContext) {
		this.postTypeList = postTypeList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return postTypeList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		TextView textView;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_type_list, null);
			textView = (TextView) view.findViewById(R.id.btn_msg);
			// The row's single TextView is the view's tag, so recycled rows skip findViewById.
			view.setTag(textView);
		} else {
			textView = (TextView) view.getTag();
		}
		JSONObject object = postTypeList.get(position);
		textView.setText(object.optString("name"));
		return view;
	}

}
