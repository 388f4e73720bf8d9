/*
 * Handles a tap on a holding row, but only for HK stocks. Tapping the expanded row collapses it.
 * Tapping another row selects it and, outside RT mode with a non-"0" user count, turns the quote
 * on and requests one through selectRow. The list is redrawn after every handled tap.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.talrotia.library.external.utils.MainHelper;

class PortfolioItemClickListener implements View.OnClickListener{
	final PortfolioAdapter adapter;
	final int position;
	final PortfolioViewHolder holder;
	PortfolioItemClickListener(PortfolioAdapter adapter, int position, PortfolioViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		if(!TradeHelper.isHkStock(adapter.items.get(position).getExchangeCode()))
			return;
		String code = adapter.items.get(position).getStockCode();
		// post queues SelectRunnable to run after this click handler returns.
		adapter.listView.post(new SelectRunnable(this));
		// Any existing selection drops the merged quote and blanks this row's quote fields before
		// the new state is set.
		if(!adapter.selectedStockCode.equals("")){
			adapter.recentQuote = null;
			adapter.resetRow(holder);
		}
		if(adapter.selectedStockCode.equals(code)){
			adapter.selectedStockCode = "";
			adapter.showQuote = false;
		}else{
			// In RT mode with a non-"0" user count, the selection is only recorded: no quote is
			// requested and showQuote keeps its value.
			if(adapter.fragment.isRT && !MainHelper.getUserCount().equals("0")){
				PortfolioAdapter.selectedKey = TradeCodes.marketPrefixes.get(adapter.items.get(position).getExchangeCode()) + adapter.items.get(position).getStockCode();
            	adapter.selectedStruct = adapter.items.get(position);
            	adapter.selectedHolder = holder;
			}else if(adapter.fragment.isDL){
				adapter.showQuote = true;
				adapter.selectRow(adapter.items.get(position), holder);
			}else{
				adapter.showQuote = true;
				adapter.selectRow(adapter.items.get(position), holder);
			}
			adapter.selectedStockCode = code;
		}
		adapter.notifyDataSetChanged();
	}
}
