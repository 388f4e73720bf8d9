package com.cyrotor.android.iq.trade.order;

import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sorts quote-style maps by exePrice, smallest first. Equal prices are then sorted by tradeQty.
 */
public class ExePriceComparator implements Comparator<Object>  {
    private final String keyName = null;

    @Override
    public int compare(final Object obj1, final Object obj2) {
        try {
            final Map<String,String> map1 = (Map<String,String>) obj1;
            final Map<String,String> map2 = (Map<String,String>) obj2;
            final JSONObject json1 = new JSONObject(map1);
            final JSONObject json2 = new JSONObject(map2);
            // A map with no exePrice counts as 0.00. It therefore sorts before every entry with a
            // positive price.
            double o1 = json1.has("exePrice") ? json1.getDouble("exePrice") : 0.00;
            double o2 = json2.has("exePrice") ? json2.getDouble("exePrice") : 0.00;
            int result = Double.compare(o1, o2);

            // Equal prices are ordered by traded quantity
            if (result == 0){
                // A map that has no tradeQty keeps its exePrice as its tie-break value.
                o1 = json1.has("tradeQty") ? json1.getDouble("tradeQty") : o1;
                o2 = json2.has("tradeQty") ? json2.getDouble("tradeQty") : o2;
                result = Double.compare(o1,o2);
            }
            return result;

        } catch (final JSONException e) {
        }
        // A JSONException, such as a value that is not numeric, makes the two maps compare as
        // equal.
        return 0;
    }
}
