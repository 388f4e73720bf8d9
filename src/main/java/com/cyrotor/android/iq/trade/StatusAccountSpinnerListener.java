/*
 * When an account is picked in the spinner while the fragment is visible to the user, makes it the
 * current account through MainHelper and LoginPrefs and sends a new request.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.AdapterView;

import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

class StatusAccountSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TradeStatusFragment owner;

    StatusAccountSpinnerListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("TradeStatusFrag", "onItemSelected detail = " + position + "," + id);
        // Selections made while the fragment is not visible to the user are ignored, so the global
        // account state stays unchanged then.
        if (owner.getUserVisibleHint()) {
            owner.accountAdapter.setSelectedPosition(position);
            // position indexes accountIds, which must line up with the adapter's items; accountMap
            // supplies the account type for that id.
            MainHelper.setAccountId(owner.accountIds.get(position));
            MainHelper.setAccountType(owner.accountMap.get(owner.accountIds.get(position)));
            LoginPrefs.setMappedAccountId(owner.accountAdapter.getItemText(position));
            LogUtil.d("TradeStatusFrag", "accountID and Type = " + MainHelper.getAccountId() + "," + MainHelper.getAccountType());
            owner.sendRequest();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
