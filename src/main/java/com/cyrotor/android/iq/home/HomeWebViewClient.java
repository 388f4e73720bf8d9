/*
 * WebViewClient for the home WebView. It keeps each link inside that view and shows the fragment's
 * loading overlay from page start until the page finishes.
 */
package com.cyrotor.android.iq.home;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HomeWebViewClient extends WebViewClient {

    final HomeFragment fragment;

    HomeWebViewClient(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of passing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.loadingView.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.loadingView.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
