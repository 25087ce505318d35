/*
 * Renders each recent comment as one line of coloured HTML text, showing who replied to whom
 * followed by the comment body. Each row is a single TextView stored as the view's tag, so
 * recycled rows skip the lookup.
 */
package com.quaneno.ld.mothercircle.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaneno.ld.img.R;

import java.util.List;

import org.json.JSONObject;

public class LastCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<JSONObject> LastcommentList;

    public LastCommentAdapter(List<JSONObject> LastcommentList, Context mContext) {
        this.LastcommentList = LastcommentList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return LastcommentList.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv_last_comment;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_last_comment, null);
            tv_last_comment = (TextView) view.findViewById(R.id.tv_last_comment);
            view.setTag(tv_last_comment);
        } else {
            tv_last_comment = (TextView) view.getTag();
        }
        JSONObject jsonObject = LastcommentList.get(i);
        String commentuser = jsonObject.optString("member_name");
        // The colon is added here so it is drawn in the recipient's colour, directly before the
        // comment text.
        String beCommentUser = jsonObject.optString("to_member_name")+":";
        String commentconent = jsonObject.optString("content");
        StringBuffer sb = new StringBuffer();
        // Missing fields become empty strings, so a row with no names still shows the ":回复" and
        // ":" separators.
        String user = "<font color='#66B4E8'>" + commentuser+  "</font>";
        sb.append(user+"<font color='#648398'>:回复</font>");
        String beuser = "<font color='#66B4E8'>" + beCommentUser +  "</font>";
        // For member_name A, to_member_name B and content hi, the text reads A:回复B:hi, with both
        // names in the first colour and everything else in the second.
        sb.append(beuser+"<font color='#648398'>" + commentconent + "</font>");
        tv_last_comment.setText(Html.fromHtml(sb.toString()));
        return view;
    }
}
