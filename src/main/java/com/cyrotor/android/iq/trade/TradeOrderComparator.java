/*
 * Orders TradeInfo entries for the history list by the key that sortType selects. It breaks ties
 * through the SortComparator helpers, using getHigh as the secondary key. Times are 14-digit
 * strings parsed with a "yyyyMMddHHmmss" format. The constructor maps the sort direction flag onto
 * setDescending.
 */
package com.cyrotor.android.iq.trade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import com.cyrotor.android.iq.login.SortComparator;
import com.cyrotor.android.iq.trade.order.TradeInfo;

class TradeOrderComparator extends SortComparator implements Comparator {

	final TradeHistoryFragment owner;
	/**
	 * Only 10, 0, 1, 12, 13 and 2 are handled; any other value makes every pair compare equal.
	 */
	int sortType = 0;
	SimpleDateFormat dateFormat;

	//Comparator implementation
	@Override
	public int compare(Object source, Object target){

		return this.compareEntries((TradeInfo)source, (TradeInfo)target);
	}
	public TradeOrderComparator(TradeHistoryFragment owner,int sortType, String asor) {
		// SimpleDateFormat is not thread-safe, so this instance-owned format suits one sort at a
		// time.
		this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		this.owner = owner;
		this.sortType = sortType;
		if ("A".equals(asor))
			this.setDescending(true);
		else
			this.setDescending(false);
	}


	/**
	 * Parses a 14-digit time string into epoch milliseconds; text that does not match throws
	 * ParseException.
	 */
	public Long parseTime(String t) throws ParseException {
		Date d = dateFormat.parse(t);
		return d.getTime();

	}

	public int compareEntries(TradeInfo lhs, TradeInfo rhs) {
		int result = 0;
		// The getHigh values act as the tie-break key passed to each helper below.
		String code1 = lhs != null ? lhs.getHigh() : null;
		String code2 = rhs != null ? rhs.getHigh() : null;
		//check for null objects
		if (lhs != null && rhs != null) {
			// a date that fails to parse falls through to the next sort key
			switch(this.sortType){
				case 10:
					result = compareStringsNullSafe(lhs.getHigh(), rhs.getHigh());
					break;
				case 0:
					result = compareNumericThenKey(lhs.getQuantity(), rhs.getQuantity(), code1, code2);
					break;
				case 1:
					result = compareLocalized(lhs.getAmount(), rhs.getAmount(), code1, code2);
					break;
				case 12:
					try {
						result = compareLongsThenName(parseTime(lhs.getTurnover()), parseTime(rhs.getTurnover()), code1, code2);
						break;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				case 13:
					try {
						result = compareLongsThenName(parseTime(lhs.getVolume()), parseTime(rhs.getVolume()), code1, code2);
						break;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				case 2:
					// A bid price that does not parse counts as 0.0, so such entries sort together
					// with zero prices.
					double vol1 = TradeHelper.parseDoubleOr(lhs.getBidPrice(), 0.0D);
					double vol2 = TradeHelper.parseDoubleOr(rhs.getBidPrice(), 0.0D);
					result = compareDoublesThenName(vol1, vol2, code1, code2);
					break;

			}
		}
		return result;
	}
}
