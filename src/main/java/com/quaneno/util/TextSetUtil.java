package com.quaneno.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.quaneno.ystb.LogUtil;

public class TextSetUtil {
	

	/**
	 * 按 Constants.textSizeType 设置 textview 大小，已设置过的不再重复缩放
	 * 
	 * @param textview
	 */
	public static void settingSize(Context context, TextView textview) {
		if(Constants.textSizeType.equals("1"))
		{
			if(textview.getTag()!=null&&(Boolean)textview.getTag())
			{
				LogUtil.logD("已经设置过了");
			}else
			{
				textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, SwitchDpAndPx.px2dip(context, textview.getTextSize())*0.7f);
			}
		}else if(Constants.textSizeType.equals("2"))
		{
			if(textview.getTag()==null||!(Boolean)textview.getTag())
			{
				textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, SwitchDpAndPx.px2dip(context, textview.getTextSize()));
			}
		}else if(Constants.textSizeType.equals("3"))
		{
			if(textview.getTag()!=null&&(Boolean)textview.getTag())
			{
				LogUtil.logD("已经设置过了");
			}else
			{
				textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, SwitchDpAndPx.px2dip(context, textview.getTextSize())*1.3f);
			}
		}
		textview.setTag(true);
	}

}
