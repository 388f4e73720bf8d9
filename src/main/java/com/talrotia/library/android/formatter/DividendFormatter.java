/*
 * Parses dividend replies into positional lists whose last element is a list of row maps taken
 * from the content array. formatDividendNewsest fills [pageno, noofpage, rows], and
 * formatDividendPersonal fills [code, name, rows], picking the name by the language setting.
 * Callers read these by index, and a parse error stops filling early, so the list can be shorter
 * than three.
 */
package com.talrotia.library.android.formatter;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DividendFormatter {


    @SuppressWarnings("rawtypes")
    public ArrayList<Object> formatDividendNewsest(String result) {
        ArrayList<Object> data = new ArrayList<Object>();
        ArrayList<HashMap<String, Object>> val_data = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Entries are added in reply order, so if content is missing the list ends as [pageno,
            // noofpage] with no rows entry.
            data.add(jsonObj.getString("pageno"));
            data.add(jsonObj.getString("noofpage"));
            JSONArray jsonArray = jsonObj.getJSONArray("content");
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, Object> temp = new HashMap<String, Object>();
                JSONObject jsonObjTemp = jsonArray.getJSONObject(i);
                Iterator it = jsonObjTemp.keys();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    // Values are kept as JSONObject.get returns them, so nested objects stay
                    // JSONObject or JSONArray and JSON null stays JSONObject.NULL.
                    temp.put(s, jsonObjTemp.get(s));
                }
                val_data.add(temp);
            }
            data.add(val_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public ArrayList<Object> formatDividendPersonal(String result) {
        ArrayList<Object> data = new ArrayList<Object>();
        ArrayList<HashMap<String, Object>> val_data = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject jsonObj = new JSONObject(result);
            // Index 0 is the code, index 1 the display name and index 2 the rows, matching the
            // layout of formatDividendNewsest.
            data.add(jsonObj.getString("code"));
            // With checkLan(SettingHelper.ENG) the English name is used, otherwise the Chinese one. Either falls
            // back to the other when it is empty.
            if(SettingHelper.checkLan(SettingHelper.ENG)){
                // getString throws on a missing key, so the key checked first must exist, and the
                // other one must exist too when the first is empty.
                data.add(jsonObj.getString(StringUtil.isEmpty(jsonObj.getString("nameeng")) ? "namechi" : "nameeng"));
            }else{
                data.add(jsonObj.getString(StringUtil.isEmpty(jsonObj.getString("namechi")) ? "nameeng" : "namechi"));
            }
            JSONArray jsonArray = jsonObj.getJSONArray("content");
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, Object> temp = new HashMap<String, Object>();
                JSONObject jsonObjTemp = jsonArray.getJSONObject(i);
                Iterator it = jsonObjTemp.keys();
                while (it.hasNext()) {
                    String s = (String) it.next();
                    temp.put(s, jsonObjTemp.get(s));
                }
                val_data.add(temp);
            }
            data.add(val_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
