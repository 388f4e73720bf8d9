/*
 * Maps an application status string to a colour resource id and a text resource id by looking up
 * resource names built from the status at runtime. Unknown, null or empty statuses fall back to
 * the resources named with the suffix OTHER. Results are kept in a static map keyed by status, so
 * each status is resolved once and later calls return the same instance.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

public class EipoStatusStyle implements Serializable {
    /**
     * Created lazily on first use and never cleared. The key may be null, so a null status is
     * cached like any other.
     */
    private static HashMap<String, EipoStatusStyle> cache;
    private int colorRes;
    private int textRes;

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public static EipoStatusStyle forStatus(Context context, String status) {
        if (cache == null) {
            cache = new HashMap<String, EipoStatusStyle>();
        }
        // On a cache hit the context is not consulted, so ids resolved with the first context are
        // reused.
        if (cache.containsKey(status)) {
            return cache.get(status);
        }
        EipoStatusStyle estyle = new EipoStatusStyle();
        // A value of -1 means no lookup was tried. A null or empty status therefore goes straight
        // to the OTHER fallback, for example "" gives text_color_eipo_status_OTHER.
        int colorRes = -1;
        if (status != null && !status.equals("")) {
            colorRes = getResourceId(context, "color",
                    "text_color_eipo_status_" + status);
        }
        // getIdentifier returns 0 when the resource does not exist
        if (colorRes <= 0) {
            colorRes = getResourceId(context, "color",
                    "text_color_eipo_status_OTHER");
        }
        estyle.setColorRes(colorRes);

        int textRes = -1;
        if (status != null && !status.equals("")) {
            textRes = getResourceId(context, "string",
                    "eipoapplications_status_" + status);
        }
        if (textRes <= 0) {
            textRes = getResourceId(context, "string",
                    "eipoapplications_status_OTHER");
        }
        estyle.setTextRes(textRes);
        // The cached entry holds the fallback ids too. An unknown status such as "X" is looked up
        // only once.
        cache.put(status, estyle);
        return estyle;
    }

    public static int getResourceId(Context context, String resType, String resName) {
        // Looks the resource up by name and type in the application's own package.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }
}
