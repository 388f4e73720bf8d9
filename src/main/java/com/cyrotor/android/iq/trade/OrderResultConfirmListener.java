package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.TradeMsgDialog.ConfirmListener;
import com.talrotia.library.external.utils.MainHelper;

class OrderResultConfirmListener implements ConfirmListener {
	final BidAskTicketFragment owner;

	OrderResultConfirmListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void doConfirm() {
		// RTN00003 logs out, and RTN00000 resets price, quantity, order type and GTD. Both checks
		// run, and setButtonsEnabled(true) always follows.
		if(owner.returnCode.equals("RTN00003")){
			MainHelper.goToLogout();
		}
		if(owner.returnCode.equals("RTN00000")){
			owner.priceEdit.setText("0");
			owner.qtyEdit.setText("0");
			owner.orderTypeIndex=1;
			owner.orderTypePicker.selectIndex(owner.orderTypeIndex);
			owner.gtdIndex=0;
			owner.gtdPicker.selectIndex(owner.gtdIndex);
			owner.updateFocusedSelection();
		}
		owner.setButtonsEnabled(true);
	}
}
