/*
 * Plain state holder tied to a ticket fragment, created with empty keyword and account strings,
 * mode 1, status 0 and no recent search.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.struct.RecentSearchStruct;

class PlaceOrderState {
	int mode;
	String accountId;
	String accountType;
	RecentSearchStruct recentSearch;
	String keyword;
	int status;
	final BidAskTicketFragment owner;

	PlaceOrderState(BidAskTicketFragment fragment) {
		owner = fragment;
		keyword = "";
		accountId = "";
		accountType = "";
		mode = 1;
		status = 0;
		recentSearch = null;
	}
}
