package com.cyrotor.android.iq.trade.eipo.wheelkeyboard;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Wheel rows for the eIPO pickers: each row shows an item; where secondaryItems holds an entry
 * for the same index it follows the item, with the unit after it when one is given. Rows are
 * limited to maxLines lines; empty slots above and below the list are blank rows.
 */
public class QuantityWheelAdapter implements WheelAdapter {
    private final Context context;
    private final List<String> items;
    private final List<String> secondaryItems;
    private final String unit;
    private final int maxLines;
    private final DataSetObservable observable = new DataSetObservable();

    public QuantityWheelAdapter(Context context, List<String> items, List<String> secondaryItems,
            String unit, int maxLines) {
        this.context = context;
        this.items = items;
        this.secondaryItems = secondaryItems;
        this.unit = unit;
        this.maxLines = maxLines;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public View getView(int index, View reuse, ViewGroup parent) {
        TextView row = (TextView) getItemView(reuse, parent);
        String text = items.get(index);
        if (secondaryItems != null && index < secondaryItems.size() && secondaryItems.get(index) != null) {
            text = text + "  " + secondaryItems.get(index);
            if (unit != null && unit.length() > 0) {
                text = text + " " + unit;
            }
        }
        row.setText(text);
        return row;
    }

    public View getItemView(View reuse, ViewGroup parent) {
        TextView row = reuse instanceof TextView ? (TextView) reuse : new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setMaxLines(maxLines);
        row.setText("");
        return row;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
