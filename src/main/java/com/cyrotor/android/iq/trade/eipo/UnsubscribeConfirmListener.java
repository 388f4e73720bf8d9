package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.external.TradeMsgDialog;
import com.android.volley.Response;

class UnsubscribeConfirmListener implements TradeMsgDialog.ConfirmListener {
	 final UnsubscribeClickListener flow;
	  
	  UnsubscribeConfirmListener(UnsubscribeClickListener flow){
	    this.flow = flow;
	  }

	   /**
	    * Sends the unsubscribe request with the logged-in session id and the item's detail and
	    * application reference ids (appDetailRefID, appRefID). A reply goes to UnsubscribeResponseListener, a network failure to
	    * UnsubscribeErrorListener.
	    */
	   @Override
	      public void doConfirm() {

	        Response.Listener<String> responseListener = new UnsubscribeResponseListener(this);
	        Response.ErrorListener errorListener= new UnsubscribeErrorListener(this);

	        TradeApi.sendUnsubscribeIpo(responseListener,
	            errorListener,
	          TradeLoginHelper.userInfo.get("sessionId"),
	            flow.item.getPricingNote(),
	            flow.item.getTradeStatus()
	        );
	      }
}
