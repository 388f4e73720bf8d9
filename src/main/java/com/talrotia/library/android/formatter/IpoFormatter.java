package com.talrotia.library.android.formatter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn JSON responses into lists of maps. A JSONException is printed, and the
 * partial result built so far is returned. toLowerCase uses the default locale, hence the lint
 * suppression.
 */
@SuppressLint("DefaultLocale")
public class IpoFormatter {


    /**
     * Copies each object of the "content" array into a map, keeping the keys exactly as they are.
     */
    public static ArrayList<HashMap<String, Object>> formatListingIpo(String res) {
        ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
        try {
            JSONObject obj = new JSONObject(res);
            JSONArray contentArray = obj.getJSONArray("content");

            for (int i = 0; i < contentArray.length(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONObject data = contentArray.getJSONObject(i);
                Iterator<String> it = data.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, data.get(key));
                }
                list.add(map);
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return list;
    }

    /**
     * Identical to formatListingIpo: each "content" object becomes one map.
     */
    public static ArrayList<HashMap<String, Object>> formatListedIpo(String res) {
        return formatListingIpo(res);
    }

    /**
     * Groups "rows" by the first 10 characters of newsDate (see groupByDate).
     */
    public static List<List<HashMap<String, Object>>> formatNewsList(String res) {
        return groupByDate(res, "rows", "newsDate");
    }

    /**
     * Works like formatNewsList, but reads the "topic_latest" array and groups by the first 10
     * characters of timestamp.
     */
    public static List<List<HashMap<String, Object>>> formatFeatureNewsList(String res) {
        return groupByDate(res, "topic_latest", "timestamp");
    }

    /**
     * Splits the array arrayKey into groups by the first 10 characters of dateKey. Rows with equal
     * dates must be adjacent, or one date is split into several groups. The result always has at least one
     * group, and empty input returns a single empty group. Map keys are lowercased, but the date
     * is read under its original key. For dates A, A, B the result is [[r0, r1], [r2]].
     */
    private static List<List<HashMap<String, Object>>> groupByDate(String res, String arrayKey, String dateKey) {
        List<List<HashMap<String, Object>>> list = new ArrayList<List<HashMap<String, Object>>>();
        List<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
        list.add(mapList);
        if (TextUtils.isEmpty(res)) {
            return list;
        }

        try {
            JSONObject obj = new JSONObject(res);
            JSONArray rows = obj.getJSONArray(arrayKey);

            // a single row is never reached by the pairwise loop below
            if (rows.length() == 1) {
                JSONObject single = rows.getJSONObject(0);
                HashMap<String, Object> singleMap = new HashMap<String, Object>();
                Iterator<String> singleIt = single.keys();
                while (singleIt.hasNext()) {
                    String key = singleIt.next();
                    singleMap.put(key.toLowerCase(), single.get(key));
                }
                mapList.add(singleMap);
            }

            int k = 0;
            for (int i = 0; i < rows.length() - 1; i++) {
                JSONObject newsJson = rows.getJSONObject(i);
                JSONObject newsJson2 = rows.getJSONObject(i + 1);
                HashMap<String, Object> map = new HashMap<String, Object>();
                Iterator<String> it = newsJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key.toLowerCase(), newsJson.get(key));
                }

                // dateKey must be present and at least 10 characters long. A shorter value throws
                // StringIndexOutOfBoundsException, which the JSONException catch does not handle.
                String date1 = (newsJson.get(dateKey) + "").substring(0, 10)
                        .trim();
                String date2 = (newsJson2.get(dateKey) + "").substring(0, 10)
                        .trim();
                list.get(k).add(map);
                if (!date1.equals(date2)) {
                    List<HashMap<String, Object>> oo = new ArrayList<HashMap<String, Object>>();
                    list.add(oo);
                    k++;
                }
                // The loop never visits the last row as newsJson, so that row is added here during
                // the final pair.
                if (i == rows.length() - 2) {
                    HashMap<String, Object> map2 = new HashMap<String, Object>();
                    Iterator<String> it2 = newsJson2.keys();
                    while (it2.hasNext()) {
                        String key = it2.next();
                        map2.put(key.toLowerCase(), newsJson2.get(key));
                    }
                    list.get(k).add(map2);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
