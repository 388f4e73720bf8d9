/*
 * Handles a failed unsubscribe request sent by UnsubscribeConfirmListener by showing a message
 * dialog with only a confirm button and the RTN00001 string.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.R;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class UnsubscribeErrorListener implements Response.ErrorListener {
	  final UnsubscribeConfirmListener parent;
	  
	  UnsubscribeErrorListener(UnsubscribeConfirmListener parent){
	    this.parent = parent;
	  }
	  
	  @Override
	  public void onErrorResponse(VolleyError error) {
	    // The VolleyError is not inspected, so every failure shows the same text.
	    TradeMsgDialog wtb = new TradeMsgDialog(TradeMsgDialog.NOLY_CONFIRM_BTN);
        wtb.showMsg(AuxiliaryUtil.getString(R.string.RTN00001));
	  }
}
