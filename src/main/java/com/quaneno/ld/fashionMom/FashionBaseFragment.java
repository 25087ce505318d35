/*
 * Shows one image in the slide screen, with a spinning loader while it loads and a retry panel if
 * loading fails. bindData must run before onCreateView, because the view starts loading from the
 * bound bean at once. The fragment is its own Glide listener: a failure swaps the loader for the
 * retry panel, and a success only hides the loader. Tapping the image opens the big-image screen
 * with the host's whole list and this item's position.
 */
package com.quaneno.ld.fashionMom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaneno.ld.fashionMom.dataBean.FashionMomDetailDataBean;
import com.quaneno.ld.img.R;
import com.quaneno.util.Constants;
import com.quaneno.util.GlideUtils;
import com.quaneno.ystb.LogUtil;

import java.util.ArrayList;

/**
 * Describe：fragment
 */
public class FashionBaseFragment extends Fragment implements RequestListener<String, GlideDrawable> {

    //图片
    private ImageView imageView;

    //加载中的动画
    private ImageView iv_load_img;
    //进度条
    private RelativeLayout rl_load_progress;
    /**
     * Built once in initAnima and restarted on each load: one full turn per second about the
     * icon's center, repeated without end.
     */
    private RotateAnimation rotateAnimation;

    //失败的加载
    private RelativeLayout rl_updata;

    //更新
    private ImageView iv_update;

    private FashionMomDetailDataBean data;
    private ArrayList<String> imgUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fashion, null);
        initView(view);

        initAnima();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires FashionMomSlideActivity as the host. The result comes back to
                // that activity under request code 11, not to this fragment.
                FashionMomSlideActivity act = (FashionMomSlideActivity) getActivity();
                Intent intent = new Intent(act, FashionMonBigImgActivity.class);
                intent.putExtra("list", act.getDataList());
                intent.putExtra("position", data.getPosition());
                act.startActivityForResult(intent, 11);
            }
        });

        iv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry repeats the same load, including the choice of URL by height.
                loadImage();
            }
        });

        loadImage();
        return view;
    }

    private void initAnima() {
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setFillAfter(true);
    }

    private void loadImage() {
        // Hide the retry panel and restart the spinner from zero, so a retry after a failure shows
        // the loader again.
        rl_updata.setVisibility(View.GONE);
        rl_load_progress.setVisibility(View.VISIBLE);
        iv_load_img.clearAnimation();
        iv_load_img.startAnimation(rotateAnimation);

        LogUtil.logD("设置图片了=== " + data.getFileurl());
        String url;
        // Images 2000 px or taller are loaded from a URL built from the image name instead of the
        // full file URL. A height of 1500 uses getFileurl; a height of 2400 uses the built URL.
        if (data.getHeight() < 2000) {
            url = data.getFileurl();
        } else {
            url = Constants.IMAGE_SEBER_API + Constants.MIDD_IMAGE_API + "1" + data.getImgName();
        }
        // The default drawable serves as both placeholder and error image, so a failed image area
        // looks the same as one still loading.
        GlideUtils.loadImageViewListenerLoading(getContext(), url, imageView, this, R.drawable.icon_default_img,
                R.drawable.icon_default_img);
    }

    private void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.image);
        iv_load_img = (ImageView) view.findViewById(R.id.iv_load_img);
        rl_load_progress = (RelativeLayout) view.findViewById(R.id.rl_load_progress);

        rl_updata = (RelativeLayout) view.findViewById(R.id.rl_updata);
        iv_update = (ImageView) view.findViewById(R.id.iv_updata);


    }

    /**
     * Only stores references; nothing is loaded until the view is created.
     */
    public void bindData(FashionMomDetailDataBean data, ArrayList<String> imgUrl) {
        this.data = data;
        this.imgUrl = imgUrl;
    }


    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        LogUtil.logD("图片加载失败model==" + model + "==e==" + e.getMessage());
        // The spinner image keeps its animation but is hidden together with its panel.
        rl_load_progress.setVisibility(View.GONE);
        rl_updata.setVisibility(View.VISIBLE);
        // Returning false lets Glide go on and show the error drawable in the image view.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        LogUtil.logD("加载完成" + data.getBigImgUtl() + "-----===model === " + model);
        rl_load_progress.setVisibility(View.GONE);
        // Returning false lets Glide set the loaded image into the view itself.
        return false;
    }
}
