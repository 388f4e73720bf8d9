/*
 * Cancel callback for a TradeMsgDialog in the unsubscribe flow; cancelling just dismisses the
 * dialog and sends no request.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.talrotia.library.external.TradeMsgDialog;

class DismissCancelListener implements TradeMsgDialog.CancleListener {
	 final UnsubscribeClickListener flow;
	  final TradeMsgDialog dialog;
	  
	  DismissCancelListener(UnsubscribeClickListener flow, TradeMsgDialog d){
	    this.flow = flow;
	    this.dialog = d;
	  }

	  @Override
	  public void doCancle() {
	    dialog.dismiss();
	  }
}
