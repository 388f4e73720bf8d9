/*
 * Shows a two-button confirmation dialog offering to call the hotline number read from resources.
 * The same number is handed to HotlineDialListener, which acts on confirmation, so the text shown
 * and the number dialled come from one read.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

final class HotlineClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        final String tel = AuxiliaryUtil.getString(R.string.phone_num);
        TradeMsgDialog tmd = new TradeMsgDialog(1);
        tmd.setBothBtnText(AuxiliaryUtil.getString(R.string.phone_yes), AuxiliaryUtil.getString(R.string.phone_no));
        tmd.setTitle(AuxiliaryUtil.getString(R.string.phone_hotline));
        tmd.showMsg(AuxiliaryUtil.getString(R.string.phone_call, tel));
        tmd.setConfirmListener(new HotlineDialListener(this, tel));
    }
}
