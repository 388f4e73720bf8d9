/*
 * Formatter contract that also takes technical-indicator data for a symbol and field, either as a
 * list of strings or as a map of value arrays, and returns chart data.
 */
package com.talrotia.library.storage.structformatter.chartformatter;

import com.talrotia.library.storage.struct.fieldstruct.chartstruct.ChartData;
import com.talrotia.library.storage.structformatter.Formatter;

import java.util.List;
import java.util.Map;

public interface ChartFormatter extends Formatter {
    public ChartData setTI(String code, String field, List<String> tiString);
    public ChartData setTI(String symbol, String field, Map<String, Object[]> tiString);
}
