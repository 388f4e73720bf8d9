/*
 * Switches the app-wide current account when the user picks one in the account spinner, then
 * reloads data for it. While the fragment is visible, it marks the row in the adapter, writes the
 * account id and type to MainHelper, and stores the row's label in LoginPrefs. It then refreshes
 * the margin rows if the panel is expanded and sends a new request.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.AdapterView;

import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {
  final PortfolioFragment fragment;

  AccountSpinnerListener(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    LogUtil.d("TradeProfoilFrag", "onItemSelected detail = " + position + "," + id);
    // Selections are ignored while the fragment's user-visible hint is false, so a hidden page
    // changes nothing and requests nothing.
    if (fragment.getUserVisibleHint()) {
      fragment.accountAdapter.setSelectedPosition(position);
      // position indexes accountIds directly, so accountIds must line up with the spinner positions.
      MainHelper.setAccountId(fragment.accountIds.get(position));
      MainHelper.setAccountType(fragment.accountMap.get(fragment.accountIds.get(position)));
      LoginPrefs.setMappedAccountId(fragment.accountAdapter.getItemText(position));
      LogUtil.d("TradeProfoilFrag", "accountID and Type = " + MainHelper.getAccountId()
          + "," + MainHelper.getAccountType());
      if (fragment.expanded) {
        fragment.updateMarginRows();
      }
      // Runs last, so the request is made only after the new account id and type are already in
      // MainHelper.
      fragment.sendRequest();
    }
  }

  public void onNothingSelected(AdapterView<?> parent) {
  }
}
