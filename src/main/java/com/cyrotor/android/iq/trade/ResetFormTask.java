/*
 * Runnable wrapper around the owner's resetForm, for code that needs a Runnable.
 */
package com.cyrotor.android.iq.trade;

class ResetFormTask implements Runnable {
	final BidAskTicketFragment owner;

	ResetFormTask(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		owner.resetForm();
	}
}
