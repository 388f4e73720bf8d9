/*
 * Reacts to a pick in the account spinner by marking that row in the owner's account adapter and
 * publishing the row's account id, account type and display text to MainHelper and LoginPrefs.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;

class AccountSelectedListener implements OnItemSelectedListener {
	final BidAskTicketFragment owner;

	AccountSelectedListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.d("PlaceOrderHKFM", "onItemSelected detail = " + position+","+id);
		// Selections made while the fragment is not visible to the user are dropped, so the shared
		// account state only follows the visible ticket.
		if (owner.getUserVisibleHint()) {
			owner.accountAdapter.setSelectedPosition(position);
			// position indexes both accountIdList and the adapter, so their order must match.
			MainHelper.setAccountId(owner.accountIdList.get(position));
			MainHelper.setAccountType(owner.accountMap.get(owner.accountIdList.get(position)));
			LoginPrefs.setMappedAccountId(owner.accountAdapter.getItemText(position));
			LogUtil.d("PlaceOrderHKFM", "accountID and Type = " + MainHelper.getAccountId()+","+MainHelper.getAccountType());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
