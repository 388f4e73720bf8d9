package com.talrotia.library.android.adapter;

import com.talrotia.library.components.TransTextView;

/**
 * Caches the four text views of one row so findViewById runs only when the row is inflated.
 */
class AskBidAdapter1$AskBidHolder {
    TransTextView bid;
    TransTextView bid_num;
    TransTextView ask;
    TransTextView ask_num;
    final AskBidAdapter1 adapter;

    AskBidAdapter1$AskBidHolder(AskBidAdapter1 param) {
        adapter = param;
    }
}
