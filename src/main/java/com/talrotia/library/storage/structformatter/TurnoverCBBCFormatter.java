/*
 * Parses a "bear|bull" turnover string into a TurnoverCBBCStruct holding both turnovers, their sum
 * and each side's share of that sum. getInstance creates one shared instance on its first call and
 * reuses it. formatString holds all the logic, and formatList always returns null. Null or blank
 * input gives null. Input that does not split into exactly two parts with a non-blank first part
 * gives an empty struct.
 */
package com.talrotia.library.storage.structformatter;

import com.talrotia.library.storage.struct.fieldstruct.TurnoverCBBCStruct;
import com.talrotia.library.utilities.NumberFormatter;

import java.util.List;

public class TurnoverCBBCFormatter extends FieldFormatter {
    /**
     * Singleton created lazily by getInstance.
     */
    private static TurnoverCBBCFormatter turnoverCBBCFormatter;
    /**
     * Shadows the inherited field; getField reads the inherited one through super, not this one.
     */
    String field;

    public static TurnoverCBBCFormatter getInstance() {
        if (turnoverCBBCFormatter == null) {
            turnoverCBBCFormatter = new TurnoverCBBCFormatter();
        }
        return turnoverCBBCFormatter;
    }

    private TurnoverCBBCFormatter() {
        super();
    }

    @Override
    public Object formatString(String value) {
        String[] temp = null;
        Long bearTurnover = null;
        Long bullTurnover = null;
        if (value == null)
            return null;
        if (value.trim().equals(""))
            return null;
        // split drops trailing empty strings, so "300|" yields one part and falls through to the
        // empty struct.
        temp = value.split("\\|");
        TurnoverCBBCStruct turnoverResult = new TurnoverCBBCStruct();
        if (temp.length == 2
                && !temp[0].equals("")
                && !temp[0].equals(" ")) {
            try {
                // The right part is the bull side and the left part the bear side.
                bullTurnover = Long.parseLong(temp[1]);
                bearTurnover = Long.parseLong(temp[0]);
            } catch (NumberFormatException e) {
                // Decimal input is cut to its integer part: "300.5|700" fails the first parse,
                // then gives bear 300 and bull 700. A non-numeric part with no dot leaves at least
                // one value null.
                if (temp[0].contains(".") || temp[1].contains(".")) {
                    bullTurnover = Long.parseLong(temp[1].split("\\.")[0]);
                    bearTurnover = Long.parseLong(temp[0].split("\\.")[0]);
                }
            }

            // Unparsed input returns the struct with no values set.
            if (bullTurnover == null || bearTurnover == null)
                return turnoverResult;
            Long allTurnover = bullTurnover + bearTurnover;

            turnoverResult.setBullTurnover(bullTurnover);
            turnoverResult.setBearTurnover(bearTurnover);
            turnoverResult.setAllTurnover(allTurnover);

            double bullPercent = 0, bearPercent = 0;
            // A zero total leaves both shares at 0 instead of dividing by zero. For "300|700" the
            // total is 1000, the bull share 0.7 and the bear share 0.3, before
            // NumberFormatter.format.
            if (allTurnover != 0) {
                bullPercent = (double) bullTurnover / (double) allTurnover;
                bearPercent = (double) bearTurnover / (double) allTurnover;
            }

            bullPercent  = NumberFormatter.format(bullPercent);
            bearPercent  = NumberFormatter.format(bearPercent);
            turnoverResult.setBullPercent(bullPercent);
            turnoverResult.setBearPercent(bearPercent);
        }
        return turnoverResult;
    }

    @Override
    public Object formatList(@SuppressWarnings("rawtypes") List list) {
        return null;
    }

    @Override
    public String getField() {
        return super.field;
    }


}
