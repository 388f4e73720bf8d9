package com.cyrotor.android.iq.trade;

import java.util.Comparator;

/**
 * Raw comparator in natural String order. Non-String arguments throw ClassCastException, and nulls
 * throw.
 */
class StringComparator implements Comparator{
	
	final BidAskTicketFragment owner;

	StringComparator(BidAskTicketFragment fragment){
		owner = fragment;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareStrings((String)obj, (String)obj1);
	}

	public int compareStrings(String s, String s1) {
		return s.compareTo(s1);
	}
}
