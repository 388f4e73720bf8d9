/*
 * Computes how buy and sell sizes split between bid and ask and between morning and afternoon, and
 * returns the ratios in a BuySellBarStruct. The input is either four doubles or an
 * "askAM|bidAM|askPM|bidPM" string. Both paths do the same arithmetic and round each ratio through
 * NumberFormatter.format after dividing.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.utilities.NumberFormatter;

import java.util.List;

public class BuySellFormatter extends FieldFormatter {
	private static BuySellFormatter buySellFormatter;
	
	public static BuySellFormatter getInstance(){
		if (buySellFormatter == null) { 
			buySellFormatter = new BuySellFormatter();
		}
		return buySellFormatter;
	}
	private BuySellFormatter() {
		
	}
	/**
	 * Worked example: bid 30 AM and 10 PM with ask 20 AM and 40 PM give a total of 100, a bid
	 * share of 0.4 and an ask share of 0.6; the bid splits 0.75 AM and 0.25 PM, and the ask about
	 * 0.333 AM and 0.667 PM before rounding.
	 */
	public BuySellBarStruct formatData(double bidAM, double bidPM, double askAM, double askPM) {
		BuySellBarStruct struct = new BuySellBarStruct();
		double totalAskBid = bidAM+askAM+bidPM+askPM;
		double bidAmPm = bidAM+bidPM;
		double askAmPm = askAM+askPM;
		double bidPer = 0, askPer = 0;
		
		// Each ratio stays 0 when its denominator is 0, so an all-zero input yields all zeros
		// instead of NaN.
		if(totalAskBid != 0){
			askPer = askAmPm/totalAskBid;
			bidPer = bidAmPm/totalAskBid;
		}
		// format the percentage into 4 d.p
		// e.g  bidPer = 0.10000001; >> 0.1
		bidPer = NumberFormatter.format(bidPer);
		askPer = NumberFormatter.format(askPer);
		
		double bidAMPer = 0, bidPMPer = 0;
		if (bidAmPm != 0) {
			// distribute bids into AM and PM
			bidAMPer = bidAM/bidAmPm;
			bidPMPer = bidPM/bidAmPm;
		}
		bidAMPer = NumberFormatter.format(bidAMPer);
		bidPMPer = NumberFormatter.format(bidPMPer);
		
		double askAMPer = 0, askPMPer = 0;
		if (askAmPm != 0){
			// distribute asks into AM and PM
			askPMPer = askPM/askAmPm;
			askAMPer = askAM/askAmPm;
		}
		askAMPer = NumberFormatter.format(askAMPer);
		askPMPer = NumberFormatter.format(askPMPer);
		
		struct.setBidPer(bidPer);
		struct.setAskPer(askPer);
		struct.setBidAMPer(bidAMPer);
		struct.setAskAMPer(askAMPer);
		struct.setBidPMPer(bidPMPer);
		struct.setAskPMPer(askPMPer);
    return struct;
	}
	
	@Override
	public Object formatList(List list) {
		return null;
	}

	@Override
	public String getField() {
		return field;
	}

	@Override
	public Object formatString(String data) {
		// data is formatted in this pattern asksizeAM|bidsizeAM|asksizePM|bidsizePM
		String[] fields = data.split("\\|");
		BuySellBarStruct struct = new BuySellBarStruct();
		
		// Any part count other than four returns an empty struct; a non-numeric part throws
		// NumberFormatException, which formatData catches.
		if (fields.length == 4) {
			// The string gives ask before bid in each session, while formatData(double...) takes
			// bid values first, so the two entry points order their inputs differently.
			double askAM = Double.parseDouble(fields[0]);
			double bidAM = Double.parseDouble(fields[1]);
			double askPM = Double.parseDouble(fields[2]);
			double bidPM = Double.parseDouble(fields[3]);
			
			double totalAskBid = bidAM+askAM+bidPM+askPM;
			double bidAmPm = bidAM+bidPM;
			double askAmPm = askAM+askPM;
			double bidPer = 0, askPer = 0;
			
			if(totalAskBid != 0){
				askPer = askAmPm/totalAskBid;
				bidPer = bidAmPm/totalAskBid;
			}
			// format the percentage into 4 d.p
			// e.g  bidPer = 0.10000001; >> 0.1
			bidPer = NumberFormatter.format(bidPer);
			askPer = NumberFormatter.format(askPer);
			
			double bidAMPer = 0, bidPMPer = 0;
			if (bidAmPm != 0) {
				// distribute bids into AM and PM
				bidAMPer = bidAM/bidAmPm;
				bidPMPer = bidPM/bidAmPm;
			}
			bidAMPer = NumberFormatter.format(bidAMPer);
			bidPMPer = NumberFormatter.format(bidPMPer);
			
			double askAMPer = 0, askPMPer = 0;
			if (askAmPm != 0){
				// distribute asks into AM and PM
				askPMPer = askPM/askAmPm;
				askAMPer = askAM/askAmPm;
			}
			askAMPer = NumberFormatter.format(askAMPer);
			askPMPer = NumberFormatter.format(askPMPer);
			
			struct.setBidPer(bidPer);
			struct.setAskPer(askPer);
			struct.setBidAMPer(bidAMPer);
			struct.setAskAMPer(askAMPer);
			struct.setBidPMPer(bidPMPer);
			struct.setAskPMPer(askPMPer);
		}
		return struct;
	}
	
}
