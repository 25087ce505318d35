package com.quaneno.ld.disease;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaneno.ld.img.R;
import com.quaneno.msg.BaseActivity;
import com.quaneno.ystb.LogUtil;

/**
 * Shows the page of the "url" extra in a WebView under the title bar, titled with the "title"
 * extra.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int InitContentView() {
        return R.layout.activity_web;
    }

    @Override
    protected void findId() {
        webView = (WebView) findView(R.id.webview);
    }

    @Override
    protected void initTitle() {
        // A missing "title" extra gives an empty title.
        tv_title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        LogUtil.logD("WebActivity url == " + url);
        // Unlike DiseaseWebFragment, this page runs JavaScript. It is enabled before loadUrl so it
        // applies to the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
