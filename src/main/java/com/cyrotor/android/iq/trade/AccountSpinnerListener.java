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

  public void onItemSelected(AdapterView<?> parent, View view, int detail, long id) {
    LogUtil.d("TradeProfoilFrag", "onItemSelected detail = " + detail + "," + id);
    // Selection events are ignored while the fragment is not visible to the user, so the account
    // ID, type and mapped ID stay as they were.
    if (fragment.getUserVisibleHint()) {
      fragment.accountAdapter.setSelectedPosition(detail);
      // detail indexes accountIds directly, so accountIds must line up with the spinner positions.
      MainHelper.setAccountId((String) fragment.accountIds.get(detail));
      MainHelper.setAccountType((String) fragment.accountMap.get(fragment.accountIds.get(detail)));
      LoginPrefs.setMappedAccountId(fragment.accountAdapter.getItemText(detail));
      LogUtil.d("TradeProfoilFrag", "accountID and Type = " + MainHelper.getAccountId()
          + "," + MainHelper.getAccountType());
      // Margin rows are refreshed only when expanded, and before the new request is sent.
      if (fragment.expanded) {
        fragment.updateMarginRows();
      }
      fragment.sendRequest();
    }
  }

  public void onNothingSelected(AdapterView<?> parent) {
  }
}
