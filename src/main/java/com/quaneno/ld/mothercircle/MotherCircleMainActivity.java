/*
 * Shows three fragment pages in a ViewPager with tappable tab labels and a sliding underline, plus
 * a bottom popup opened from the "more" button. Tapping a label calls switchTab. Swiping drives
 * onPageScrolled, which moves the underline, and onPageSelected, which recolours the labels.
 * currentIndex and screenWidth are shared between these paths. initView builds the pages and
 * listeners, then measures the screen, so screenWidth is 0 until initTabLineWidth has run.
 */
package com.quaneno.ld.mothercircle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class MotherCircleMainActivity extends NewBaseActivity implements View.OnClickListener {

	private TextView mTabContactsTv;
	private TextView mTabChatTv;
	private TextView mTabFriendTv;
	private ImageView mTabLineIv;
	private ViewPager mPageVp;
	/**
	 * Full screen width in pixels. A third of it is both the underline width and the step between
	 * tab positions.
	 */
	private int screenWidth;
	/**
	 * Index of the selected page. onPageScrolled compares it with the scroll position to tell the
	 * swipe direction.
	 */
	private int currentIndex;
	private FragmentAdapter mFragmentAdapter;
	private AllDybamicFragment mAllDybamic;
	private HotDynamicFragment mHotDynamic;
	private FriendDynamicFragment mFriendDynamic;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private LinearLayout id_tab_chat_ll;
	private LinearLayout id_tab_friend_ll;
	private LinearLayout id_tab_contacts_ll;
	private PopupWindow popupWindow;

	@Override
	protected int InitContentView() {
		return R.layout.activity_mothercircle_main;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		super.initView();
		init();
		initTabLineWidth();
	}

	@Override
	protected void findId() {
		mTabContactsTv = (TextView) findView(R.id.id_contacts_tv);
		mTabChatTv = (TextView) findView(R.id.id_chat_tv);
		mTabFriendTv = (TextView) findView(R.id.id_friend_tv);
		mTabLineIv = (ImageView) findView(R.id.id_tab_line_iv);
		mPageVp = (ViewPager) findView(R.id.id_page_vp);
		id_tab_chat_ll = (LinearLayout) findView(R.id.id_tab_chat_ll);
		id_tab_friend_ll = (LinearLayout) findView(R.id.id_tab_friend_ll);
		id_tab_contacts_ll = (LinearLayout) findView(R.id.id_tab_contacts_ll);
	}

	@Override
	protected void initTitle() {
		tv_title.setText("宝蜜会");
		btn_more.setText("更多");
	}

	/**
	 * Highlights the chosen label and moves the pager to that page. The underline's params are
	 * read and set back without change.
	 */
	private void switchTab(int position) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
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
		mPageVp.setCurrentItem(position);
		mTabLineIv.setLayoutParams(params);
	}

	private void init() {
		// The order of the list sets the page indexes: 0 is all, 1 is hot and 2 is friend. These
		// match the chat, friend and contacts labels in switchTab and onPageSelected.
		mAllDybamic = new AllDybamicFragment(1, false);
		// 热门动态
		mHotDynamic = new HotDynamicFragment(2, false);
		// 好友动态
		mFriendDynamic = new FriendDynamicFragment(3, false);

		mFragmentList.add(mAllDybamic);
		mFragmentList.add(mHotDynamic);
		mFragmentList.add(mFriendDynamic);

		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);

		id_tab_chat_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTextView();
				switchTab(0);
			}
		});

		id_tab_friend_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});

		id_tab_contacts_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(2);
			}
		});

		/**
		 * 页面滚动过程中回调接口 positionOffset:当前页面偏移的百分比 positionOffsetPixels:当前页面偏移的像素位置
		 */
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
				LogUtil.logD(positionOffset + "-------------------");

				// position is the left page of the pair on screen. When it equals currentIndex the
				// swipe moves right; when it is one lower the swipe moves left. Any other pair
				// leaves the margin as it is.
				if (currentIndex == 0 && position == 0) {// 0->1

					// With screenWidth 1080 the step is 360. A swipe from page 0 at offset 0.5
					// puts the margin at 0.5 × 360 + 0 = 180.
					layoutParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
				} else if (currentIndex == 1 && position == 0) {// 1->0
					// Going back from page 1 at offset 0.75, the margin is -(0.25) × 360 + 360 =
					// 270. The line slides left as the offset falls.
					layoutParams.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
				}

				else if (currentIndex == 1 && position == 1) {// 1->2
					layoutParams.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
				}

				else if (currentIndex == 2 && position == 1) {// 2->1
					layoutParams.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
				}
				mTabLineIv.setLayoutParams(layoutParams);
			}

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
				// Updating the index here makes the next swipe measure from the new page.
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		// 设置横线的宽度（=屏幕/3）
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// For a 1080-pixel-wide screen the underline is 360 pixels, one tab wide.
		lp.width = screenWidth / 3;
		mTabLineIv.setLayoutParams(lp);
	}

	private void resetTextView() {
		mTabChatTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
		mTabFriendTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
		mTabContactsTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
	}

	@Override
	public void ClickMore(View v) {
		initPopupWindow();
	}

	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	private void initPopupWindow() {
		// A new popup is built on each "more" tap. The field keeps only the latest one, which
		// onClick dismisses.
		popupWindow = new PopupWindow(this);

		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);

		Button postDynamicBtn = (Button) view.findViewById(R.id.btn_post_dynamic);
		Button myDynamicBtn = (Button) view.findViewById(R.id.btn_my_synamic);
		Button msgBtn = (Button) view.findViewById(R.id.btn_msg);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		postDynamicBtn.setOnClickListener(this);
		myDynamicBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		SetPopupWindowLayout(view, popupWindow);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger lifted above the top of pop_layout dismisses the popup. Returning true
				// consumes every touch on the content view.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		// 设置PopupWindow的View在底部
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void SetPopupWindowLayout(View view, PopupWindow popupWindow) {
		// A translucent black backdrop fills the window behind the buttons.
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.mypopupwindow_anim_style);
		// Being focusable lets the popup take key events such as back while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_synamic:
			startActivity(new Intent(this, MyPostAndCollection.class));
			break;
		case R.id.btn_msg:
			startActivity(new Intent(this, CommunityMsgActivity.class));

			break;
		case R.id.cancel:
			break;
		case R.id.btn_post_dynamic:
			startActivity(new Intent(this, PostDynamicActivity.class));

			break;
		default:
			break;
		}
		// Every button, cancel included, closes the popup after any activity it starts.
		popupWindow.dismiss();
	}
}
