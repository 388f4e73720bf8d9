/*
 * Turns JSON response strings into maps. Both methods return null for a null or empty string and
 * when the text is not a JSON object. If a field read after the map is created is missing, the
 * JSONException is printed and the partly filled map is returned, so callers must handle null and
 * absent keys.
 */
package com.cyrotor.mq.setting;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Returns a map holding only resultCode; when that key is missing the returned map is empty
     * rather than null.
     */
    public HashMap<String, String> parseResultCode(String responseString){
        HashMap<String, String> resultMap = null;
        if(responseString != null && !responseString.equals("")){
            try {
                JSONObject jsonObj = new JSONObject(responseString);
                resultMap = new HashMap<>();
                resultMap.put("resultCode", jsonObj.getString("resultCode"));
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }
        return resultMap;
    }

    public HashMap<String, Object> parseStockList(String responseString){
        HashMap<String, Object> resultMap = null;
        if(responseString != null && !responseString.equals("")){
            try {
                JSONObject jsonObj = new JSONObject(responseString);
                resultMap = new HashMap<>();
                resultMap.put("resultCode", jsonObj.getString("resultCode"));
                // Only resultCode "0" carries totalCount and the stock list; "-1" and any other
                // code leave just resultCode in the map.
                if(jsonObj.getString("resultCode").equals("0")){
                    resultMap.put("totalCount", jsonObj.getString("totalCount"));

                    JSONArray jsonArr = jsonObj.getJSONArray("result");
                    Object obj = null;
                    int len = jsonArr.length();
                    // Errors inside the loop, such as an element that is not an object or lacks a
                    // stock field, are swallowed and the result key is left out entirely.
                    try{
                        ArrayList<String> stkList = new ArrayList<>();
                        for(int i=0;i<len;i++){
                            obj = jsonArr.get(i);
                            // Empty stock names are skipped. Example: elements whose stock values
                            // are "A", "" and "B" yield the list [A, B].
                            if(!((JSONObject)obj).getString("stock").toString().equals("")){
                                stkList.add(((JSONObject) obj).getString("stock").toString());
                            }
                        }
                        resultMap.put("result", stkList);
                    }catch(Exception ex){
                    }
                }else if(jsonObj.getString("resultCode").equals("-1")){
                }
            }catch(JSONException ex){
                ex.printStackTrace();
            }
        }
        return resultMap;
    }
}
