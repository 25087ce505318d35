/*
 * Two-tab pager screen: page 0 is a MyPostFragment built with (1, true) and page 1 is a
 * MyCollectionFragment built with (2, true). findId looks up the views, then init builds the
 * fragments, the adapter and the listeners, and then initTabLineWidth sizes the indicator bar to
 * half the screen. A tab click goes through switchTab, which sets the colours, currentIndex and
 * the indicator margin at once and moves the pager. A swipe slides the indicator in onPageScrolled
 * and sets the colours and currentIndex in onPageSelected. Both paths share currentIndex and
 * screenWidth.
 */
package com.quaneno.ld.mothercircle;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneno.ld.adapter.FragmentAdapter;
import com.quaneno.ld.img.R;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPostAndCollection extends NewBaseActivity {

    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentAdapter mFragmentAdapter;
    private ViewPager mPageVp;
    private TextView mTabPostTv, mTabCollectionTv;
    private LinearLayout id_tab_my_post_ll,id_tab_my_collection_ll;
    private LinearLayout mTabLineIv;

    private MyPostFragment myDybamic;
    private MyCollectionFragment myCollectionDynamic;

    /**
     * Index of the tab last selected. onPageScrolled uses it to tell which way a swipe is going.
     */
    private int currentIndex;
    /**
     * Screen width in pixels, set in initTabLineWidth. Each tab's slot for the indicator is half
     * of it.
     */
    private int screenWidth;
    @Override
    protected int InitContentView() {
        return R.layout.activity_mypost_and_collection;
    }

    @Override
    protected void findId() {
        mTabCollectionTv = (TextView) findViewById(R.id.id_collection_tv);
        mTabPostTv = (TextView) findViewById(R.id.id_post_tv);
        mTabLineIv = (LinearLayout) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        id_tab_my_post_ll=(LinearLayout)findViewById(R.id.id_tab_my_post_ll);
        id_tab_my_collection_ll=(LinearLayout)findViewById(R.id.id_tab_my_collection_ll);
        tv_title=(TextView)findViewById(R.id.tv_title);

        // Both calls need the views found above. initTabLineWidth reads and changes mTabLineIv's
        // layout params.
        init();
        initTabLineWidth();
    }

    @Override
    protected void initTitle() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("我的帖子");
    }

    @Override
    protected void initData() {

    }


    private void init() {
        // The order in mFragmentList gives the page indexes: 0 is posts and 1 is collection.
        // switchTab and onPageSelected rely on those indexes.
        myDybamic=new MyPostFragment(1,true);
        myCollectionDynamic=new MyCollectionFragment(2,true);
        mFragmentList.add(myDybamic);


        mFragmentList.add(myCollectionDynamic);
        LogUtil.logD("asdf========================1");
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        LogUtil.logD("asdf========================2");
        mPageVp.setAdapter(mFragmentAdapter);
        LogUtil.logD("asdf========================3");

        mPageVp.setCurrentItem(0);

        id_tab_my_post_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTextView();
                switchTab(0);

            }
        });

        id_tab_my_collection_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);

            }
        });

        // /导航栏滚动条的移动
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // position is the left page of the scroll and positionOffset runs from 0 to 1. Any
                // other combination, such as resting on page 1, leaves the margin as it was.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv

                        .getLayoutParams();
                // 两种情况
                // position表示当前第几个页卡 positionOffset表示移动几个像素
                if (currentIndex == 0 && position == 0)// 0->1
                {
                    // Swipe from tab 0 toward tab 1. With screenWidth 1080 and offset 0.5,
                    // leftMargin = 0.5 * 540 + 0 = 270.
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex
                            * (screenWidth / 2));

                } else if (currentIndex == 1 && position == 0)// 1->0
                {
                    // Swipe from tab 1 back toward tab 0. With screenWidth 1080 and offset 0.75,
                    // leftMargin = -0.25 * 540 + 540 = 405, which is the same result the other
                    // formula gives for that offset.
                    lp.leftMargin = (int) (-(1 - positionOffset)
                            * (screenWidth * 1.0 / 2) + currentIndex
                            * (screenWidth / 2));

                }
                // Setting the params again makes the bar move to the new margin.
                mTabLineIv.setLayoutParams(lp);

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires once a page is settled or set through setCurrentItem. The "writle" colour
                // marks the selected tab.
                resetTextView();
                switch (position) {
                    case 0:

                        mTabPostTv.setTextColor(getResources().getColor(R.color.writle));
                        break;

                    case 1:
                        mTabCollectionTv.setTextColor(getResources().getColor(R.color.writle));


                    default:
                        break;
                }

                // Recorded here so the next onPageScrolled knows which tab the swipe started from.
                currentIndex = position;

            }
        });
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();


        // For example, a 1080-pixel screen gives a 540-pixel bar, one tab wide.
        lp.width = screenWidth / 2;
        mTabLineIv.setLayoutParams(lp);
    }

    private void resetTextView() {
        // Both tabs go to the unselected colour, and the caller then colours the selected one.
        mTabPostTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
        mTabCollectionTv.setTextColor(getResources().getColor(R.color.no_select_tab_color));
    }

    // 点击事件时标题栏的移动
    private void switchTab(int index) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv

                .getLayoutParams();
        resetTextView();
        switch (index) {
            case 0:

                mTabPostTv.setTextColor(getResources().getColor(R.color.writle));
                break;

            case 1:
                mTabCollectionTv.setTextColor(getResources().getColor(R.color.writle));
                break;
            default:
                break;
        }

        currentIndex = index;
        // Integer division places the bar at 0 for tab 0 and at 540 for tab 1 on a 1080-pixel
        // screen, or at 540 on a 1081-pixel screen.
        lp.leftMargin = (currentIndex) * (screenWidth / 2);

        // When the page changes, moving the pager also fires onPageSelected, which sets the same
        // colour and index again.
        mPageVp.setCurrentItem(index);
        mTabLineIv.setLayoutParams(lp);
    }
}
