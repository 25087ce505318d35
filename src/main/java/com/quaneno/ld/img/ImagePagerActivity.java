/*
 * The pager adapter builds each page on demand: it adds an ImageView to the container, attaches a
 * zoom helper whose tap listener closes the activity, and loads the address with Glide. When the
 * image arrives, the helper's update is called after the drawable is set.
 */
package com.quaneno.ld.img;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher1;

/**
 * Full-screen pager of pictures: extras "image_urls" (the addresses) and "image_index" (the
 * page shown first). Each picture zooms with pinch and double tap; a tap on it closes the pager.
 */
public class ImagePagerActivity extends Activity {
	private ViewPager mPager;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// Must be non-null, because getCount reads its size.
		urls = getIntent().getStringArrayListExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		LogUtil.logD("ImagePagerActivity urls == " + urls + " index == " + index);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter());
		// ViewPager clamps an out-of-range index to a valid page. The default of 0 shows the first
		// picture.
		mPager.setCurrentItem(index);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key instantiateItem returns for each page is the ImageView itself, so an
			// identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			final PhotoViewAttacher1 attacher = new PhotoViewAttacher1(imageView);
			attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(new GlideDrawableImageViewTarget(imageView) {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
					// update must come after super, so that it runs once the loaded drawable is in
					// the view.
					super.onResourceReady(resource, animation);
					attacher.update();
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, when ViewPager drops a page.
			container.removeView((View) object);
		}
	}
}
