/*
 * Shows one image full-screen inside the big-image viewer and picks one of two display paths from
 * the image's stored height. Images taller than 8000 pixels go to a ListView adapter that shows
 * them in segments. Smaller ones are scaled to the screen width and loaded into one ImageView
 * through Glide, with a spinning progress icon and a retry control driven by this fragment's own
 * Glide listener callbacks. A tap closes the hosting viewer, a long press opens a bottom sheet
 * whose save action fetches the image again as a Bitmap for the gallery, and a button opens the
 * image in a web view.
 */
package com.quaneno.ld.fashionMom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.quaneno.ld.fashionMom.adapterAndViewHolder.BigImgSegmentationShowAdapter;
import com.quaneno.ld.fashionMom.dataBean.FashionMomDetailDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.util.GlideUtils;
import com.quaneno.util.SaveImageUtils;
import com.quaneno.ystb.LogUtil;

import uk.co.senab.photoview.PhotoViewAttacher1;

/**
 * Implementing Glide's request listener lets the load started in loadImage switch the progress and
 * retry layouts when it finishes or fails.
 */
public class FashionMomBigimgFragment extends Fragment implements RequestListener<String,GlideDrawable> {
	private ImageView imageView;
	private PopupWindow popupWindow;
	/**
	 * Item shown by this page, set through bindData before the view is created; every display path
	 * reads its width, height and big-image URL.
	 */
	private FashionMomDetailDataBean data;

