/*
 * Sorts map-shaped records by their exePrice value, smallest first, and breaks ties with tradeQty.
 * Each map is wrapped in a JSONObject so that string values can be read as numbers.
 */
package com.cyrotor.android.iq.trade.order;

import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExePriceComparator implements Comparator<Object>  {
    private final String keyName = null;

    @Override
    public int compare(final Object lhs, final Object rhs) {
        try {
            final Map<String,String> map1 = (Map<String,String>) lhs;
            final Map<String,String> map2 = (Map<String,String>) rhs;
            final JSONObject json1 = new JSONObject(map1);
            final JSONObject json2 = new JSONObject(map2);
            // getDouble parses numeric strings such as "12.5". A record without exePrice counts as
            // 0.00, so it sorts before any positive price.
            double key1 = json1.has("exePrice") ? json1.getDouble("exePrice") : 0.00;
            double key2 = json2.has("exePrice") ? json2.getDouble("exePrice") : 0.00;
            int result = Double.compare(key1, key2);

            // Equal prices are ordered by traded quantity
            if (result == 0){
                // A missing tradeQty falls back to the equal price. So {exePrice 10, tradeQty 5}
                // against {exePrice 10} compares 5 with 10, and the first record sorts earlier.
                key1 = json1.has("tradeQty") ? json1.getDouble("tradeQty") : key1;
                key2 = json2.has("tradeQty") ? json2.getDouble("tradeQty") : key2;
                result = Double.compare(key1,key2);
            }
            return result;

        } catch (final JSONException e) {
        }
        // A value that getDouble cannot parse lands here, and the pair then compares as equal.
        return 0;
    }
}
