/*
 * Volley listener that turns a name lookup result into the displayed stock name and, when
 * stockInfo is loaded, stores the same name there.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.android.volley.Response.Listener;

import java.util.List;

class StockNameResponseHandler implements Listener<List<String>> {
	final BidAskTicketFragment owner;


	StockNameResponseHandler(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onResponse(List<String> list) {
		showList(list);
		
	}

	public void showList(List<String> nameList) {
		String stockName = TradeApi.retrieveName(nameList);
		owner.stockNameView.setVisibility(View.VISIBLE);
		// Only the text after the first "|" is kept, e.g. "A|B" shows "B"; with no "|" indexOf
		// gives -1, so substring(0) shows the whole string.
		owner.stockNameView.setText(stockName.substring(stockName.indexOf("|") +1 ));
		if(owner.stockInfo != null) owner.stockInfo.setName(stockName.substring(stockName.indexOf("|") +1 ));
	}
	

}
