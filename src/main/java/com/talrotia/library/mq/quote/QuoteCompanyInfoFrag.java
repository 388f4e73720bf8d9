package com.talrotia.library.mq.quote;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.utils.SettingHelper;

/**
 * Company information tab of QuoteSingleFrag: the company page of QuoteSingleFrag.mCode, shown in a
 * web view. linkToCoInfo is the section the page opens at (0 profile, 1 dividend); it is used by
 * the next request and then cleared.
 */
public class QuoteCompanyInfoFrag extends RefreshContentFragment {
    public static int linkToCoInfo = 0;
    private boolean isAShare;
    private WebView webView;

    public static RefreshContentFragment newInstance(boolean isAShare) {
        QuoteCompanyInfoFrag frag = new QuoteCompanyInfoFrag();
        Bundle args = new Bundle();
        args.putBoolean("isAShare", isAShare);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isAShare = getArguments() != null && getArguments().getBoolean("isAShare");
        webView = new WebView(getActivity());
        return createView(webView);
    }

    @Override
    public void _refreshUI(Message msg) {
    }

    @Override
    public void sendRequest() {
        if (webView == null)
            return;
        String url = CommonUtils.getString(R.string.com_talrotia_quote_coinfo_url) + QuoteSingleFrag.mCode
                + "&market=" + (isAShare ? "A" : "HK") + "&section=" + linkToCoInfo + "&lang=" + SettingHelper.getLang();
        linkToCoInfo = 0;
        webView.loadUrl(url);
        setLoadingVisibility(false);
    }
}
