/*
 * Shows an IPO prospectus page in a WebView, using the URL passed in its arguments under
 * eipo_prospectus_url. The WebView is set up with JavaScript, zoom controls and an overview-width
 * layout. A ProspectusWebViewClient shows and hides this fragment's progress bar as pages load. A
 * back press hides the EIPO overlay through MainHelper.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyrotor.android.R;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

public class ProspectusFragment extends RefreshContentFragment {

    View rootView;
    WebView webView;
    /**
     * Package-level so that ProspectusWebViewClient can toggle it.
     */
    ProgressBar progressBar;

    public ProspectusFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eipo_prospectus, null);
        webView = (WebView) rootView.findViewById(R.id.webview_eipo_prospectus);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Wide viewport with overview mode lays the page out at its full width and zooms out so it
        // fits the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Looked up before the client is attached and the URL is loaded, because the client's page
        // callbacks use it.
        progressBar=(ProgressBar) rootView.findViewById(R.id.loading);
        webView.setWebViewClient(new ProspectusWebViewClient(this));
        MainHelper.setEipoTitle(AuxiliaryUtil.getString(R.string.eiposubscription_button_prospectus));
        // The arguments must contain this key, as openProspectus sets it. Without arguments this
        // call fails.
        String url = getArguments().getString("eipo_prospectus_url");
        webView.loadUrl(url);
        webView.requestFocus();
        return rootView;
    }
    @Override
    public boolean onBackPressed() {
        // Hides the overlay that openProspectus opened with showOtherEipoFM.
        MainHelper.hideOtherEipoFM();
        return true;
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void sendRequest() {

    }

}
