/*
 * Holds the title text view of one section header row in PortfolioListAdapter.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.components.TransTextView;

public class TitleHolder {
    final PortfolioListAdapter adapter;
    TransTextView titleText;

    public TitleHolder(PortfolioListAdapter adapter) {
        this.adapter = adapter;
    }
}
