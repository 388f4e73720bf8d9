/*
 * Handles the next button after the disclaimer. When the box is ticked, it flips the fragment's
 * view flipper back one page, swaps the content views for the loading views and asks the fragment
 * for the stock detail; with the box unticked a click does nothing.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.cyrotor.android.R;

class AgreeNextClickListener implements View.OnClickListener {

    final EipoSubscriptionFragment fragment;

    AgreeNextClickListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.disclaimerCheckBox.isChecked()) {
            // The animations are set before showPrevious because the flipper uses whatever is set
            // at the moment of the flip.
            fragment.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.push_right_in));
            fragment.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.push_right_out));
            fragment.viewFlipper.showPrevious();
            fragment.contentScroll.setVisibility(View.GONE);
            fragment.noContentLayout.setVisibility(View.GONE);
            fragment.loadingStyleLayout.setVisibility(View.VISIBLE);
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            fragment.requestStockDetail();
        }
    }
}
