/*
 * Switches the ticket header between the stock in dtdcStock and the order's own stock on each
 * click. The showingName flag records which one is showing and is flipped every time, and each
 * branch rewrites the stock code, name and currency label together.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.struct.RecentSearchStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

class StockCodeToggleListener implements View.OnClickListener {
    final TradeBidAskTicket owner;

    StockCodeToggleListener(TradeBidAskTicket f) {
        this.owner = f;
    }

    @Override
    public void onClick(View v) {
        if (!owner.showingName) {
            // Codes go through Integer.parseInt, which drops leading zeros and throws
            // NumberFormatException on a non-numeric code. The stored code is this trimmed form,
            // while the label shows dtdcStock as given.
            owner.stockCode = String.valueOf(Integer.parseInt(owner.dtdcStock));
            owner.stockCodeText.setText(owner.dtdcStock);
            RecentSearchStruct stock = MainHelper.getRecentStock(String.valueOf(Integer.parseInt(owner.dtdcStock)));
            // Name and currency come from the recent-stock cache. On a cache miss a stock request
            // is sent and the name and currency labels are left unchanged here.
            if (stock == null) {
                owner.requestStock(String.valueOf(Integer.parseInt(owner.dtdcStock)));
            } else {
                owner.stockNameText.setText(stock.getName());
                owner.currencyText.setText(AuxiliaryUtil.getString(R.string.OrdConfirm_Price) + "(" + stock.getCurrency() + ")");
            }
            owner.showingName = true;
            return;
        }
        owner.stockCode = String.valueOf(Integer.parseInt(owner.orderData.getCode()));
        // Back on the order's stock, the trimmed code is shown through padLeftZeros with width 5.
        owner.stockCodeText.setText(TradeHelper.padLeftZeros(owner.stockCode, 5));
        owner.stockNameText.setText(owner.orderData.getName());
        owner.currencyText.setText(AuxiliaryUtil.getString(R.string.OrdConfirm_Price) + "(" + owner.orderData.getCurrency() + ")");
        owner.showingName = false;
    }
}
