/*
 * Moves the shared web view back one page only when it has history to go back to; otherwise the
 * click does nothing.
 */
package com.talrotia.library.android.util;

import android.view.View;

final class WebViewBackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if(CommonUtils.webView.canGoBack()) {
            CommonUtils.webView.goBack();
        }
    }
}
