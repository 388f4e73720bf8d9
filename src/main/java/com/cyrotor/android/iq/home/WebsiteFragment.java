/*
 * Shows a single web page in a WebView with a loading overlay. onCreateView picks the URL from the
 * web_type argument, then initViews configures the WebView and its client. The page loads when the
 * RefreshContentFragment override sendRequest runs, and back presses go to MainHelper.hideWebSite
 * first.
 */
package com.cyrotor.android.iq.home;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrotor.android.R;
import com.talrotia.library.components.MyWebView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

/**
 * Website Fragment
 */
public class WebsiteFragment extends RefreshContentFragment {

    private View rootView;

    // page url
    private String webUrl;

    private MyWebView webView;
    View loadingView;

    @Override
    public void sendRequest(){
        // Requires onCreateView to have run, because webView and webUrl are only set there.
        webView.loadUrl(webUrl);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_talrotia_dashborad_website, null);
        // The arguments bundle must be set. A value of 2 selects the website string; any other
        // value, or a missing key (default 1), keeps the about-us string.
        int webType = getArguments().getInt("web_type",1);
        webUrl = AuxiliaryUtil.getString(R.string.com_talrotia_aboutus);
        if(webType==2){
            webUrl = AuxiliaryUtil.getString(R.string.com_talrotia_website);
        }
        initViews();
        return rootView;
    }


    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading);
        // The overlay consumes all touches while visible, blocking taps on the page during
        // loading.
        loadingView.setOnTouchListener(new WebsiteTouchListener(this));
        webView = (MyWebView) rootView.findViewById(R.id.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        // WebsiteWebViewClient shows loadingView from page start until the page finishes.
        webView.setWebViewClient(new WebsiteWebViewClient(this));

    }


    @Override
    public void _refreshUI(Message msg) {

    }


    @Override
    public boolean onBackPressed() {
        // When hideWebSite returns true, the back press is consumed here; otherwise the parent
        // class handles it.
        if(MainHelper.hideWebSite()) {
            return true;
        }
        return super.onBackPressed();
    }

}
