/*
 * Hosts three swipeable record categories in a ViewPager and lets the user start an upload for any
 * of them from a popup menu. findId locates the tab views, and initView then builds the fragments
 * and listeners in init and sizes the tab indicator. Tab taps go through switchTab, and swipes go
 * through the pager listener. Both update the shared currentIndex and the white highlight. The
 * indicator's leftMargin follows the drag, using currentIndex and screenWidth. The "more" popup's
 * three choices each start UpLoadMedicalRecordActivity with a "type" code and a title matching the
 * codes the fragments were built with.
 */
package com.quaneno.ld.medical;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaneno.ld.adapter.FragmentAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecords extends NewBaseActivity  implements OnClickListener {

	private TextView mTabContactsTv;
	private TextView mTabChatTv;
	private TextView mTabFriendTv;
	private ImageView mTabLineIv;

	private ViewPager mPageVp;

	/**
	 * The fragment constructor codes match the upload type codes used in onClick: 2 for reports, 3
	 * for B-scans, 1 for "其他".
	 */
	private CheckReportFragment mCheckReportFragment;// 产检报告fragment
	private BChaoDanFragment bChaoDanFragment;// b超单
	private CheckHuaYanDanFragment mHuaYanDanFragment;// 化验单

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	/**
	 * The last selected page, written by switchTab and onPageSelected and read by onPageScrolled
	 * to tell which way a drag is going.
	 */
	private int currentIndex;
	/**
	 * Display width in pixels, set in initTabLineWidth; each tab and the indicator take one third
	 * of it.
	 */
	private int screenWidth;

	private LinearLayout id_tab_chat_ll;
	private LinearLayout id_tab_friend_ll;
	private LinearLayout id_tab_contacts_ll;

	private PopupWindow popupWindow;// 弹出菜单

	@Override
	protected int InitContentView() {
		return R.layout.activity_mothercircle_main;
	}

	/**
	 * init() and initTabLineWidth() run from initView(), which the base class calls during
	 * onCreate, so mFragmentList holds the three tabs once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void findId() {
		mTabContactsTv = (TextView) findView(R.id.id_contacts_tv);
		mTabChatTv = (TextView) findView(R.id.id_chat_tv);
		mTabFriendTv = (TextView) findView(R.id.id_friend_tv);
		mTabLineIv = (ImageView) findView(R.id.id_tab_line_iv);
		mPageVp = (ViewPager) findView(R.id.id_page_vp);
		// tab选项卡
		id_tab_chat_ll = (LinearLayout) findView(R.id.id_tab_chat_ll);
		id_tab_friend_ll = (LinearLayout) findView(R.id.id_tab_friend_ll);
		id_tab_contacts_ll = (LinearLayout) findView(R.id.id_tab_contacts_ll);
	}

	@Override
	protected void initView() {
		super.initView();
		init();
		initTabLineWidth();
	}

	/**
	 * @describe 切换选项卡
	 * @param index
	 *            选项卡的index
	 * 
	 */
	private void switchTab(int index) {
		// The indicator's params are changed in place and set again below so the new margin takes
		// effect.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();

		resetTextView();
		switch (index) {
		case 0:
			mTabChatTv.setTextColor(getResources().getColor(R.color.writle));
			break;
		case 1:
			mTabFriendTv.setTextColor(getResources().getColor(R.color.writle));
			break;
		case 2:
			mTabContactsTv.setTextColor(getResources().getColor(R.color.writle));
			break;
		}

		currentIndex = index;

		// With a width of 1080, index 2 gives a margin of 2 * 360 = 720, which puts the line under
		// the third tab.
		lp.leftMargin = currentIndex * (screenWidth / 3);
		// When index differs from the current page, this also fires onPageSelected, which repeats
		// the highlight for the same tab.
		mPageVp.setCurrentItem(index);
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * tab初始化
	 */
	private void init() {

		mTabChatTv.setText("产检报告单");
		mTabFriendTv.setText("B超单");
		mTabContactsTv.setText("其他");

		mCheckReportFragment = new CheckReportFragment(2);
		bChaoDanFragment = new BChaoDanFragment(3);
		mHuaYanDanFragment = new CheckHuaYanDanFragment(1);

		// The order of the list is the page order, so index 0..2 matches the tabs left to right.
		mFragmentList.add(mCheckReportFragment);
		mFragmentList.add(bChaoDanFragment);
		mFragmentList.add(mHuaYanDanFragment);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);

		id_tab_chat_ll.setOnClickListener(new OnClickListener() {// 产检报告单

					@Override
					public void onClick(View v) {
						resetTextView();
						switchTab(0);
					}
				});

		id_tab_friend_ll.setOnClickListener(new OnClickListener() {// b超单
					@Override
					public void onClick(View v) {
						switchTab(1);
					}
				});

		id_tab_contacts_ll.setOnClickListener(new OnClickListener() {// 其他
					@Override
					public void onClick(View v) {
						switchTab(2);
					}
				});
		mPageVp.setOnPageChangeListener(new OnPageChangeListener() {

@Override
public void onPageSelected(int position) {
	resetTextView();
	
	switch (position) {
	case 0:
		mTabChatTv.setTextColor(getResources().getColor(R.color.writle));
		break;
	case 1:
		mTabFriendTv.setTextColor(getResources().getColor(R.color.writle));
		break;
	case 2:
		mTabContactsTv.setTextColor(getResources().getColor(R.color.writle));
		break;
	}
	
	currentIndex = position;
}

@Override
public void onPageScrolled(int position, float positionOffset,
	int positionOffsetPixels) {
	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
	
	LogUtil.logD(positionOffset + "-------------------");
	
	if (currentIndex == 0 && position == 0) {
		// Dragging right from page 0: with width 1080 and offset 0.5, the margin is 0.5 * 360 + 0
		// = 180, halfway to the second tab.
		lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
		
	} else if (currentIndex == 1 && position == 0) {
		// Dragging back from page 1 to 0: position is 0 and offset falls from 1. At offset 0.75
		// the margin is -0.25 * 360 + 360 = 270.
		lp.leftMargin = (int) (-(1 - positionOffset)
				* (screenWidth * 1.0 / 3) + currentIndex
				* (screenWidth / 3));
	
	} else if (currentIndex == 1 && position == 1) {
		lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
	
	} else if (currentIndex == 2 && position == 1) {
		// Other pairs, such as a jump from page 0 straight to 2, match no branch and leave the
		// margin unchanged.
		lp.leftMargin = (int) (-(1 - positionOffset)
				* (screenWidth * 1.0 / 3) + currentIndex
				* (screenWidth / 3));
	}
	mTabLineIv.setLayoutParams(lp);
}

@Override
public void onPageScrollStateChanged(int state) {

}
});

}

/**
* 选项卡宽度设置
*/
private void initTabLineWidth() {
DisplayMetrics dpMetrics = new DisplayMetrics();
getWindow().getWindowManager().getDefaultDisplay()
		.getMetrics(dpMetrics);
// Width of the default display in pixels, read once.
screenWidth = dpMetrics.widthPixels;
LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
		.getLayoutParams();
// Integer division: 1080 gives 360, while 1081 also gives 360 and leaves a one-pixel remainder.
lp.width = screenWidth / 3;
mTabLineIv.setLayoutParams(lp);
}

/**
* 还原选项卡字体颜色
*/
private void resetTextView() {

mTabChatTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
mTabFriendTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
mTabContactsTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
}

@Override
public void ClickMore(View v) {
initPopupWindow();
}

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
private void initPopupWindow() {
popupWindow = new PopupWindow(this);
View parent = LayoutInflater.from(this).inflate(
		R.layout.popup_layout, null);

Button btn_post_dynamic = (Button) parent
		.findViewById(R.id.btn_post_dynamic);
Button btn_my_synamic = (Button) parent
		.findViewById(R.id.btn_my_synamic);
Button btn_msg = (Button) parent.findViewById(R.id.btn_msg);
Button btn_cancel = (Button) parent.findViewById(R.id.cancel);

// The shared popup layout's buttons are relabelled here; onClick maps them by id to type 1 "其他",
// type 2 "产检报告单" and type 3 "B超单".
btn_post_dynamic.setText("其他");
btn_post_dynamic.setOnClickListener(this);

btn_my_synamic.setText("产检报告单");
btn_my_synamic.setOnClickListener(this);

btn_msg.setText("B超单");
btn_msg.setOnClickListener(this);
btn_cancel.setOnClickListener(this);
SetPopupWindowLayout(parent, popupWindow);
parent.setOnTouchListener(new OnTouchListener() {

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Same backdrop rule as the detail screen: a release above pop_layout closes the menu, and
		// every touch is consumed.
		int top = parent.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < top) {
				popupWindow.dismiss();
			}
		}
		return true;
	}
});
popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
}

