/*
 * Converts comma-separated daily warrant rows into a ChartMainMap4Warrant keyed by day, and splits
 * traded shares into liquidity provider buy, liquidity provider sell and the rest. Callers reach
 * one instance through getInstance. formatList walks the rows in order and carries the previous
 * row's warrant count forward, so the row order decides which rows move their liquidity provider
 * figures into the further fields. formatString and getField return null.
 */
package com.talrotia.library.storage.structformatter.chartformatter;

import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartDataStruct4Warrant;
import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartMainMap4Warrant;
import com.talrotia.library.storage.structformatter.FieldFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WarrantChartFormatter extends FieldFormatter {
	private static WarrantChartFormatter chartFormatter = null;

	private WarrantChartFormatter() {
	}

	public static WarrantChartFormatter getInstance() {
		if (chartFormatter == null)
			chartFormatter = new WarrantChartFormatter();
		return chartFormatter;
	}

	@Override
	public synchronized Object formatString (String data) {
		return null;
	}

	@Override
	public synchronized Object formatList (List<String> raws) {
		if (raws == null)
			return null;
		ChartMainMap4Warrant ChartMainMap4Warrant = 
					new ChartMainMap4Warrant();
		String stockCode = null;
		Long lastnoofwar = null;
		for (int i = 0; i < raws.size(); i++) {
			ChartDataStruct4Warrant unit = new ChartDataStruct4Warrant();
			String[] units = raws.get(i).split(",");
			// A single malformed row, with at most one field or an empty first field, discards the
			// whole batch.
			if (units == null || units.length <= 1 || units[0].equals("")) {
				return null;
			}
			// Fields are read by position: code, epoch millis, then fourteen numbers in the order
			// of the setters below, so each row needs at least sixteen fields.
			int index = 0;
			unit.setStockCode(units[index++]);
			if (stockCode == null) {
				stockCode = unit.getStockCode();
			}
			unit.setDate(units[index]);

			Date date = new Date(Long.parseLong(units[index]));
			// The millis are reduced to a yyyyMMdd day in the default time zone, and this day
			// becomes the map key.
			unit.setDate(new SimpleDateFormat("yyyyMMdd").format(date));
			index++;
			unit.setAvgpricebuy(Double.valueOf(units[index++]));
			unit.setLpbuy(Long.valueOf(units[index++]));
			unit.setAvgpricesell(Double.valueOf(units[index++]));
			unit.setLpsell(Long.valueOf(units[index++]));
			unit.setOutstanding(Long.valueOf(units[index++]));
			unit.setOutstandingpercent(Double.valueOf(units[index++]));
			unit.setSharestraded(Long.valueOf(units[index++]));
			unit.setNoofwar(Long.valueOf(units[index++]));
			unit.setIv(Double.valueOf(units[index++]));
			unit.setHv20(Double.valueOf(units[index++]));
			unit.setRs19(Double.valueOf(units[index++]));
			unit.setRsi14(Double.valueOf(units[index++]));
			unit.setUnderlyhv(Double.valueOf(units[index++]));
			unit.setClose(Double.valueOf(units[index++]));
			Long noofwar = unit.getNoofwar();
			Long buy = unit.getLpbuy();
			Long sell = unit.getLpsell();
			Long traded = unit.getSharestraded();
			Long others = traded;
			unit.setDraw(true);
			// Others is traded minus buy minus sell: traded 1000, buy 300 and sell 200 give 500,
			// while buy 700 and sell 400 give -100, which marks the row as not drawn.
			if (buy != null && sell != null) {
				others = traded - buy - sell;
				unit.setOthers4Common(others);
			}
			if (others < 0) {
				unit.setDraw(false);
			}
			// a rise in the number of warrants moves the liquidity provider figures to the further fields
			if (lastnoofwar != null && noofwar != null && noofwar - lastnoofwar >= 1) {
				unit.setFurtherSell(unit.getLpsell());
				unit.setFurtherBuy(unit.getLpbuy());
				unit.setOthers4Further(unit.getOthers4Common());
				unit.setLpsell(null);
				unit.setLpbuy(null);
				unit.setOthers4Common(null);
			}
			// Rows with nothing traded stay out of the map, but their warrant count still becomes
			// the baseline for the next row.
			if (traded > 0) {
			ChartMainMap4Warrant.addToMap(unit.getDate(),unit);
			}
			lastnoofwar = noofwar;
		}
		// The map is labelled with the first row's code.
		ChartMainMap4Warrant.setStockStock(stockCode);
		return ChartMainMap4Warrant;
	}

	@Override
	public String getField() {
		return null;
	}
}
