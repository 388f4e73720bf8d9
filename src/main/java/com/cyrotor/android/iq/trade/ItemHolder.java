/*
 * Row views for one stock item in PortfolioListAdapter.
 */
package com.cyrotor.android.iq.trade;

import android.widget.LinearLayout;

import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;

public class ItemHolder extends DragListAdapter.Holder {
    final PortfolioListAdapter adapter;
    LinearLayout codeNameLayout;
    LinearLayout portfolioLayout;
    TransTextView nameText;
    TransTextView avgLabel, sharesLabel, avgText, sharesText;

    public ItemHolder(PortfolioListAdapter adapter) {
        // The base Holder is an inner class of DragListAdapter, so it must be created against an
        // adapter instance.
        adapter.super();
        this.adapter = adapter;
    }
}