private void SetPopupWindowLayout(View layout, PopupWindow popupWindow) {
popupWindow
		.setBackgroundDrawable(new ColorDrawable(0xA0000000));
popupWindow.setContentView(layout);
popupWindow.setWidth(LayoutParams.MATCH_PARENT);
popupWindow.setHeight(LayoutParams.MATCH_PARENT);
popupWindow.setAnimationStyle(R.style.mypopupwindow_anim_style);
popupWindow.setFocusable(true);
popupWindow.setTouchable(true);
popupWindow.setOutsideTouchable(true);
}

@Override
public void onClick(View v) {
// Each choice passes "type" as a string plus the title to show; cancel starts nothing, and every
// path dismisses the popup.
int id = v.getId();
if (id == R.id.btn_post_dynamic) { // 其他
	Intent intent = new Intent(MedicalRecords.this, UpLoadMedicalRecordActivity.class);
	intent.putExtra("type", "1");
	intent.putExtra("title", "其他");
	startActivity(intent);

} else if (id == R.id.btn_my_synamic) { // 产检报告单
	Intent intent = new Intent(MedicalRecords.this, UpLoadMedicalRecordActivity.class);
	intent.putExtra("type", "2");
	intent.putExtra("title","产检报告单");
	startActivity(intent);
} else if (id == R.id.btn_msg) { // B超单
	Intent intent = new Intent(MedicalRecords.this, UpLoadMedicalRecordActivity.class);
	intent.putExtra("type", "3");
	intent.putExtra("title", "B超单");
	startActivity(intent);
}
popupWindow.dismiss();
}

@Override
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	// Only logs when the window gains focus.
	if(hasFocus){
		LogUtil.logD("================================================+onWindowFocusChanged");
	}
}

}
