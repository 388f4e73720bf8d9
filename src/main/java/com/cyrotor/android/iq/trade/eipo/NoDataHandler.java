/*
 * Handler that shows a short message with the no-data string whenever it receives a message;
 * neither the message contents nor the stored fragment are read.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyrotor.android.R;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class NoDataHandler extends Handler {

    final EipoListFragment fragment;

    NoDataHandler(EipoListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Notifies the user that no data is available.
     */
    @Override
    public void handleMessage(final Message msg) {
        final TradeMsgDialog popup = new TradeMsgDialog(Toast.LENGTH_SHORT);
        popup.showMsg(AuxiliaryUtil.getString(R.string.eipo_label_nodata));
    }
}
