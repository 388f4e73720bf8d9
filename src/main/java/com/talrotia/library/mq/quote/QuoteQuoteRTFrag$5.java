package com.talrotia.library.mq.quote;

import android.support.v4.widget.SwipeRefreshLayout;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteRTFrag$5
implements SwipeRefreshLayout.OnRefreshListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$5(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onRefresh()
  {
    // Marks the refresh as started from the swipe before the main fragment reloads.
    frag.isRefreshing = true;
    CommonUtils.currentMainFragment.refresh();
  }
}
