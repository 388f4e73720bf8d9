/*
 * Contract for an adapter that supplies an item count, an indexed view that may reuse a recycled
 * one, an unindexed item view, and registration of data-change observers.
 */
package com.cyrotor.android.iq.trade.eipo.wheelkeyboard;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {
    public int getCount();
    public View getView(int index, View reuse, ViewGroup parent);
    public View getItemView(View reuse, ViewGroup parent);
    public void registerDataSetObserver(DataSetObserver observer);
    public void unregisterDataSetObserver(DataSetObserver observer);
}
