/*
 * Glide listener for the home banner image. When the image fails to load and the fragment is still
 * attached with both banner views present, it hides the ImageView. It then shows the same banner
 * URL inside the WebView as a small HTML page.
 */
package com.cyrotor.android.iq.home;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class BannerLoadListener implements RequestListener<String, GlideDrawable> {

    final HomeFragment fragment;

    BannerLoadListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

        // show the banner in the web view when the image fails to load
        if(fragment.isAdded() && fragment.bannerWeb!=null && fragment.bannerImg!=null) {
            fragment.bannerImg.setVisibility(View.GONE);
            // The style removes the body margin, centres the image and caps it at the view's width
            // with proportional height.
            String htmlHead = "<html><head><style>body {margin: 0;text-align: center;}img {height: auto !important;max-width: 100% !important;}</style></head>";
            String htmlBody = "<body><img src=" + AuxiliaryUtil.getString(R.string.banner_url) + " /></body></html>";
            fragment.bannerWeb.loadDataWithBaseURL(null, htmlHead + htmlBody,"text/html", "utf-8", null);
            fragment.bannerWeb.setVisibility(View.VISIBLE);
        }
        // Returning false marks the failure as unhandled, so Glide still runs its normal failure
        // handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the loaded drawable into bannerImg as usual.
        return false;
    }
}
