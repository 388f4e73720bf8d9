/*
 * Runs when its dialog is confirmed and reloads the stock detail: the content and empty views are
 * hidden, the loading views shown and the fragment's detail request sent, with no page flip.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

import com.talrotia.library.external.TradeMsgDialog.ConfirmListener;

class ConfirmResetViewsListener implements ConfirmListener {

    final EipoSubscriptionFragment fragment;

    ConfirmResetViewsListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void doConfirm() {
        fragment.contentScroll.setVisibility(View.GONE);
        fragment.noContentLayout.setVisibility(View.GONE);
        fragment.loadingStyleLayout.setVisibility(View.VISIBLE);
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        fragment.requestStockDetail();
    }
}
