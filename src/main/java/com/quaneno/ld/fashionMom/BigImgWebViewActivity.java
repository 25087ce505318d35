/*
 * Shows a single image address in a WebView that fits it to the screen width and allows pinch
 * zoom. The extra key is "imngUrl", and callers must use exactly that name.
 */
package com.quaneno.ld.fashionMom;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaneno.ld.img.R;
import com.quaneno.msg.NewBaseActivity;
import com.quaneno.ystb.LogUtil;

/**
 * 查看原图：在 WebView 里显示 "imngUrl" extra 的图片，可缩放
 */
public class BigImgWebViewActivity extends NewBaseActivity {
	private WebView webView;

	@Override
	protected int InitContentView() {
		return R.layout.activity_big_img_web_view;
	}

	@Override
	protected void findId() {
		webView = (WebView) findViewById(R.id.webview);
	}

	/**
	 * This screen sets no title.
	 */
	@Override
	protected void initTitle() {

	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("imngUrl");
		LogUtil.logD("查看原图 === " + url);
		WebSettings settings = webView.getSettings();
		// 图片按屏幕宽度显示，可双指缩放
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		// Zoom stays available by gesture while the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