	private ImageView iv_load_img,iv_update;
	private RelativeLayout rl_load_progress,rl_updata,rl_big_img;
	private PhotoViewAttacher1 mAttacher;// 手势缩放
	private RotateAnimation rotateAnimation;
	private ScrollView sv_normal;
	private ListView lv_big;
	private Button btn_select_bigimg;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fashion_bigimg,null);
		initView(view);
		initAnima();
		
		// The cast requires the host to be FashionMonBigImgActivity, whose close() hands the
		// current pager position back to its caller.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.logD("点击关闭========");
				((FashionMonBigImgActivity)getActivity()).close();
			}
		});
		
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LogUtil.logD("长按下载图片布局===");
				initPopupWindow(getActivity());
				// Returning true marks the long press handled, so releasing the finger does not
				// also fire the click that closes the viewer.
				return true;
			}
		});
		
		btn_select_bigimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), BigImgWebViewActivity.class);
				// The URL travels under the key "imngUrl" exactly as spelled, so the receiving
				// activity has to read that same key.
				i.putExtra("imngUrl", data.getBigImgUtl());
				startActivity(i);
				// Passing 0 as the enter animation gives the web view no entrance animation while
				// this screen fades out.
				getActivity().overridePendingTransition(0, R.anim.activity_alpha_out);
			}
		});
		// The retry icon reruns the whole load, which hides the retry layout again and restarts
		// the spinner.
		iv_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImage();
			}
		});
		
		
		// Example: a 1080x12000 image takes the segmented list path, a 1080x6000 image the scaled
		// ImageView path. Retry is hidden on the list path because it never calls loadImage.
		if(data.getHeight() > 8000){
			//大图,分割显示
			LogUtil.logD("大图,分割显示 === "+data.getBigImgUtl() );
			rl_updata.setVisibility(View.GONE);
			sv_normal.setVisibility(View.GONE);
			rl_big_img.setVisibility(View.VISIBLE);
			BigImgSegmentationShowAdapter adapter = new BigImgSegmentationShowAdapter(getActivity(), data);
			lv_big.setAdapter(adapter);
		}else {
			//小图直接显示
			LogUtil.logD("小图直接显示 === "+data.getBigImgUtl() );
			// initImg runs before loadImage so the ImageView already has its scaled layout size
			// when the Glide load starts.
			initImg();
			rl_big_img.setVisibility(View.GONE);
			sv_normal.setVisibility(View.VISIBLE);
			loadImage();
		}
		return view;
	}

	private void loadImage() {
		rl_updata.setVisibility(View.GONE);
		rl_load_progress.setVisibility(View.VISIBLE);
		// Clearing first restarts the spinner from 0 degrees when a retry runs while an earlier
		// rotation is still attached.
		iv_load_img.clearAnimation();
		iv_load_img.startAnimation(rotateAnimation);
		// Passing this as the listener routes the outcome to onException or onResourceReady below.
		GlideUtils.loadImageViewListener(getContext(),data.getBigImgUtl(),imageView,this);
	}

	private void initAnima(){
		//图片加载动画
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000); // 设置动画时间
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		rotateAnimation.setFillAfter(true);
	}

	private void initView(View view) {
		imageView = (ImageView) view.findViewById(R.id.iv_img);
		iv_load_img = (ImageView) view.findViewById(R.id.iv_load_img);
		rl_load_progress = (RelativeLayout) view.findViewById(R.id.rl_load_progress);
		rl_updata = (RelativeLayout) view.findViewById(R.id.rl_updata);
		iv_update = (ImageView) view.findViewById(R.id.iv_updata);
		sv_normal = (ScrollView) view.findViewById(R.id.sv_nomal);
		lv_big = (ListView) view.findViewById(R.id.lv_big);
		rl_big_img = (RelativeLayout) view.findViewById(R.id.rl_big_img);
		btn_select_bigimg = (Button) view.findViewById(R.id.btn_select_bigimg);
	}

	private void initImg() {
		WindowManager wm = this.getActivity().getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// 按屏幕宽度等比缩放图片高度
		float percent = (float) width / (float) data.getWidth();

		// Keeps the image's aspect ratio at screen width. Example: a 1080-pixel screen and a
		// 720x1440 image give percent 1.5 and height 2160, so the view becomes 1080x2160 inside
		// the ScrollView.
		float height = data.getHeight() * percent;
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.height = (int) height;
		lp.width = width;
		imageView.setLayoutParams(lp);
		imageView.setMaxWidth(lp.width);
		// 动态设置图片imageView的最大高度
		imageView.setMaxHeight(lp.height);
		LogUtil.logD(data.getHeight()+" --data.getHeight()---图片原来高度==data.getWidth()====" + data.getWidth());  
		
		LogUtil.logD(height+" ----height-计算后高度==width====" +width);
	}

	/**
	 * Must be called before the fragment's view is created, because onCreateView and every
	 * listener read data without a null check.
	 */
	public void bindData(FashionMomDetailDataBean data){
		this.data = data;
	}
	@Override
	public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
		LogUtil.logD("图片加载失败model==" + model+"==e=="+e.getMessage());
		rl_load_progress.setVisibility(View.GONE);
		rl_updata.setVisibility(View.VISIBLE);
		// Returning false lets Glide carry on with its default failure handling; the retry layout
		// just shown lets the user run loadImage again.
		return false;
	}

	@Override
	public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
		LogUtil.logD("加载完成"+data.getBigImgUtl()+"-----===model === " + model);
		rl_load_progress.setVisibility(View.GONE);
		// Returning false lets Glide still put the drawable into imageView; only the progress
		// layout is hidden here.
		return false;
	}
	
	public void initPopupWindow(Context context){
        // A new popup is built on every long press, and the field holds the latest one so both
        // button handlers can dismiss it.
        popupWindow = new PopupWindow(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_delete_medical, null);
        Button btn_msg = (Button)contentView.findViewById(R.id.btn_msg);
        Button cancel_btn = (Button)contentView.findViewById(R.id.cancel);
        btn_msg.setText("保存到手机");
        btn_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	LogUtil.logD("保存图片开始===000-");
            	getBitmap();
                popupWindow.dismiss();           
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	popupWindow.dismiss();
            }
        });
        SetPopupWindowLayout(contentView, popupWindow);

        // The popup fills the screen, so touches land on the content view. Lifting a finger above
        // the top of pop_layout, in the dimmed area, dismisses it. Returning true consumes every
        // touch.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View popLayout = contentView.findViewById(R.id.pop_layout);
                int top = popLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                    	popupWindow.dismiss();
                    }
                }

                return true;
            }
        });
        // Gravity.BOTTOM with zero offsets places the popup against the bottom edge of the window.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

    }

	private void SetPopupWindowLayout(View view, PopupWindow popup) {
		// 0xa0000000 is black at alpha 0xa0, about 63% opacity, which dims the image behind the
		// full-screen popup.
		popup.setBackgroundDrawable(new ColorDrawable(0xa0000000));
		popup.setContentView(view);
		// 设置整个popu的宽高
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setAnimationStyle(R.style.mypopupwindow_anim_style);
		popup.setFocusable(true);// 可获取焦点
		popup.setTouchable(true);// 是否能响应点击事件
		// With a background drawable set, focusable plus outside-touchable lets the back key and
		// outside touches dismiss the popup.
		popup.setOutsideTouchable(true);
	}

	private void getBitmap(){
		// Loads the big-image URL again as a Bitmap, separately from the drawable shown in
		// imageView. Only onResourceReady is overridden, so the image is saved only when this load
		// succeeds; a failed load saves nothing and shows no message.
		Glide.with(getActivity()).load(data.getBigImgUtl()).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				LogUtil.logD("去保存图片去吧，谢谢=====");
				SaveImageUtils.saveImageToGallerys(getActivity(),resource);
			}
		});

	}
}
