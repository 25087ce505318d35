/*
 * Static helpers that load a path into an ImageView with Glide. Each helper adds its own mix of
 * placeholder, error image, listener, bitmap transformation or disabled fade. Glide.with ties each
 * request to the given context's lifecycle, and into replaces any earlier request on the same
 * view.
 */
package com.quaneno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide 加载图片
 */
public class GlideUtils {

	public static void loadImageView(Context mContext, String path, ImageView mImageView) {
		// Plain load with Glide's default options.
		Glide.with(mContext).load(path).into(mImageView);
	}

	/**
	 * 带占位图和错误图
	 */
	public static void loadImageViewLoding(Context mContext, String path, ImageView mImageView, int lodingImage,
			int errorImageView) {
		// The placeholder shows while loading and the error image if the load fails. Both are
		// drawable resource ids.
		Glide.with(mContext).load(path).placeholder(lodingImage).error(errorImageView).into(mImageView);
	}

	/**
	 * animate 为 false 时不做渐显（圆形头像等自绘的 ImageView 用）
	 */
	public static void loadImageViewLoding(Context mContext, String path, ImageView mImageView, int lodingImage,
			int errorImageView, boolean animate) {
		// Kept as a builder so dontAnimate can be added only when animate is false.
		DrawableRequestBuilder<String> request = Glide.with(mContext).load(path).placeholder(lodingImage)
				.error(errorImageView);
		if (!animate) {
			// dontAnimate returns the builder to use, so the result is assigned back before into
			// is called.
			request = request.dontAnimate();
		}
		request.into(mImageView);
	}

	/**
	 * Same as the resource-id overload but takes Drawable objects, so placeholders built at run
	 * time can be used.
	 */
	public static void loadImageViewLoding(Context mContext, String path, ImageView mImageView, Drawable lodingImage,
			Drawable errorImageView) {
		Glide.with(mContext).load(path).placeholder(lodingImage).error(errorImageView).into(mImageView);
	}

	public static void loadImageViewListener(Context mContext, String path, ImageView mImageView,
			RequestListener<String, GlideDrawable> requstlistener) {
		// The listener is told of success or failure, and its boolean return decides whether Glide
		// still sets the result on the view.
		Glide.with(mContext).load(path).listener(requstlistener).into(mImageView);
	}

	public static void loadImageViewListenerLoading(Context mContext, String path, ImageView mImageView,
			RequestListener<String, GlideDrawable> requstlistener, int lodingImage, int errorImageView) {
		Glide.with(mContext).load(path).placeholder(lodingImage).error(errorImageView).listener(requstlistener)
				.into(mImageView);
	}

	/**
	 * 带变换（如高斯模糊）的图片
	 */
	public static void loadBlurTransformationImage(Context mContext, String path, ImageView mImageView,
			Transformation<Bitmap> transformation, int lodingImage, int errorImageView) {
		// The given transformation, for example a blur, is applied to the decoded bitmap before it
		// is shown.
		Glide.with(mContext).load(path).bitmapTransform(transformation).placeholder(lodingImage).error(errorImageView)
				.into(mImageView);
	}
}
