/*
 * Reacts to a new account in the history spinner by making it the app-wide current account and
 * reloading the trade history. Clearing the selection does nothing.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.AdapterView;

import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

class HistoryAccountSelectedListener implements AdapterView.OnItemSelectedListener {
    final TradeHistoryFragment owner;

    HistoryAccountSelectedListener(TradeHistoryFragment f) {
        this.owner = f;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("TradeHistoryFrag", "onItemSelected detail = " + position + "," + id);
        // Selections are acted on only while the fragment's user-visible hint is true, so a
        // selection made while it is hidden leaves the current account and history unchanged.
        if (owner.getUserVisibleHint()) {
            owner.accountAdapter.setSelectedPosition(position);
            // A spinner position indexes accountIds, and that id keys accountTypes, so both must
            // stay in the spinner's row order.
            MainHelper.setAccountId(owner.accountIds.get(position));
            MainHelper.setAccountType(owner.accountTypes.get(owner.accountIds.get(position)));
            // The stored mapped account id is the row's display text, not the raw id.
            LoginPrefs.setMappedAccountId(owner.accountAdapter.getItemText(position));
            LogUtil.d("TradeHistoryFrag", "accountID and Type = " + MainHelper.getAccountId() + "," + MainHelper.getAccountType());
            owner.sendRequest();
        }
    }
}
