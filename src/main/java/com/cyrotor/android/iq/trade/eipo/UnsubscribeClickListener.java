/*
 * Handles the unsubscribe button for one application row, holding the list adapter and that row's
 * IpoApplicationData. The listeners it hands to the confirm dialog receive this instance, so they
 * reach the adapter and the item through its two fields.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class UnsubscribeClickListener implements View.OnClickListener {

    final EipoAppListAdapter adapter;
    final IpoApplicationData item;

    UnsubscribeClickListener(EipoAppListAdapter eipoAppListAdapter, IpoApplicationData ipoApplicationData) {
        this.adapter = eipoAppListAdapter;
        this.item = ipoApplicationData;
    }

    @Override
    public void onClick(View v) {
        // Unsubscribing needs confirmation first. UnsubscribeConfirmListener runs on confirm, and
        // cancel goes to DismissCancelListener together with this dialog.
        TradeMsgDialog applyConfirm = new TradeMsgDialog(TradeMsgDialog.BOTH_BTN);
        applyConfirm.setCancleListener(new DismissCancelListener(this, applyConfirm));
        applyConfirm.setConfirmListener(new UnsubscribeConfirmListener(this));
        applyConfirm.showMsg(AuxiliaryUtil.getString(R.string.eipoapplication_unsubscribe_text));
    }
}
