/*
 * Links the prospectus fragment's loading indicator to WebView page events and keeps link
 * navigation inside the same WebView. The fragment's progressBar must be set before any page
 * loads, because the start and finish callbacks touch it directly.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProspectusWebViewClient extends WebViewClient {
    final ProspectusFragment fragment;

    public ProspectusWebViewClient(ProspectusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true keeps every followed link inside this WebView.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
