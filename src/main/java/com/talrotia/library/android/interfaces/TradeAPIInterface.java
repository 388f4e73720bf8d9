package com.talrotia.library.android.interfaces;

import android.os.Handler;

/**
 * Trade API calls that the library makes through the host app.
 */
public interface TradeAPIInterface {
	void renewSession(String sessionId);

	/**
	 * Requests the holding of code; the answer is posted to handler.
	 */
	void sendAPIPortfolioHolding(Handler handler, String code, String market);
}
