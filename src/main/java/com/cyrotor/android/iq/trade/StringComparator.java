/*
 * Raw Comparator that casts both arguments to String and orders them by String.compareTo, which
 * compares UTF-16 code units, e.g. "B" sorts before "a".
 */
package com.cyrotor.android.iq.trade;

import java.util.Comparator;

class StringComparator implements Comparator{
	
	final BidAskTicketFragment owner;

	StringComparator(BidAskTicketFragment fragment){
		owner = fragment;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareStrings((String)lhs, (String)rhs);
	}

	public int compareStrings(String lhs, String rhs) {
		return lhs.compareTo(rhs);
	}
}
