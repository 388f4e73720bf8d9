/*
 * Keeps the headline and date views of one grid row, so a recycled row can be bound without
 * findViewById.
 */
package com.talrotia.library.mq.dashboard;

import android.widget.TextView;

class TransactionStockViewHolder{
	TextView headline;
	TextView newsDate;
	final DashBoardTransactionStockFM fragment;

	TransactionStockViewHolder(DashBoardTransactionStockFM fragment) {
		this.fragment = fragment;
	}
}
