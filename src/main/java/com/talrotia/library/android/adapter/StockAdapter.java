/*
 * Lists stock code and name rows from a Vector of StockStruct. Row height and text size are scaled
 * once, when a row is first inflated, by CommonUtils.density and getResize. setStockList copies
 * the given vector into a new one and refreshes the list, while getStockList hands out the
 * internal vector itself.
 */
package com.talrotia.library.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.storage.struct.fieldstruct.StockStruct;

import java.util.List;
import java.util.Vector;

public class StockAdapter extends BaseAdapter {
	private Vector<StockStruct> stockList = new Vector<StockStruct>();

	public StockAdapter() {
	}
	public int getCount() {
		return stockList.size();
	}

	public Object getItem(int position) {
		return this.stockList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public List<StockStruct> getStockList() {
		return stockList;
	}

	public void setStockList(Vector<StockStruct> stockList) {
		this.stockList = new Vector<StockStruct>();
		this.stockList.addAll(stockList);
		this.notifyDataSetChanged();
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		stockHoldedr stockHoldedr;
		View v = convertView;
		if (v == null) {
			stockHoldedr = new stockHoldedr();
			v = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_broker_stock_listitem, parent,
					false);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// Height in pixels is sigleLineListItemHeight × density × resize.
			lp.height = (int)(CommonUtils.sigleLineListItemHeight* CommonUtils.density* CommonUtils.getResize());
			v.setLayoutParams(lp);
			v.requestLayout();
			stockHoldedr.code = (TextView) v.findViewById(R.id.broker_list_code);
			stockHoldedr.name = (TextView) v.findViewById(R.id.broker_list_name);
			// getTextSize is in pixels; dividing by density and multiplying by the resize factor
			// gives the value passed to setTextSize. For example, 28px at density 2 and resize 1.2
			// gives 16.8.
			stockHoldedr.code.setTextSize(stockHoldedr.code.getTextSize()/ CommonUtils.density* CommonUtils.getResize());
			stockHoldedr.name.setTextSize(stockHoldedr.name.getTextSize()/ CommonUtils.density* CommonUtils.getResize());
			v.setTag(stockHoldedr);
		} else
			stockHoldedr = (stockHoldedr) v.getTag();
		// A position past the list end leaves the row's previous texts unchanged.
		if (stockList.size() > position) {
			StockStruct stock = stockList.get(position);
			if (stock != null) {
				// The code is formatted to a width of 5 by StringUtil.formatCode.
				stockHoldedr.code.setText(StringUtil.formatCode(stock.getCode(), 5));
				stockHoldedr.name.setText(stock.getName());
			}
		}
		return v;
	}

	class stockHoldedr {
		TextView code, name;
	}
}
