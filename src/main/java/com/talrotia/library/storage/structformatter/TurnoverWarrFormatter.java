/*
 * Parses a "put|call" turnover string into a TurnoverWarrStruct holding both turnovers, their sum
 * and each side's share of that sum. getInstance creates one instance on its first call and reuses
 * it. formatString does the parsing, formatList always returns null, and getField returns the
 * inherited field. Input that does not split into exactly two parts with a non-blank first part
 * gives an empty struct.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.TurnoverWarrStruct;
import com.talrotia.library.utilities.NumberFormatter;

import java.util.List;

public class TurnoverWarrFormatter extends FieldFormatter {
    private static TurnoverWarrFormatter turnoverWarrFormatter;

    public static TurnoverWarrFormatter getInstance() {
        if (turnoverWarrFormatter == null) {
            turnoverWarrFormatter = new TurnoverWarrFormatter();
        }
        return turnoverWarrFormatter;
    }

    private TurnoverWarrFormatter() {
        super();
    }

    @Override
    public Object formatString(String value) {
        Long allTurnover = null;
        String[] temp = null;
        Long putTurnover = null;
        Long callTurnover = null;

        // split drops trailing empty parts, so "400|" has one part and returns the empty struct.
        temp = value.split("\\|");
        TurnoverWarrStruct turnoverResult = new TurnoverWarrStruct();
        if (temp.length == 2
            && !temp[0].equals("")
            && !temp[0].equals(" ")) {
            try {
                // The right part is the call side and the left part the put side; parsing stops at
                // the first failure.
                callTurnover = Long.parseLong(temp[1]);
                putTurnover = Long.parseLong(temp[0]);
            } catch (NumberFormatException e) {
                // Decimal parts are cut to their integer part, so "400.9|600" gives put 400 and
                // call 600. A failure with no dot in either part returns the empty struct.
                if (temp[0].contains(".") || temp[1].contains(".")) {
                    callTurnover = Long.parseLong(temp[1].split("\\.")[0]);
                    putTurnover = Long.parseLong(temp[0].split("\\.")[0]);
                } else {
                    return turnoverResult;
                }
            }

            allTurnover = callTurnover + putTurnover;

            turnoverResult.setCallTurnover(callTurnover);
            turnoverResult.setPutTurnover(putTurnover);
            turnoverResult.setAllTurnover(allTurnover);

            double callPercent = 0, putPercent = 0;
            // For "400|600" the total is 1000, giving call 0.6 and put 0.4 before
            // NumberFormatter.format. A zero total keeps both shares at 0.
            if (allTurnover != 0) {
                callPercent = (double) callTurnover / (double) allTurnover;
                putPercent = (double) putTurnover / (double) allTurnover;
            }

            callPercent  = NumberFormatter.format(callPercent);
            putPercent   = NumberFormatter.format(putPercent);
            turnoverResult.setCallPercent(callPercent);
            turnoverResult.setPutPercent(putPercent);
        }
        return turnoverResult;
    }

    @Override
    public Object formatList(@SuppressWarnings("rawtypes") List list) {
        return null;
    }

    @Override
    public String getField() {
        return field;
    }
}
