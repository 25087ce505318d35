/*
 * Full-screen pager over the image list passed in the Intent, with one FashionMomBigimgFragment
 * per item, opened at the passed position with a cube page transition and fade animations. The
 * back button, the back key and a tap on an image all go through close, which returns the current
 * page index as "position" with result code 22 and then finishes.
 */
package com.quaneno.ld.fashionMom;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaneno.ld.fashionMom.dataBean.FashionMomDetailDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;

public class FashionMonBigImgActivity extends NewBaseActivity {
	private ViewPager viewpager;
	private ArrayList<FashionMomDetailDataBean>dataList;
	
	@Override
	protected int InitContentView() {
		return R.layout.activity_fashionmom_bigimg;
	}

	@Override
	protected void findId() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setPageTransformer(false, new CubesPageTransformer());
		overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Repeating the transition after finish makes the closing use the fade animations as well.
		overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
	}
	@Override
	protected void initTitle() {

	}

	@Override
	protected void initData() {
		// The log line below reads dataList at dataposition, so a missing list or an out-of-range
		// position fails here.
		dataList = (ArrayList<FashionMomDetailDataBean>) getIntent().getSerializableExtra("list");
		final int dataposition = getIntent().getIntExtra("position", 0);
		LogUtil.logD(dataList.get(dataposition).getBigImgUtl()+"---===dataList.toString() ==== " + dataList.toString());
		viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				FashionMomBigimgFragment fragment = new FashionMomBigimgFragment();
				// Binding right after construction satisfies the fragment's rule that data is set
				// before its view is created.
				fragment.bindData(dataList.get(position));
				return fragment;
			}

			@Override
			public int getCount() {
				if (dataList == null || dataList.size() < 1)
					return 0;
				return dataList.size();
			}
		});
		// Runs after the adapter is set, so the pager opens on the image the caller chose.
		viewpager.setCurrentItem(dataposition);
	}
	
	@Override
	public void ClickBack(View v) {
		close();
	}

	public void close() {
		Intent intent = new Intent();
		intent.putExtra("position", viewpager.getCurrentItem());
		setResult(22, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		close();
	}

}
