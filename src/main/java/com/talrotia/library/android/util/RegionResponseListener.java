/*
 * Reads data.country_id from the region reply. "CN", in any letter case, sets isRestricted to "N"
 * and anything else clears it; setRegionRelated then runs. On any parse failure isRestricted is
 * cleared and setRegionRelated is skipped.
 */
package com.talrotia.library.android.util;

import com.android.volley.Response;

import org.json.JSONObject;

final class RegionResponseListener implements Response.Listener<String> {
    @Override
    public void onResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            JSONObject data = jsonObject.getJSONObject("data");
            String country_id = data.getString("country_id");
            CommonUtils.isRestricted = "CN".equalsIgnoreCase(country_id) ? "N" : "";
            CommonUtils.setRegionRelated();
        } catch(Exception e) {
            CommonUtils.isRestricted = "";
        }
    }
}
