/*
 * Maps order-type suffixes from a string-array resource to cached entries, each holding the
 * suffix, its array position and the id of the matching "order_type_" string. Both lookups lazily
 * fill one static map shared by all callers. The Resources object is kept from the first Context
 * seen, so later contexts don't change which array is read.
 */
package com.cyrotor.android.iq.trade.struct;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Keep;

import com.cyrotor.android.R;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class OrderTypeStruct implements Serializable {
    private String name;
    private int resId;
    private int index;
    /**
     * Keyed by suffix, so a repeated suffix keeps only its last entry and index.
     */
    private static HashMap<String, OrderTypeStruct> typeMap = null;
    private static Resources resources = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    // Builds one entry per suffix, resolving the string resource "order_type_<suffix>" by name.
    private static HashMap<String, OrderTypeStruct> loadTypes(Context context) {
        // Replaces any earlier map rather than adding to it.
        typeMap = new HashMap<>();
        if (resources == null) resources = context.getResources();
        String[] strArr = resources.getStringArray(R.array.OrdTypeArraySuffix);
        int i = 0;
        for (String str : strArr) {
            OrderTypeStruct tmp = new OrderTypeStruct();
            tmp.setName(str);
            tmp.setIndex(i);
            // getIdentifier yields 0 when no string has that name, so resId is 0 then.
            tmp.setResId(getResourceId(context, "string", "order_type_" + str));
            typeMap.put(str, tmp);
            i++;
        }
        return typeMap;
    }

    public static OrderTypeStruct getByIndex(int index, Context context) {
        if (resources == null) resources = context.getResources();
        // Reloads on an empty map too, unlike getByName, which reloads only on null.
        if (typeMap == null || typeMap.isEmpty()) typeMap = loadTypes(context);
        String[] strArr = resources.getStringArray(R.array.OrdTypeArraySuffix);
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        String key = strArr[index];
        return typeMap.get(key);
    }

    public static OrderTypeStruct getByName(String name, Context context) {
        if (typeMap == null) typeMap = loadTypes(context);
        // An unknown name returns null.
        return typeMap.get(name);
    }

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
