/*
 * List adapter that shows one row per IpoApplicationData. It inflates eipo_applist_item, caches
 * the row's views in a ViewHolder, and fills them from the item's getters on every getView call.
 * Items come from the constructor or from setItems, which refreshes the list. Each row's action
 * button gets an UnsubscribeClickListener bound to this adapter and that row's item, and the
 * button is visible only when getLoanRatioMax is "Y".
 */
package com.cyrotor.android.iq.trade.eipo;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;

public class EipoAppListAdapter extends BaseAdapter {
    Activity activity;
    Fragment fragment;
    ArrayList<IpoApplicationData> items;
    private LayoutInflater inflater;

    Resources resources;
    /**
     * Placeholder shown for the refund currency when the item's value is the empty string.
     */
    String emptyText = "---";

    public void setItems(ArrayList<IpoApplicationData> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public EipoAppListAdapter(Fragment fragment, ArrayList<IpoApplicationData> items) {
        this.fragment = fragment;
        // getCurActivity must return non-null here, since the inflater and resources are taken
        // from it at once.
        activity = AuxiliaryUtil.getCurActivity();
        this.items = items;
        this.inflater = LayoutInflater.from(activity);

        resources = activity.getResources();
    }

    @Override
    public int getCount() {
        // items must be non-null; getCount throws otherwise, including after setItems(null).
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change when the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        IpoApplicationData item= items.get(position);
        // Views are looked up once per inflated row and kept in the tag. Recycled rows reuse the
        // holder, so every view below is set on each bind to avoid showing a previous item's
        // values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.eipo_applist_item, null);
            holder = new ViewHolder(this);
            holder.timeView = (AppCompatTextView)convertView.findViewById(R.id.eipo_allotted_share);
            holder.subtitleView = (AppCompatTextView)convertView.findViewById(R.id.eipo_status);
            holder.priceView = (AppCompatTextView)convertView.findViewById(R.id.eipo_creation_date);
            holder.quantityView = (AppCompatTextView)convertView.findViewById(R.id.eipo_quantity);
            holder.titleView = (AppCompatTextView)convertView.findViewById(R.id.eipo_stock);
            holder.amountView = (AppCompatTextView)convertView.findViewById(R.id.eipo_allottment);
            holder.statusView = (AppCompatTextView)convertView.findViewById(R.id.eipo_app_method);
            holder.actionView = (AppCompatTextView)convertView.findViewById(R.id.eipo_listingDate);
            holder.buttonContainer = (LinearLayout) convertView.findViewById(R.id.eipo_allotted_share_lin);
            holder.actionButton = (Button)convertView.findViewById(R.id.eipo_cancel_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EipoStatusStyle.forStatus(activity, item.getBallotResult());
        holder.subtitleView.setText(item.getLoanSizeMin());
        holder.priceView.setText(TradeHelper.formatCompactToDate(item.getNote()));//申購時間/編號
        holder.quantityView.setText(TradeHelper.formatGroupedNumber(item.getDeposit()));//保證金
        holder.titleView.setText(item.getIdNumber() + "\t\t" + item.getLocalizedName());//股票
        // getLoanCurrency must be non-null, since equals is called on it; an empty value becomes
        // the placeholder.
        String refundCcyCodeString = item.getLoanCurrency().equals("") ? emptyText : item.getLoanCurrency();
        holder.amountView.setText(refundCcyCodeString);//退款貨币
        // A refund date of "Y" selects the margin label; any other value, including empty, selects
        // cash.
        String cashOrMarginString = AuxiliaryUtil.getString(
                item.getRefundDate().equals("Y") ? R.string.eipoapplication_method_margin:R.string.eipoapplication_method_cash);
        holder.statusView.setText(cashOrMarginString);//申購方式
        holder.actionView.setText(TradeHelper.formatCompactToDate(item.getLoanSizeMax()));//上市日期
        LinearLayout customLin = holder.buttonContainer;
        // The container is forced visible on each bind, so a recycled row never keeps a hidden
        // state.
        customLin.setVisibility(View.VISIBLE);
        holder.timeView.setText(TradeHelper.formatGroupedNumber(item.getHandlingFee()));//中籤股數
        if (item.getLoanRatioMax().equals("Y")) {
            holder.actionButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space, so rows line up whether or not it shows.
            holder.actionButton.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on each bind, so a recycled row's button acts on the current
        // item rather than the one it first showed.
        holder.actionButton.setOnClickListener(new UnsubscribeClickListener(this,item));
        return convertView;
    }
}
