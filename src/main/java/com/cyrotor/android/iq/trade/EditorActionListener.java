/*
 * Any editor action closes the system soft keyboard through the quantity field's window token,
 * whichever field raised it, and returns false so the default action handling still runs.
 */
package com.cyrotor.android.iq.trade;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

class EditorActionListener implements OnEditorActionListener {
	final BidAskTicketFragment owner;

	EditorActionListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyevent) {
		((InputMethodManager) owner.getActivity().getSystemService(owner.getActivity().INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(owner.qtyEdit.getWindowToken(), 0);
		return false;
	}
}
