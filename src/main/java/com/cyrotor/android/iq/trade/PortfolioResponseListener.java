/*
 * Receives the portfolio holdings reply from a Volley request, logs it and passes the string to
 * the fragment's handlePortfolioResponse.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

class PortfolioResponseListener implements Response.Listener {
  final PortfolioFragment fragment;

  PortfolioResponseListener(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The raw listener delivers Object, so a reply that is not a String fails the cast.
   */
  public void onResponse(Object response) {
    handleResponse((String) response);
  }

  public void handleResponse(String result) {
    LogUtil.d("{PortfolioHolding", "result = " + result);
    fragment.handlePortfolioResponse(result);
  }
}
