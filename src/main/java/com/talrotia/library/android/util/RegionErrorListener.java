package com.talrotia.library.android.util;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

/**
 * On a network error, isRestricted resets to "", as on a parse failure.
 */
final class RegionErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        CommonUtils.isRestricted = "";
    }
}
