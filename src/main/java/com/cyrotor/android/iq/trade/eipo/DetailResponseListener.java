/*
 * Stores the stock detail reply on the fragment as a JSONObject, then posts message 0 to its
 * resultHandler whatever the outcome. A success code gives a parsed detailJson; another code, or a
 * decoding or JSON error, sets it to null.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class DetailResponseListener implements Response.Listener {

    final EipoSubscriptionFragment fragment;

    DetailResponseListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void onResponse(Object response) {
        handleDetailResponse((String) response);
    }

    public void handleDetailResponse(String result) {
        LogUtil.d("EIPOSubscriptionFM", "sendIPODetailRequest result=" + result);
        HashMap<String, String> map;
        // A null or empty reply leaves detailJson as it was, though message 0 is still sent.
        if (result != null && !result.equals("")) {
            map = TradeHelper.parseJsonToMap(result);
            // The constant comes first, so a reply without returnCode counts as a failure instead
            // of throwing.
            if ("RTN00000".equals(map.get("returnCode"))) {
                try {
                    // The whole reply is URL-decoded before parsing, after returnCode has been
                    // read from the raw text.
                    result = URLDecoder.decode(result, "UTF-8");
                    fragment.detailJson = new JSONObject(result);
                } catch (UnsupportedEncodingException e) {
                    fragment.detailJson = null;
                } catch (JSONException e) {
                    fragment.detailJson = null;
                }
            } else {
                fragment.detailJson = null;
            }
        }
        fragment.resultHandler.sendEmptyMessage(0);
    }
}
