/*
 * Converts news, forex, feature, author and notification JSON replies into maps and lists for
 * display. Rows from the news, forex and feature replies are copied key by key with keys
 * lowercased, and in the news-row methods a newsDate value is reformatted to minute precision
 * under newsdate. The methods that group rows return nothing and instead append to the caller's
 * collections: an ordered list of group keys, a map from each key to its rows, and, where given, a
 * flat list of all rows. Keys already in the caller's list count as seen, which changes how later
 * rows are grouped.
 */
package com.talrotia.library.android.formatter;

import android.text.TextUtils;

import com.talrotia.library.mq.news.NewsAuthorInfo;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.mq.notification.NotificationStruct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFormatter {

    /**
     * Returns one map per element of the commodity array, with keys lowercased and values left as
     * JSON types. On a parse error the maps built so far are returned.
     */
    public ArrayList<HashMap<String, Object>> getForexData(String result) {
        ArrayList<HashMap<String, Object>> val_data = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONArray jArray = (JSONArray) jsonObj.get("commodity");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject tempJSONObj = jArray.getJSONObject(i);
                HashMap<String, Object> temp = new HashMap<String, Object>();
                Iterator<String> it = tempJSONObj.keys();
                while (it.hasNext()) {
                    String s = it.next();
                    temp.put(s.toLowerCase(), tempJSONObj.get(s));
                }
                val_data.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val_data;
    }

    /**
     * Groups the rows array by the day part of newsDate. dateList gets each new day once, data
     * maps each day to its rows, and fullDataList gets every row that has a newsDate, in reply
     * order. A day already in dateList from an earlier call has its rows appended to the list
     * stored for it in data.
     */
    public static void formatNewsList(String respond, List<String> dateList, Map<String, ArrayList<HashMap<String, Object>>> data, List<HashMap<String, Object>> fullDataList) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(respond);
            JSONArray jArray = (JSONArray) jsonObj.get("rows");

            int column = jArray.length();
            ArrayList<HashMap<String, Object>> val_data = new ArrayList<HashMap<String, Object>>();
            boolean add = false;
            ArrayList<HashMap<String, Object>> nowItemList;
            for (int i = 0; i < column; i++) {
                String nowDate = null;
                HashMap<String, Object> temp = new HashMap<String, Object>();
                JSONObject tempJSONObj = (JSONObject) jArray.get(i);
                Iterator<String> it = tempJSONObj.keys();
                while (it.hasNext()) {
                    String s = it.next();
                    temp.put(s.toLowerCase(), tempJSONObj.get(s));
                    // The lowercased copy put above is replaced here by the same time without
                    // seconds. If parsing fails, the original text stays.
                    if ("newsDate".equals(s)) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = simpleDateFormat.parse(tempJSONObj.get(s).toString());
                            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
                            temp.put("newsdate", simpleDateFormat.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String day = tempJSONObj.getString(s);
                        // The value must contain a space, and the day key is everything before the
                        // first one, so a "yyyy-MM-dd HH:mm:ss" value is keyed by its yyyy-MM-dd
                        // part.
                        nowDate = day.substring(0, day.indexOf(" "));
                        if (!dateList.contains(nowDate)) {
                            dateList.add(nowDate);
                            add = false;
                        } else {
                            add = true;
                        }
                    }
                }
                // add is reset only by rows that carry newsDate. A row without one keeps nowDate
                // null and is dropped below.
                if (!add) {
                    nowItemList = new ArrayList<HashMap<String, Object>>();
                } else {
                    // A repeated day reuses the list already in data, so rows of one day stay
                    // together even when other days come between them.
                    nowItemList = data.get(nowDate);
                }
                if (nowDate != null) {
                    nowItemList.add(temp);
                    data.put(nowDate, nowItemList);
                    fullDataList.add(temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each row the same way formatNewsList does but keeps every row in reply order, with no
     * grouping and no need for a space in newsDate.
     */
    public static ArrayList<HashMap<String, Object>> getHeadline(String respond) {
        ArrayList<HashMap<String, Object>> val_data = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject jsonObj = new JSONObject(respond);
            JSONArray jArray = (JSONArray) jsonObj.get("rows");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject tempJSONObj = jArray.getJSONObject(i);
                Iterator<String> it = tempJSONObj.keys();
                HashMap<String, Object> temp = new HashMap<String, Object>();
                while (it.hasNext()) {
                    String s = it.next();
                    temp.put(s.toLowerCase(), tempJSONObj.get(s));

                    if ("newsDate".equals(s)) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = simpleDateFormat.parse(tempJSONObj.get(s).toString());
                            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
                            temp.put("newsdate", simpleDateFormat.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                val_data.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return val_data;
    }

    /**
     * Returns the saved collection's rows in the saved order. Rows are first filtered and indexed
     * by refid and language, then the result is rebuilt from NewsUtil.getCollectionsStr().
     */
    public static ArrayList<HashMap<String, Object>> getHeadlineOnly4Collection(String respond) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        HashMap<String, HashMap<String, Object>> mapResult = new HashMap<String, HashMap<String, Object>>();
        JSONObject tempJSONObj = null;
        try {
            JSONObject jsonObj = new JSONObject(respond);
            JSONArray jArray = (JSONArray) jsonObj.get("rows");
            for (int i = 0; i < jArray.length(); i++) {
                tempJSONObj = jArray.getJSONObject(i);
                Iterator<String> it = tempJSONObj.keys();
                HashMap<String, Object> tempM = new HashMap<String, Object>();

                while (it.hasNext()) {
                    if (tempM == null)
                        tempM = new HashMap<String, Object>();
                    String s = it.next();
                    tempM.put(s.toLowerCase(), tempJSONObj.get(s));

                    if ("newsDate".equals(s)) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = simpleDateFormat.parse(tempJSONObj.get(s).toString());
                            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
                            tempM.put("newsdate", simpleDateFormat.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A row is kept unless headline, refid or language equals the empty string. A
                // missing key gives null, which passes, and shows up as "null" in the index key.
                if(!"".equals(tempM.get("headline")) && !"".equals(tempM.get("refid")) && !"".equals(tempM.get("language"))){
                    result.add(tempM);
                    // Rows sharing the same refid_language key replace each other, so the last one
                    // wins.
                    mapResult.put( tempM.get("refid")+"_"+tempM.get("language"), tempM);
                }

            }

            // The filtered rows only feed mapResult, and the returned list holds just the saved
            // entries. If parsing threw earlier, this step is skipped and the filtered rows come
            // back in reply order.
            result.clear();
            // Empty segments are skipped and an unmatched id adds null. For "a_TC|b_EN|" the
            // result has two entries, and the second is null when no row has refid b with language
            // EN.
            for(String i:NewsUtil.getCollectionsStr().split("\\|")){
                if(i.length()>0)
                    result.add(mapResult.get(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Groups the topic_latest rows by their full timestamp value in reply order. Unlike
     * formatNewsList, every row reaches fullDataList. A group is stored in data only when the next
     * new timestamp starts or the last row is reached.
     */
    public static void formatFeatureNewsList(String respond, List<String> dateList, Map<String, ArrayList<HashMap<String, Object>>> data, List<HashMap<String, Object>> fullDataList) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(respond);
            JSONArray jArray = (JSONArray) jsonObj.get("topic_latest");

            int column = jArray.length();
            ArrayList<HashMap<String, Object>> nowItemList = new ArrayList<HashMap<String, Object>>();
            boolean bErro = false;
            String nowDate = null;
            for (int i = 0; i < column; i++) {
                HashMap<String, Object> temp = new HashMap<String, Object>();
                JSONObject tempJSONObj = (JSONObject) jArray.get(i);
                Iterator<String> it = tempJSONObj.keys();
                while (it.hasNext()) {

                    String s = it.next();

                    temp.put(s.toLowerCase(), tempJSONObj.get(s));
                    if ("timestamp".equals(s)) {
                        nowDate = tempJSONObj.getString(s);
                        // A timestamp already in dateList, whether from this call or an earlier
                        // one, does not start a group, so the row joins whichever group is open.
                        if (!dateList.contains(nowDate)) {
                            dateList.add(nowDate);
                            bErro = false;
                        } else {
                            bErro = true;
                        }
                    }
                }
                // bErro is set on rows with a timestamp and raised once a group is opened, so a
                // row without one joins the open group.
                if (!bErro) {
                    if (i != 0) {
                        // The group being closed is keyed by the second-to-last dateList entry,
                        // since the new timestamp was just appended. For timestamps T1, T1, T2,
                        // the third row stores T1 with the first two rows, and the last-row step
                        // then stores T2 with the third.
                        data.put(dateList.get(dateList.size()-2), nowItemList);
                        nowItemList = new ArrayList<HashMap<String, Object>>();
                    }
                    bErro = true;
                }
                nowItemList.add(temp);
                // The last group is stored only here, under the last timestamp seen.
                if (i == column - 1) {
                    data.put(nowDate, nowItemList);
                }
                fullDataList.add(temp);
            }
        } catch (JSONException e) {
            // A parse error leaves the open group out of data, though its rows are already in
            // fullDataList.
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input. Otherwise it returns the first topic_detail element as a map
     * with lowercased keys, or an empty map when the array is empty.
     */
    public static HashMap<String, Object> getFeatureContent(String respond) {
        if (respond == null)
            return null;
        HashMap<String, Object> res = new HashMap<String, Object>();
        try {
            JSONObject jsonObj = new JSONObject(respond);
            JSONArray jsonArray = (JSONArray) jsonObj.get("topic_detail");

            if (jsonArray.length() > 0) {
                jsonObj = jsonArray.getJSONObject(0);
                Iterator<String> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    res.put(key.toLowerCase(), jsonObj.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Flattens the top-level object into a map with lowercased keys and values read through
     * getString. Null input gives null.
     */
    public static HashMap<String, Object> getJsonObject(String respond) {
        if (respond == null)
            return null;
        HashMap<String, Object> res = new HashMap<String, Object>();
        try {
            JSONObject jsonObj = new JSONObject(respond);

                Iterator<String> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    res.put(key.toLowerCase(), jsonObj.getString(key));
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Fills newsAuthor in place and returns it, or returns null for a null or empty reply. Each
     * top-level key maps to a map with three entries: NewsUtil.NEWS_ALL_AUTHORS holds id to
     * NewsAuthorInfo across all sub-keys, NEWS_TYPE_AUTHORS holds each sub-key to its author list,
     * and NEWS_KEY_AUTHORS holds the sub-keys in reply order.
     */
    public static Map<String, Map<String, Object>> formatNewsAuthors(Map<String, Map<String, Object>> newsAuthor, String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONArray mainArray = null;
        try {
            mainArray = new JSONArray(result);
            int length = mainArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject mainObject = mainArray.getJSONObject(i);
                Iterator<String> mainIt = mainObject.keys();
                while (mainIt.hasNext()) {
                    String key = mainIt.next();
                    // The value under each top-level key must be an array of objects whose values
                    // are arrays of author items; otherwise getJSONArray throws and parsing stops.
                    JSONArray array = mainObject.getJSONArray(key);
                    int subKeyLength = array.length();

                    Map subAllAuthorMap = new HashMap();
                    Map subTempAllAuthorMap = new HashMap();
                    Map subTypeAuthorLst = new HashMap();
                    List<String> subKeyLst = new ArrayList<String>();
                    // An empty array still stores an empty map under its key, replacing any
                    // earlier entry.
                    if (array != null && array.length() > 0) {
                        for (int j = 0; j < subKeyLength; j++) {
                            JSONObject subObject = array.getJSONObject(j);
                            Iterator<String> subIt = subObject.keys();
                            while (subIt.hasNext()) {
                                String subKey = subIt.next();
                                JSONArray subArray = subObject.getJSONArray(subKey);
                                List<NewsAuthorInfo> subArrayLst = new ArrayList<NewsAuthorInfo>();
                                for (int subIndex = 0; subIndex < subArray.length(); subIndex++) {
                                    JSONObject itemObject = subArray.getJSONObject(subIndex);
                                    String author = itemObject.getString("author");
                                    String title = itemObject.getString("title");
                                    // The id joins title and author with NewsUtil.NEWS_CON. Two
                                    // items with the same title and author therefore share one
                                    // slot in the all-authors map, while both stay in their
                                    // sub-key list.
                                    String id = title + NewsUtil.NEWS_CON + author;
                                    String share_url = itemObject.getString("share_url");
                                    NewsAuthorInfo subInfo = new NewsAuthorInfo(author, title, itemObject.getString("image"), subKey, id, share_url);
                                    subArrayLst.add(subInfo);
                                    subTempAllAuthorMap.put(id, subInfo);
                                }
                                subKeyLst.add(subKey);
                                // A sub-key repeated across objects replaces its list here but is
                                // listed twice in subKeyLst.
                                subTypeAuthorLst.put(subKey, subArrayLst);
                            }
                        }
                        subAllAuthorMap.put(NewsUtil.NEWS_ALL_AUTHORS, subTempAllAuthorMap);
                        subAllAuthorMap.put(NewsUtil.NEWS_TYPE_AUTHORS, subTypeAuthorLst);
                        subAllAuthorMap.put(NewsUtil.NEWS_KEY_AUTHORS, subKeyLst);
                    }
                    newsAuthor.put(key, subAllAuthorMap);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newsAuthor;
    }

    /**
     * Groups the result array into notification by the day part of each date, with data as the
     * ordered day list, in the same way formatFeatureNewsList groups rows. langChar names the
     * nested object that holds msg and, when present, refId and lang.
     */
    public static void formatNotification(String result, String langChar, List<String> data, Map<String, List<NotificationStruct>> notification) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            JSONArray array = obj.getJSONArray("result");
            int length = array.length();
            boolean isExist = false;
            List<NotificationStruct> temp = new ArrayList<NotificationStruct>();

            for (int i = 0; i < length; i++) {
                String currentDate = null;
                NotificationStruct info = new NotificationStruct();
                JSONObject tempobj = array.getJSONObject(i);
                String date = tempobj.getString("date");
                info.setDate(date);
                if (!TextUtils.isEmpty(info.getDate())) {
                    String day = info.getDate();
                    // A non-empty date must contain a space, and only the part before the first
                    // one is the day key.
                    currentDate = day.substring(0, day.indexOf(" "));
                    if (!data.contains(currentDate)) {
                        data.add(currentDate);
                        isExist = false;
                    }else{
                        isExist = true;
                    }
                }
                info.setTypeId(array.getJSONObject(i).getString("typeId"));
                // Each item needs typeId and a langChar object with msg. A missing one throws,
                // ending the loop before the open group is stored.
                info.setMsg(array.getJSONObject(i).getJSONObject(langChar).getString("msg"));
                if(array.getJSONObject(i).getJSONObject(langChar).has("refId"))
                    info.setRefid(array.getJSONObject(i).getJSONObject(langChar).getString("refId"));
                if(array.getJSONObject(i).getJSONObject(langChar).has("lang"))
                    info.setLang(array.getJSONObject(i).getJSONObject(langChar).getString("lang"));

                // A new day closes the open group and stores it under the previous day. With fewer
                // than two days in data nothing is stored, so when data started empty, rows with
                // empty dates before the first dated row are dropped.
                if (!isExist && i != 0) {
                    if (data.size() - 2 >= 0) {
                        if (data.size() > data.size() - 2)
                            notification.put(data.get(data.size() - 2), temp);
                    }
                    temp = new ArrayList<NotificationStruct>();
                }
                // Set after every row, so a following row with an empty date joins the open group.
                isExist = true;

                if (info != null)
                    temp.add(info);
                if (i == length - 1) {
                    // The last group goes under the last row's day, or, when that row has no date,
                    // under the newest day in data.
                    if ( currentDate != null ) {
                        notification.put(currentDate, temp);
                    }else if (data.size() >= 1) {
                        notification.put(data.get(data.size() - 1), temp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
