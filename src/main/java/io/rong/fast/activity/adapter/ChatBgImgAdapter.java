/*
 * Renders each ChatBgImageBean as a grid cell. Type-1 items load a server image whose URL is built
 * from two constants plus the item's uri. All other types show a plain color. A check overlay is
 * shown only on the selected item. Cells are recycled through a Holder stored in the view's tag.
 */
package io.rong.fast.activity.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.quaneno.ld.img.R;
import com.quaneno.ld.view.RoundRectImageView;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;

import io.rong.fast.activity.bean.ChatBgImageBean;

import java.util.List;

/**
 * 聊天背景图片适配器
 **/
public class ChatBgImgAdapter extends BaseAdapter {

	// 数据
	private List<ChatBgImageBean> list;
	Context mContext;

	public ChatBgImgAdapter(List<ChatBgImageBean> list,
			Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells instead of throwing.
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; callers index their own copy of the list
		// instead, as the background picker does with list.get(pos).
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a fresh view is inflated and looked up; a recycled one reuses the Holder saved in
		// its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,R.layout.item_chat_bg_select , null);

			holder.iv_bg = (RoundRectImageView) convertView.findViewById(R.id.iv_bg);
			holder.rl_ok  = (RelativeLayout)convertView.findViewById(R.id.rl_ok);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		ChatBgImageBean chat = list.get(position);
		// The URL is built for every item, but it is used only for type 1; a null uri would simply
		// append the text "null".
		String imgurl = Constants.IMAGE_SEBER_API+ Constants.MIDD_IMAGE_API +chat.getUri();

		LogUtil.logD("url================="+imgurl);
		
		// The same color drawable is the fill for non-image items and both the loading and error
		// image for the Glide load.
		ColorDrawable cd = new ColorDrawable(mContext.getResources().getColor(R.color.rc_normal_bg));
		if(chat.getType() == 2){
			holder.iv_bg.setImageDrawable(cd);
		}else if(chat.getType() == 1){
			GlideUtils.loadImageViewLoding(mContext, imgurl, holder.iv_bg,cd,cd);
		}else{
			holder.iv_bg.setImageDrawable(cd);
		}
		
		// Visibility is set in both branches because a recycled cell may still carry the previous
		// item's overlay state.
		if(chat.isSelect()){
			holder.rl_ok.setVisibility(View.VISIBLE);
		}else{
			holder.rl_ok.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class Holder {
		RoundRectImageView iv_bg;
		RelativeLayout rl_ok;
	}
	
}
