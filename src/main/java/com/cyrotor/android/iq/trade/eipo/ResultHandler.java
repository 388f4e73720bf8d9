/*
 * Dispatches fragment updates on the handler's thread: message 0 applies the IPO detail and then
 * shows either the subscribed dialog or the content, 1 handles the submit result, and 2 updates
 * the fees.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler{
	final EipoSubscriptionFragment owner;
	ResultHandler(EipoSubscriptionFragment owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			owner.applyStockDetail();
			if(!owner.subscribable)
				owner.showSubscribedDialog();
			else
				owner.showContent();
			break;
		case 1:
			owner.handleResult();
			break;
		case 2:
			owner.updateFeeDisplay();
			break;
		}
		
	}
}
