/*
 * Parses the line-based quote response into a code list and a map from each code to its
 * tag-to-value cells, then hands them to the abstract callbacks the widget implements. A section
 * opens at a "content_rt" line and closes at "*****". Inside a section, lines are read by their
 * offset from the opener: a name list (ignored), a time, a comma-separated tag list, then one CSV
 * row per instrument. setReturnData formats each cell by the row's kind and the cell's tag. A null
 * or empty response goes to handleNoData instead.
 */
package com.talrotia.library.android.widget;

import android.text.TextUtils;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WidgetListener implements Response.Listener<List<String>> {
	/**
	 * Row kinds are chosen when the code column is read. Before that the flag stays -1, so earlier
	 * cells fall to the default branch and stay unformatted.
	 */
	private final int AOI = 0;
	private final int INDEX = 1;
	private final int FUTURE = 2;
	private final int STOCK = 3;

	@Override
	public void onResponse(List<String> response) {
		if (response != null && response.size() > 0) {
			int length = response.size();
			List<String> codes = new ArrayList<String>();
			Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
			String timeStr = null;
			List<String> tagsList = null;
			int startLength = -1;
			for (int i = 0; i < length; i++) {
				if ("content_rt".equals(response.get(i))) {
					startLength = i;
					continue;
				}
				if ("*****".equals(response.get(i))) {
					// end of section
					startLength = -1;
					continue;
				}
				if (startLength != -1) {
					switch (i - startLength) {
					case 1:
						// name list
						break;
					case 2:
						// time
						timeStr=CommonUtils.getString(R.string.com_talrotia_widget_refresh)+response.get(i);
						break;
					case 3:
						// tags
						tagsList = QuoteUtils.convertStringToList(response.get(i), ",");
						break;
					default:
						try {
							String[] values = StringUtil.buildCsvArray(response.get(i));
							if (values != null) {
								int valueLength = values.length;
								int flag = -1;
								Map<String, String> valueMap = new HashMap<String, String>();
								for (int k = 0; k < valueLength; k++) {
									String value = values[k];
									// Cells pair with tags by position, so a row needs tagsList
									// already read. A missing tag list, or a row with more cells
									// than tags, throws; the catch keeps the cells stored so far
									// and moves to the next line.
									String tag = tagsList.get(k);
									if (tag.equals("1")) {
										// code
										codes.add(value);
										// The row's map is registered under the code at once and
										// filled by the remaining cells, including the code itself
										// under tag "1".
										resultMap.put(value, valueMap);
										// Example: "XYZ.7" matches three word characters, a dot
										// and digits, so it is FUTURE; "0005" matches none of the
										// tests and is STOCK.
										flag = "HSIS.AOI".equals(value) ? AOI : ("GLOBAL.SHCI".equals(value) || "HSIS.HSI".equals(value) || "HSIS.CEI".equals(value)) ? INDEX
												: value.matches("^\\w{3}\\.\\d+$") ? FUTURE : STOCK;
									} else {
										if (valueMap != null) {
											
											value=	setReturnData(flag, tag, value);
										} 
									}
									valueMap.put(tag, value);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Called for any non-empty response, even one with no section; then codes is empty and
			// timeStr is null.
			handleTimeAndData(codes, resultMap, timeStr);
		} else {
			handleNoData();
		}
	}
	/**
	 * Tags not listed for a kind, and kind -1, return the value unchanged. For tag "36", a
	 * non-empty rounded value is wrapped, so "1.23" becomes "(1.23%)".
	 */
	private String setReturnData(int flag,String tag,String value){
		switch (flag) {
        case AOI:
			if(tag.equals("37")){
				// For AOI tag 37, an empty value stays empty. Otherwise it is shortened by
				// formatToKBM in English and by formatToChineseUnit in other languages, both to 2
				// decimals.
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				else if(SettingHelper.checkLan(SettingHelper.ENG))
					value=	StringUtil.formatToKBM(Double.valueOf(StringUtil.parseDouble(value)), 2);
				else 
					value=StringUtil.formatToChineseUnit(StringUtil.parseDouble(value), 2);
			}
	       
			break;
        case INDEX:
        	if(tag.equals("40")){
        		value=((StringUtil.formatRoundNumber(value, 0,true)));
        	}else if(tag.equals("36")){
        		value=((StringUtil.formatRoundNumber(value, 2,true)));
        		if (!TextUtils.isEmpty(value)){
        			value="("+value+"%"+")";
        		}
        	}
        	else if(tag.equals("34"))
        		value=(StringUtil.formatRoundNumber(value, 0));
        	break;
        case FUTURE:
        	if(tag.equals("40")){
        		value=((StringUtil.formatRoundNumber(value, 0,true)));
        	}else if(tag.equals("36")){
        		value=((StringUtil.formatRoundNumber(value, 2,true)));
        		if (!TextUtils.isEmpty(value)){
        			value="("+value+"%"+")";
        		}
        	}
        	else if(tag.equals("34"))
        		value=(StringUtil.formatRoundNumber(value, 0));
        	else if(tag.equals("409"))
        		value=(StringUtil.formatRoundNumber(value, 0));
        	break;
        case STOCK:
        	if(tag.equals("34"))
        		value=(StringUtil.formatStockNominal(value, 3));
        	else if(tag.equals("36")){
        		value=((StringUtil.formatRoundNumber(value, 2,true)));
        		if (!TextUtils.isEmpty(value)){
        			value="("+value+"%"+")";
        		}
        	}
        	else if(tag.equals("40")){
        		value=(StringUtil.formatRoundNumber(value, 3,true));
        	}
        	else if(tag.equals("41")){
        		value=(StringUtil.formatStockNominal(value, 3));
        	}
        	else if(tag.equals("42")){
        		value=(StringUtil.formatStockNominal(value, 3));
        	}
        	break;
        default:
        	break;
    }
		return value;
	}
	public abstract void handleTimeAndData(List<String> codes,Map<String, Map<String, String>> resultMap,String timeStr);
	public abstract void handleNoData();
}
