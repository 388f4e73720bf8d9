package com.cyrotor.android.iq.trade;

class RefreshTask implements Runnable {
	final BidAskTicketFragment owner;

	RefreshTask(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	/**
	 * Only calls resetForm. It has no guard and never reposts itself.
	 */
	@Override
	public void run() {
		owner.resetForm();
	}
}
