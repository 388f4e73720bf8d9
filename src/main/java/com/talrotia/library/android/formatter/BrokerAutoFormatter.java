/*
 * Sends an autocomplete search for a typed stock query and turns the reply into StockStruct
 * entries for a callback. formatter builds the request URL from a string resource plus lang,
 * exchange and the URL-encoded query, then hands it to RequestCommand.send4StringData with a
 * success listener and an error listener. The success listener refills the shared static stocklist
 * and passes that same Vector to the StockCallBack, so every call and every callback share one
 * list.
 */
package com.talrotia.library.android.formatter;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.struct.fieldstruct.StockStruct;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class BrokerAutoFormatter {
    /**
     * Shared by every request. Each response clears it before refilling it, so a list held from an
     * earlier callback changes when a later response arrives.
     */
    protected static Vector<StockStruct> stocklist = new Vector<StockStruct>();
    private StockCallBack mCall;

    public static void formatter(final String command, final boolean isHkData, final StockCallBack call) {
        String url = CommonUtils.getString(R.string.com_talrotia_broker_autocomplete_serach);
        String exchange = isHkData ? "HK" : "AS2";
        String lang = SettingHelper.checkLan(SettingHelper.TC) || SettingHelper.checkLan(SettingHelper.ENG) ? "TC" : "TC";
        StringBuilder sb = new StringBuilder();
        // The lang parameter is SC when checkLan(SettingHelper.SC) or checkLan(SettingHelper.ENG) holds, otherwise the value
        // above. The exchange parameter is HK or AS2.
        sb.append(url).append("?").append("lang=").append(SettingHelper.checkLan(SettingHelper.SC) || SettingHelper.checkLan(SettingHelper.ENG) ? "SC" : lang).append("&").append("exchange=").append(exchange).append("&q=");
        String encCommand = null;
        try {
            // URL-encodes the query as UTF-8 so spaces and non-ASCII text survive in the q
            // parameter; for example "ab c" becomes "ab+c".
            encCommand = URLEncoder.encode(command, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        sb.append(encCommand);
        RequestCommand.send4StringData(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                stocklist.clear();
                if (response != null) {
                    // Only the span from the first '[' to the last ']' is parsed, so surrounding
                    // text is ignored. Without both brackets nothing is parsed.
                    int start = response.indexOf("[");
                    int end = response.lastIndexOf("]");
                    // For a reply like cb([...]) this keeps "[...]". When data is empty, the
                    // JSONArray constructor throws, so the list stays empty.
                    String data = start >= 0 && end > start ? response.substring(start, end + 1) : "";
                    try {
                        JSONArray jSONArray = new JSONArray(data);
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                            // Each element needs code, namech and nameen. getString throws on a
                            // missing key, which ends the loop and keeps only the entries parsed
                            // before it.
                            String code = jSONObject.getString("code");
                            String namech = jSONObject
                                    .getString("namech");
                            String nameen = jSONObject
                                    .getString("nameen");
                            StockStruct stockstruct = new StockStruct(code, namech, nameen);
                            stocklist.add(stockstruct);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when parsing failed, so the callback may get an empty or partial list.
                if (call != null)
                    call.stockCallBack(stocklist);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, sb.toString(), "");
    }

    public interface StockCallBack {
        void stockCallBack(Vector<StockStruct> stocklist);
    }
}
