/*
 * Holds shared static tables of order status codes, market codes, market prefixes and currency
 * aliases, plus global flags and a request counter. The tables are filled once by the static
 * initialiser when the class loads. None of the fields is synchronised, and the final ones fix
 * only the references, so any code can still change the lists and maps.
 */
package com.cyrotor.android.iq.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeCodes {
    public static final Map<String, String> currencyAliases = new HashMap();
    public static final List<String> emptyCodeList = new ArrayList();
    public static final List<String> hongKongMarkets = new ArrayList();
    public static final Map<String, String> marketPrefixes = new HashMap();
    public static final List<String> shanghaiMarkets = new ArrayList();
    /**
     * The non-final flags and the counter start with the values shown and keep any later value for
     * as long as the class stays loaded.
     */
    public static boolean autoRefresh = true;
    public static final List<String> activeStatusCodes = new ArrayList();
    public static final List<String> cancelledStatusCodes = new ArrayList();
    public static final List<String> rejectedStatusCodes = new ArrayList();
    public static final List<String> pendingStatusCodes = new ArrayList();
    public static final List<String> acceptedTypes = new ArrayList();
    public static final List<String> marketCodes = new ArrayList();
    public static int requestCount = 0;
    public static boolean pendingRefresh = false;
    public static boolean sortAscending = true;
    public static boolean filterActive = false;
    public static boolean visibleOnly = true;

    static {
        activeStatusCodes.add("E");

        cancelledStatusCodes.add("C");

        // Some codes are added more than once, such as CAN, REJ, PTR, PTC, DIS and FFL, so these
        // lists hold repeats. contains() checks give the same answer, but size() and iteration see
        // every copy.
        cancelledStatusCodes.add("CAN");

        rejectedStatusCodes.add("X");

        rejectedStatusCodes.add("REJ");

        pendingStatusCodes.add("PTR");

        pendingStatusCodes.add("PTC");

        pendingStatusCodes.add("PTA");

        rejectedStatusCodes.add("DIS");

        cancelledStatusCodes.add("CAN");

        activeStatusCodes.add("FFL");

        pendingStatusCodes.add("HLD");

        rejectedStatusCodes.add("REJ");

        pendingStatusCodes.add("PTR");

        pendingStatusCodes.add("PTC");

        rejectedStatusCodes.add("DIS");

        cancelledStatusCodes.add("CAN");

        activeStatusCodes.add("FFL");

        // Market prefixes are looked up by market code, with SHA mapped to "SH." and HK mapped to
        // no prefix text.
        marketPrefixes.put("HK", "");

        marketPrefixes.put("SHA", "SH.");

        shanghaiMarkets.add("SHA");

        currencyAliases.put("RMB", "CNY");

        marketCodes.add("SHA");

        marketCodes.add("HK");

        hongKongMarkets.add("HK");

        acceptedTypes.add("A");
    }
}
