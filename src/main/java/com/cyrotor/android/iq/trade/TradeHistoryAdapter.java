/*
 * Adapts a list of TradeInfo trade records to history list rows. A row layout is inflated only
 * when no recycled view is given, and its text views are cached in a TradeHistoryViewHolder kept
 * as the view's tag. setRecords swaps the backing list and tells the list to redraw. Going by the
 * fragment's parsers, TradeInfo fields carry other data here: quantity holds the stock code,
 * amount the name, close the currency, bidPrice the executed price, askPrice the traded quantity,
 * volume the order date-time, turnover the execution time, high the reference number and price the
 * buy or sell side.
 */
package com.cyrotor.android.iq.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.order.TradeInfo;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;

public class TradeHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TradeInfo> records;

    public TradeHistoryAdapter(ArrayList<TradeInfo> records, LayoutInflater inflater) {
        this.records = records;
        this.inflater = inflater;
    }

    public void setRecords(ArrayList<TradeInfo> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the boxed position rather than the record, and every item id is 0, so
        // callers must index the records themselves.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeHistoryViewHolder holder;
        // A recycled view reuses the holder that bindViews stored in its tag. A view with no tag
        // gives a null holder and is returned unbound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.com_talrotia_trade_history_listitem, parent, false);
            holder = new TradeHistoryViewHolder(this);
            bindViews(holder, convertView);
        } else {
            holder = (TradeHistoryViewHolder) convertView.getTag();
        }
        // Binding is skipped when the list is empty; otherwise position is assumed to be within
        // records.
        if (!(holder == null || records.size() <= 0)) {
            bindRecord(holder, records.get(position));
        }
        return convertView;
    }

    private void bindViews(TradeHistoryViewHolder holder, View convertView) {
        holder.stockCode = (TransTextView) convertView.findViewById(R.id.order_stock_code);
        holder.stockName = (TextView) convertView.findViewById(R.id.order_stock_name);
        holder.exePrice = (TransTextView) convertView.findViewById(R.id.exe_price);
        holder.orderNo = (TransTextView) convertView.findViewById(R.id.order_no);
        holder.orderTime = (TransTextView) convertView.findViewById(R.id.order_time);
        holder.orderInfo = (TransTextView) convertView.findViewById(R.id.order_info);
        holder.exeTime = (TransTextView) convertView.findViewById(R.id.order_exe_time);
        holder.orderDate = (TransTextView) convertView.findViewById(R.id.order_date);
        convertView.setTag(holder);
    }

    private void bindRecord(TradeHistoryViewHolder holder, TradeInfo info) {
        holder.stockCode.setText(info.getQuantity());
        holder.stockName.setText(info.getAmount());
        // The currency and the formatted price are joined with no separator, e.g. close "CNY" and
        // bidPrice "1.23" show "CNY1.23".
        holder.exePrice.setText(info.getClose() + info.getBidPrice());
        holder.orderNo.setText(info.getHigh());
        // The order date and the order time both come from the order date-time in volume; the
        // execution time comes from turnover.
        holder.orderDate.setText(TradeHelper.formatSlashDate(info.getVolume()));
        holder.exeTime.setText(TradeHelper.formatTime(info.getTurnover()));
        // Only a price of exactly "B" reads as buy; any other value, null included, shows the sell
        // word.
        holder.orderInfo.setText(AuxiliaryUtil.getString(R.string.order_info) + info.getClose() + info.getBidPrice() + AuxiliaryUtil.getString("B".equals(info.getPrice()) ? R.string.buy : R.string.sell) + info.getAskPrice() + AuxiliaryUtil.getString(R.string.stock_unit));
        holder.orderTime.setText(AuxiliaryUtil.getString(R.string.order_time) + TradeHelper.formatSlashDateTime(info.getVolume()));
    }
}
