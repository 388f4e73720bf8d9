/*
 * When the region request fails, isRestricted gets the same value that non-CN responses set.
 */
package com.talrotia.library.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RegionErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        CommonUtils.isRestricted = "";
    }
}
