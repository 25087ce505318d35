/*
 * Builds a WebView in code as the fragment's entire view and loads the url argument given to
 * newInstance. JavaScript stays at the WebView default, since no settings are changed.
 */
package com.quaneno.ld.disease;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaneno.ystb.LogUtil;

/**
 * 疾病页的标签页：在 WebView 中显示服务器上该标签的页面
 */
public class DiseaseWebFragment extends Fragment {

    public static DiseaseWebFragment newInstance(String url) {
        DiseaseWebFragment fragment = new DiseaseWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String url = getArguments().getString("url");
        LogUtil.logD("DiseaseWebFragment url == " + url);
        // Created with the activity as context and returned directly, so no layout file is
        // involved. Each onCreateView makes a new WebView and starts a fresh page load.
        WebView webView = new WebView(getActivity());
        // Links open in this WebView instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
