package com.talrotia.library.android.adapter;

import com.talrotia.library.components.TransTextView;

/**
 * Holds the volume and price views of one row, filled once when the row is inflated.
 */
class AskBidAdapter2$AskBidHolder {
     TransTextView bid;
     TransTextView bid_price;
     TransTextView ask;
     TransTextView ask_price;
     final AskBidAdapter2 adapter;

     AskBidAdapter2$AskBidHolder(AskBidAdapter2 param) {
          adapter = param;
     }
}
