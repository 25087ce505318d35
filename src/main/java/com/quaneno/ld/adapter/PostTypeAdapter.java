/*
 * Shows a list of JSON objects as rows of text, each row displaying the object's "name" value in a
 * TextView from the item_type_list layout and reusing recycled rows through the view's tag.
 */
package com.quaneno.ld.adapter;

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
    public PostTypeAdapter(List<JSONObject> postTypeList, Context mContext){
        this.postTypeList = postTypeList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return postTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data: they return null and 0 for every position, so row
        // data is read only from postTypeList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView mTextView;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_type_list, null);
            mTextView = (TextView) convertView.findViewById(R.id.btn_msg);
            // The TextView is kept as the tag, so a recycled row skips findViewById.
            convertView.setTag(mTextView);
        } else {
            mTextView = (TextView) convertView.getTag();
        }
        JSONObject postType = postTypeList.get(position);
        mTextView.setText(postType.optString("name"));
        return convertView;
    }
}
