/*
 * Converts portfolio data into maps and name lists. format4Sync maps each comma-separated holding
 * line to seven named fields. format4CodeName pulls the Name and NameEng of every quote in a
 * MultiQuote reply into one flat list. Both return null to reject the input as a whole rather than
 * skipping bad entries.
 */
package com.talrotia.library.android.formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IQPortfolioFormatter {

    public static ArrayList<HashMap<String, String>> format4Sync(
            ArrayList<String> string) {
        if (string == null)
            return null;
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        for (String info : string) {
            // split drops trailing empty strings, so "700,1000,35.5,50,d,," gives five parts and
            // makes the whole method return null. Parts after the seventh are ignored.
            String[] list = info.split(",");
            // One short line also discards the lines already converted.
            if (list.length < 7)
                return null;
            HashMap<String, String> temp = new HashMap<String, String>();
            temp.put("code", list[0]);
            temp.put("shrHld", list[1]);
            temp.put("priceAvg", list[2]);
            temp.put("handingfee", list[3]);
            temp.put("date", list[4]);
            temp.put("remarks", list[5]);
            temp.put("corderNO", list[6]);
            result.add(temp);
        }
        return result;
    }

    public ArrayList<String> format4CodeName(String result) {
        ArrayList<String> nameList = new ArrayList<String>();
        ArrayList<HashMap<String, String>> multiQuote = new ArrayList<HashMap<String, String>>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                String timestamp = jsonObj.getString("Timestamp");
                // An empty Timestamp rejects the reply with null. A missing Timestamp key throws
                // instead, so the method returns an empty list.
                if (timestamp == null
                        || timestamp.equals("")) {
                    return null;
                }
                JSONArray jsonArrayquote = jsonObj.getJSONArray("MultiQuote");

                for (int a = 0; a < jsonArrayquote.length(); a++) {
                    HashMap<String, String> temp = new HashMap<String, String>();
                    JSONObject jsonObjquote = jsonArrayquote.getJSONObject(a);
                    Iterator<String> iterator = jsonObjquote.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        temp.put(key, jsonObjquote.getString(key));
                    }
                    multiQuote.add(temp);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // The list alternates Name and NameEng per quote, and a placeholder "-" or "--" in one
        // name is kept. For example, Name "-" with NameEng "Alpha" adds "-" and then "Alpha". Null
        // comes back only when both names are placeholders or missing.
        for (HashMap<String, String> quote : multiQuote) {
            if (quote.get("Name") == null || quote.get("Name").equals("-")
                    || quote.get("Name").equals("--")) {
                if (quote.get("NameEng") == null
                        || quote.get("NameEng").equals("-")
                        || quote.get("NameEng").equals("--"))
                    return null;
            }
            nameList.add(quote.get("Name"));
            nameList.add(quote.get("NameEng"));
        }
        return nameList;
    }
}
