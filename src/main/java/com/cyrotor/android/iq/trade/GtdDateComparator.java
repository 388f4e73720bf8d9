/*
 * Orders strings through compareText, one character at a time with case kept; for example "A10"
 * sorts before "A9" because '1' is less than '9'.
 */
package com.cyrotor.android.iq.trade;

import java.util.Comparator;

class GtdDateComparator implements Comparator<String> {
	final TradeBidAskTicket owner;

	GtdDateComparator(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public int compare(final String object1, final String object2) {
		return compareText(object1, object2);
	}

	/**
	 * Natural, case-sensitive String order. A null first argument throws NullPointerException.
	 */
	public int compareText(final String text, final String another) {
		return text.compareTo(another);
	}
}
