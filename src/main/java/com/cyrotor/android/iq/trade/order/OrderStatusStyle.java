/*
 * Builds and caches a display style for each order status: a string resource for the label, a text
 * colour and a border colour. Each is looked up by name through TradeHelper.getFewResourceId,
 * using a prefix plus the status name. forStatus is the only entry point. It fills the static
 * styleCache lazily, so each status name resolves its resources once, and later calls return the
 * same object. The cache is a plain HashMap shared by every caller.
 */
package com.cyrotor.android.iq.trade.order;

import android.content.Context;
import android.content.res.Resources;

import com.cyrotor.android.iq.trade.TradeHelper;

import java.io.Serializable;
import java.util.HashMap;

public class OrderStatusStyle implements Serializable {
    /**
     * Keyed by status name; it stays null until the first forStatus call creates it.
     */
    static public HashMap<String, OrderStatusStyle> styleCache = null;

    private int textResId;
    private int textColor;
    private int borderColor;

    private static String statusPrefix = "order_status_";
    private static String textColorPrefix = "text_color_order_status_";
    /**
     * This is the same prefix as textColorPrefix, so a status's text colour and border colour
     * resolve to the same resource name.
     */
    private static String borderColorPrefix = "text_color_order_status_";

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * context is needed only on a cache miss, where it supplies both the resources and the name
     * lookup.
     */
    static public OrderStatusStyle forStatus(Context context, String statusName){
        if (OrderStatusStyle.styleCache == null){
            OrderStatusStyle.styleCache = new HashMap<String, OrderStatusStyle>();
        }

        OrderStatusStyle result;

        if (OrderStatusStyle.styleCache.containsKey(statusName)) {
            result = OrderStatusStyle.styleCache.get(statusName);
            return result;
        } else {
            result = new OrderStatusStyle();
            Resources resources = context.getResources();
            int styleId = 0;

            // style label
            try {
                // A failed lookup is swallowed and leaves styleId at 0. A text resource id of 0
                // then tells callers of getTextResId that no label string was found.
                styleId = TradeHelper.getFewResourceId(context, "string", statusPrefix + statusName);
            }catch (Exception e){}
            if (styleId > 0) {
                result.setTextResId(styleId);
            }else
            {
                result.setTextResId(0);
            }

            // style text color
            styleId = 0;
            // styleId is zeroed first, so a lookup that throws falls through to the "other" colour
            // instead of reusing the label id.
            try {
                styleId = TradeHelper.getFewResourceId(context, "color", textColorPrefix + statusName);
            }catch (Exception e){}
            if (styleId >0 ){
                result.setTextColor(resources.getColor(styleId));
            }else
            {
                // This fallback lookup sits outside the try, so anything it throws reaches the
                // caller of forStatus.
                styleId = TradeHelper.getFewResourceId(context, "color", textColorPrefix + "other");
                result.setTextColor(resources.getColor(styleId));
            }

            // style border color
            styleId = 0;
            try {
                styleId = TradeHelper.getFewResourceId(context, "color", borderColorPrefix + statusName);
            }catch (Exception e){}
            if (styleId > 0) {
                result.setBorderColor(resources.getColor(styleId));
            } else
            {
                styleId = TradeHelper.getFewResourceId(context, "color", borderColorPrefix + "other");
                result.setBorderColor(resources.getColor(styleId));
            }
            // Only a fully built style is cached. If a fallback throws, nothing is stored and the
            // next call for that status tries again.
            OrderStatusStyle.styleCache.put(statusName, result);
        }

        return result;
    }


}
