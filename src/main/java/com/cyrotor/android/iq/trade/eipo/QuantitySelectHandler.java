/*
 * Receives quantity picks: message 0 carries a Bundle with itemIndex and itemValue, which become
 * the fragment's selected index and text before selectionRefreshHandler is posted; other messages
 * are ignored.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class QuantitySelectHandler extends Handler {
	final EipoSubscriptionFragment owner;
	QuantitySelectHandler(EipoSubscriptionFragment owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what==0){
			Bundle info = (Bundle)msg.obj;
			owner.selectedQuantityIndex = info.getInt("itemIndex");
			owner.selectedQuantityText = info.getString("itemValue");
			owner.selectionRefreshHandler.sendEmptyMessage(0);
		}
		
	}
}
