/*
 * Maps the order type names in the R.array.OrdTypeArraySuffix string array to OrderType objects.
 * Each object holds the name, its position in the array, and the id of the string resource named
 * "order_type_" plus that name. loadTypes builds a static cache keyed by name. byIndex and byName
 * both trigger it, so the first call needs a Context. byIndex first turns a position into a name
 * through the array, then looks that name up in the cache.
 */
package com.cyrotor.android.iq.trade.order;

import android.content.Context;
import android.content.res.Resources;

import com.cyrotor.android.R;

import java.io.Serializable;
import java.util.HashMap;

public class OrderType implements Serializable {
    /**
     * Shared by all callers and filled once; no shown code clears it.
     */
    static private HashMap<String, OrderType> typeCache = null;
    /**
     * Holds the Resources from the first Context seen and keeps it for the life of the class.
     */
    static private Resources resources;

    private String typeName;
    private int typeIndex;
    private int typeResId;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public int getTypeResId() {
        return typeResId;
    }

    public void setTypeResId(int typeResId) {
        this.typeResId = typeResId;
    }

    static private HashMap<String, OrderType> loadTypes(Context context){
        if (OrderType.typeCache == null) {
            OrderType.typeCache = new HashMap<>();
            if (OrderType.resources == null)
                OrderType.resources = context.getResources();
            String orderTypeIndexes[] = OrderType.resources.getStringArray(R.array.OrdTypeArraySuffix);
            for (int i = 0; i < orderTypeIndexes.length; i++){
                OrderType aType = new OrderType();
                aType.setTypeName(orderTypeIndexes[i]);
                aType.setTypeIndex(i);
                // getIdentifier returns 0 when no string of that name exists, so typeResId can be
                // 0.
                int id = getResourceId(context, "string", "order_type_" + orderTypeIndexes[i]);
                aType.setTypeResId(id);
                // If the array holds a name twice, the later entry and its index overwrite the
                // earlier one.
                OrderType.typeCache.put(orderTypeIndexes[i], aType);
            }
        }

        return OrderType.typeCache;
    }
    static public OrderType byIndex(int aIndex, Context context){
        OrderType result = null;
        if (OrderType.resources == null)
            OrderType.resources = context.getResources();
        if (OrderType.typeCache == null){
            OrderType.typeCache = loadTypes(context);
        }
        String orderTypeIndexes[] = OrderType.resources.getStringArray(R.array.OrdTypeArraySuffix);
        // An aIndex outside 0 to length-1 throws ArrayIndexOutOfBoundsException. For example,
        // index 2 returns the type built from the third array entry.
        String typeName = orderTypeIndexes[aIndex];
        result = OrderType.typeCache.get(typeName);
        return result;
    }
    static public OrderType byName(String aName, Context context){
        if (OrderType.typeCache == null){
            OrderType.typeCache = loadTypes(context);
        }
        // Returns null for a name that is not in the array.
        return OrderType.typeCache.get(aName);
    }
    static public int getResourceId(Context context, String pVariableName, String resName) {
        return context.getResources().
                getIdentifier(resName, pVariableName, context.getPackageName());
    }
}
