/*
 * Feeds a list of order-status rows from an OrderDetail list. The constructor reads buy, sell and
 * background colors from the current activity's theme. getView inflates or reuses a row, caches
 * its views in an OrderRowHolder stored as the row's tag, and bindOrder copies one order into
 * those views. Taps go back to the owning TradeStatusFragment: a row tap goes through
 * TagClickListener with the order remark as the tag, and the modify and cancel buttons get
 * per-order listeners built around this adapter.
 */
package com.cyrotor.android.iq.trade;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.order.OrderDetail;
import com.cyrotor.android.iq.trade.order.OrderStatusStyle;
import com.cyrotor.android.iq.trade.order.OrderType;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;

public class OrderStatusAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference as given; setOrders swaps it and redraws.
     */
    private ArrayList<OrderDetail> orders;

    private LayoutInflater inflater;
    /**
     * A single listener serves every row and tells rows apart by the remark stored in each
     * container's tag.
     */
    private View.OnClickListener tagClickListener;

    private int buyColor;

    private int sellColor;
    private int bgColor;

    /**
     * Receives detail, modify and cancel actions; TagClickListener reads this field directly.
     */
    TradeStatusFragment actionListener;

    public OrderStatusAdapter(TradeStatusFragment actionListener, ArrayList<OrderDetail> orders, LayoutInflater inf) {
        this.actionListener = actionListener;
        this.orders = orders;
        inflater = inf;
        tagClickListener = new TagClickListener(this);

        // TypedArray indices follow the order of this attribute array: 0 for buy, 1 for sell, 2
        // for background. Each falls back to white when the theme lacks it, and the array is
        // recycled once read.
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{R.attr.com_talrotia_status_buy,
                R.attr.com_talrotia_status_sell, R.attr.com_talrotia_general_bg});

        buyColor = a.getColor(0, Color.WHITE);
        sellColor = a.getColor(1, Color.WHITE);
        bgColor = a.getColor(2, Color.WHITE);
        a.recycle();
    }

    public void setOrders(ArrayList<OrderDetail> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.orders.size();
    }

    @Override
    public Object getItem(int index) {
        return this.orders.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderRowHolder holder;
        // A new row gets its holder built and stored as the view tag, while a recycled row reuses
        // the holder from its tag, so bindViews runs once per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.com_talrotia_trade_status_listitem,
                    parent, false);
            holder = new OrderRowHolder(this);
            bindViews(holder, convertView);
        } else {
            holder = (OrderRowHolder) convertView.getTag();
        }
        if (holder != null && orders.size() > 0) {
            bindOrder(holder, orders.get(position));
        }
        OrderDetail order = this.orders.get(position);
        // The remark is rewritten on every bind; otherwise a recycled row would hand the previous
        // order's remark to TagClickListener.
        holder.container.setTag(order.getRemark());

        holder.container.setOnClickListener(tagClickListener);
        return convertView;
    }

    private void bindViews(OrderRowHolder holder, View view) {
        holder.amount = (TransTextView) view.findViewById(R.id.order_amount);
        holder.container = (LinearLayout) view.findViewById(R.id.status_ll);
        holder.orderType = (TransTextView) view.findViewById(R.id.order_type);
        holder.stockCode = (TransTextView) view.findViewById(R.id.order_stock_code);
        holder.title = (TextView) view.findViewById(R.id.order_stock_name);
        holder.price = (TransTextView) view.findViewById(R.id.order_price);
        holder.icon = (ImageView) view.findViewById(R.id.order_arrow);
        AuxiliaryUtil.reSizeView(holder.icon, 20, 20);

        holder.refNo = (TransTextView) view.findViewById(R.id.order_refno);
        holder.status = (TransTextView) view.findViewById(R.id.order_status);
        holder.tradeType = (TransTextView) view.findViewById(R.id.status_tradetype);
        holder.statusDate = (TransTextView) view.findViewById(R.id.status_date);
        holder.validDate = (TransTextView) view.findViewById(R.id.order_valid_date);
        holder.modifyButton = (TransTextView) view.findViewById(R.id.order_modify);
        holder.cancelButton = (TransTextView) view.findViewById(R.id.order_cancer);
        view.setTag(holder);
    }

    private void bindOrder(OrderRowHolder holder, OrderDetail order) {

        // Cancel visibility follows isEligibleForTrade and modify follows isEligibleForSecondary.
        // Hidden buttons use INVISIBLE rather than GONE, so they keep their space and the row
        // layout stays the same.
        if (TradeHelper.isEligibleForTrade(order.getSide(), order.getOrderType(), order.getTraderName())) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.cancelButton.setVisibility(View.INVISIBLE);
        }
        if (TradeHelper.isEligibleForSecondary(order.getSide(), order.getOrderType(), order.getTraderName())) {
            holder.modifyButton.setVisibility(View.VISIBLE);
        } else {
            holder.modifyButton.setVisibility(View.INVISIBLE);

        }

        // New listeners are made on each bind because a recycled row must act on the order it now
        // shows, not the one it was first bound to.
        holder.modifyButton.setOnClickListener(new OrderModifyClickListener(this, order));
        holder.cancelButton.setOnClickListener(new OrderCancelClickListener(this, order));
        holder.stockCode.setText(order.getClientNo());
        holder.title.setText(order.getExchangeCode());
        holder.price.setText(order.getStatusText() + " " + TradeHelper.formatPlainPrice(order.getPrice()));

        holder.refNo.setText(order.getRemark());


        OrderType t = OrderType.byName(order.getOrderType(), AuxiliaryUtil.getGlobalContext());

        // tradeType text is cleared when byName finds no matching type.
        if (t != null) {
            holder.tradeType.setText(AuxiliaryUtil.getString(t.getTypeResId()));
        } else {
            holder.tradeType.setText("");
        }

        holder.validDate.setText(AuxiliaryUtil.getString(R.string.trdsts_goodtilldate) + " " + TradeHelper.formatSlashDate(order.getTradeDate()));
        holder.amount.setText(TradeHelper.formatGroupedInt(order.getStatus()) + "/" + TradeHelper.formatGroupedInt(order.getQuantity()));
        holder.statusDate.setText(TradeHelper.formatSlashDateTime(order.getValidity()));


        // An order number of exactly "B" shows the buy label in buyColor; any other value, null
        // included, shows sell in sellColor.
        holder.orderType.setText(AuxiliaryUtil.getString("B".equals(order.getOrderNo()) ? R.string.buy : R.string.sell));
        holder.orderType.setTextColor("B".equals(order.getOrderNo()) ? buyColor : sellColor);
        holder.refNo.setText(order.getRemark());

        // The status label text and color come from the style chosen by getSide. The same color
        // also draws the container's border through setRoundedBackground.
        OrderStatusStyle os = OrderStatusStyle.forStatus(AuxiliaryUtil.getGlobalContext(), order.getSide());

        int color = os.getBorderColor();
        holder.status.setText(AuxiliaryUtil.getString(os.getTextResId()));
        holder.status.setTextColor(color);

        TradeHelper.setRoundedBackground(holder.container, bgColor, color, 1, 3);
    }

    /**
     * Hands a row's order to the fragment's cancelOrderConfirm; bindOrder gives each cancel button
     * its own OrderCancelClickListener for that order.
     */
    void onOrderCancel(OrderDetail order) {
        actionListener.cancelOrderConfirm(order);
    }

    final void onOrderModify(OrderDetail order) {
        actionListener.openTradePop(order);
    }

}
