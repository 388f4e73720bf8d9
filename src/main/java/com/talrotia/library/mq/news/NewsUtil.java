/*
 * Holds app-wide static state and helpers for a news section. It keeps font and line-spacing
 * settings chosen by level, a bookmark list stored as a "|"-joined string in shared preferences,
 * and per-language author data. checkTradeDay and initCurrentNewsMap lead to checkNewsData, which
 * reuses author JSON cached in preferences when it matches the current trade day and otherwise
 * requests it. The parsed data goes into langAuthorsMap through NewsFormatter, then the current
 * language's entries are copied into the three current-author fields and an open commentary
 * fragment is told to refresh. Author images live in a DiskLruCache keyed by an MD5 hex of the
 * topic, and the addAdTag overloads insert ad placeholder rows into news lists.
 */
package com.talrotia.library.mq.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.jakewharton.disklrucache.DiskLruCache;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member except getMyVersion is static, so all callers share one set of settings, bookmarks
 * and author data.
 */
public class NewsUtil {
    static final String BloggerDomain = "rumours_blogger_detail.php?";
    private static int ContentSize = 20;
    private static int DateSize = 14;
    static final String DefaultDomain = "rumours_detail.php?";
    private static int FeatureFontSize = 40;
    /**
     * Indexes the four size tables in setLevel, so it must stay within 0..4; the default 2 picks
     * headline 20, date 14, content 20 and feature 50.
     */
    public static int FontSizeLevel = 2;
    private static int HeadLineSize = 20;
    private static final String KEY_NEWS_AUTHORS_DATA = "newsAuthorsData";
    private static final String KEY_TRADE_DAY = "tradeDay";
    private static float LineSpace = 1.25f;
    /**
     * Turned into LineSpace by setLevel as 1.5 + (level - 2) / 4, so 0 gives 1.0, 2 gives 1.5 and
     * 4 gives 2.0. Until setLevel runs, LineSpace keeps its initial 1.25.
     */
    public static int LineSpaceLevel = 2;
    /**
     * Keys inside each language's map: "all" maps an author name to its NewsAuthorInfo, "type"
     * maps a type to its author list, and "key" holds the list of types, as cast in
     * initCurrentNewsMap.
     */
    public static String NEWS_ALL_AUTHORS = "all";
    public static String NEWS_CON = "－";
    public static String NEWS_KEY_AUTHORS = "key";
    private static String NEWS_PREF_NAME = "news_commentary_json";
    public static String NEWS_TYPE_AUTHORS = "type";
    static final String Rumour = "傳聞";
    static final String RumourBlogger = "魚缸博客";
    static final String RumourBloggerSC = "鱼缸博客";
    static final String RumourSC = "传闻";
    static final String RumourT = "傳聞共賞";
    static final String RumourTSC = "传闻共赏";
    static final String RumourXiaoAoJiangHu = "笑傲缸湖";
    static final String RumourXiaoAoJiangHuSC = "笑傲江湖";
    /**
     * Language codes used as keys of langAuthorsMap, as suffixes of the preference keys and as the
     * suffix of the author request path; chosen from SettingHelper.globalLan.
     */
    private static String SC = "sc";
    private static String TC = "tc";
    private static int VERSION = 1;
    static final String XiaoAoJiangHuDomain = "rumours_xiaoaojianghu_detail.php?";
    /**
     * Bookmarked ids joined together, each followed by "|"; null until getCollection loads it.
     */
    private static String collectionsStr = null;
    private static String headline = null;
    /**
     * Created lazily by getNewsPref and reused after that.
     */
    private static SharedPreferences newsPref = null;
    private static String newsUrl = null;
    /**
     * Each table has five entries, one per FontSizeLevel value, read together by setLevel.
     */
    private static int[] headlineSize = {14, 16, 20, 24, 28};
    private static int[] dateSize = {12, 14, 14, 16, 18};
    private static int[] contentSize = {9, 16, 20, 24, 28};
    private static int[] featureSize = {32, 40, 50, 60, 70};
    static final String rumorUrl = AuxiliaryUtil.getString(R.string.com_talrotia_news_rumor_share);
    /**
     * These three fields expose the current language's data. initCurrentNewsMap points them at
     * maps held inside langAuthorsMap, so they are shared objects, not copies.
     */
    private static Map<String, List<NewsAuthorInfo>> newsTypeAuthorsMap = new HashMap<>();
    private static List<String> newsTypeList = new ArrayList<>();
    private static Map<String, NewsAuthorInfo> newsAllAuthorsMap = new HashMap<>();
    private static Map<String, Map<String, Object>> langAuthorsMap = new HashMap<>();
    /**
     * Maps an author topic to its image drawable, filled from the disk cache or after a network
     * download.
     */
    static Map<String, Drawable> authorsImgsMap = new HashMap<>();

    public static int getHeadLineSize() {
        return HeadLineSize;
    }

    public static void setHeadLineSize(int headLineSize) {
        HeadLineSize = headLineSize;
    }

    public static int getDateSize() {
        return DateSize;
    }

    public static void setDateSize(int dateSize) {
        DateSize = dateSize;
    }

    public static int getContentSize() {
        return ContentSize;
    }

    public static void setContentSize(int contentSize) {
        ContentSize = contentSize;
    }

    public static int getFeatureFontSize() {
        return FeatureFontSize;
    }

    public static void setFeatureFontSize(int fontSize) {
        FeatureFontSize = fontSize;
    }

    public static float getLineSpace() {
        return LineSpace;
    }

    public static void setLineSpace(float lineSpace) {
        LineSpace = lineSpace;
    }

    public static String getCollectionsStr() {
        return collectionsStr;
    }

    public static boolean isCollected(String newsId) {
        // newsId is refid_language without the "|" each stored id ends with; the "|" on both sides
        // makes this match whole ids only. collectionsStr must first be loaded by getCollection.
        return ("|" + collectionsStr).contains("|" + newsId + "|");
    }

    public static void getCollection() {
        // A missing key yields "", so collectionsStr is non-null after this call.
        collectionsStr = CommonUtils.globalContext.getSharedPreferences("myCollectedNews", Context.MODE_PRIVATE).getString(CommonUtils.NEWSIDSTR, "");
    }

    public static void setLevel() {
        // Copies one column of the tables; for example FontSizeLevel 4 gives headline 28, date 18,
        // content 28 and feature 70. A level outside 0..4 throws ArrayIndexOutOfBoundsException.
        HeadLineSize = headlineSize[FontSizeLevel];
        DateSize = dateSize[FontSizeLevel];
        ContentSize = contentSize[FontSizeLevel];
        FeatureFontSize = featureSize[FontSizeLevel];
        // For example, LineSpaceLevel 3 gives 1.5 + 1/4 = 1.75, and level 1 gives 1.25.
        LineSpace = 1.5f + ((float) (LineSpaceLevel - 2) / 4.0f);
    }

    @SuppressWarnings("deprecation")
    static String formatNewsContnet(String content) {
        // Html.fromHtml parses the markup, and toString keeps only the text, with tags and styling
        // dropped.
        return Html.fromHtml(content).toString();
    }

    static String formatTime(String time) {
        // Expects a day-first string of at least ten characters with single separators at
        // positions 2 and 5, so "DD/MM/YYYY" becomes "YYYY-MM-DD". A shorter string throws
        // StringIndexOutOfBoundsException.
        String day = time.substring(0, 2);
        String mon = time.substring(3, 5);
        String year = time.substring(6, 10);
        return year + "-" + mon + "-" + day;
    }

    static boolean showShareInterface(Context ctx, View v, HashMap<String, Object> map, String title, String u) {
        // Returns false only for a null map or an empty title. Otherwise it returns true, even
        // when u is null and no chooser is shown.
        if (map == null || TextUtils.isEmpty(title)) return false;
        // Uses "hl" first and falls back to "headline"; when both are missing the shared text
        // starts with an empty line.
        headline = map.get("hl") == null ? "" : map.get("hl").toString();
        if (TextUtils.isEmpty(headline)) headline = map.get("headline") == null ? "" : map.get("headline").toString();
        newsUrl = u;
        if (newsUrl != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareBody = headline + "\n" + newsUrl;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // The chooser is started from CommonUtils.curActivity, so that activity must be set
            // before this runs.
            CommonUtils.curActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        return true;
    }

    /**
     * Returns whatever object the field holds now. A later initCurrentNewsMap replaces the field,
     * and an earlier reference does not follow that change.
     */
    static Map<String, List<NewsAuthorInfo>> getNewsTypeAuthorsMap() {
        return newsTypeAuthorsMap;
    }

    static List<String> getNewsTypeList() {
        return newsTypeList;
    }

    static Map<String, NewsAuthorInfo> getNewsAllAuthorsMap() {
        return newsAllAuthorsMap;
    }

    @SuppressWarnings("unchecked")
    static void initCurrentNewsMap() {
        // getLangAuthorsMap is null only after setLangAuthorsMap(null).
        if (getLangAuthorsMap() == null) return;
        String currentLang = SettingHelper.globalLan == SettingHelper.SC ? SC : TC;
        Map<String, Object> currentLangAuthorsMap = getLangAuthorsMap().get(currentLang);
        // When the current language has no data, checkNewsData loads it from cache or the network,
        // and then calls this method again once data exists.
        if (currentLangAuthorsMap == null || currentLangAuthorsMap.size() <= 0) {
            checkNewsData(ChartDataFormatter.TRADINGDAY_HK);
        } else {
            // The fields now refer to the maps inside langAuthorsMap, so later clearing of these
            // fields also empties that language's stored data.
            newsAllAuthorsMap = (Map<String, NewsAuthorInfo>) currentLangAuthorsMap.get(NEWS_ALL_AUTHORS);
            newsTypeAuthorsMap = (Map<String, List<NewsAuthorInfo>>) currentLangAuthorsMap.get(NEWS_TYPE_AUTHORS);
            newsTypeList = (List<String>) currentLangAuthorsMap.get(NEWS_KEY_AUTHORS);
        }
    }

    public static void clearNewsList() {
        // Clears the contents in place, which also empties the matching maps in langAuthorsMap
        // once initCurrentNewsMap has linked them.
        newsAllAuthorsMap.clear();
        newsTypeAuthorsMap.clear();
        newsTypeList.clear();
    }

    public static void formatNewsAuthors(String newsAuthorsDataJsonStr) {
        // Drops the data for every language before parsing. The current fields are emptied but
        // stay empty until initCurrentNewsMap runs.
        getLangAuthorsMap().clear();
        newsTypeAuthorsMap.clear();
        newsAllAuthorsMap.clear();
        newsTypeList.clear();
        NewsFormatter.formatNewsAuthors(getLangAuthorsMap(), newsAuthorsDataJsonStr);
    }

    public static SharedPreferences getNewsPref() {
        // Needs CommonUtils.globalContext to be set on the first call.
        if (newsPref != null) return newsPref;
        newsPref = CommonUtils.globalContext.getSharedPreferences(NEWS_PREF_NAME, Context.MODE_PRIVATE);
        return newsPref;
    }

    /**
     * Uses the cached authors data when it belongs to the given trade day, otherwise requests it.
     */
    @SuppressWarnings("unchecked")
    private static void checkNewsData(final String tradeDay) {
        // Keys are per language, for example "newsAuthorsData_tc" and "tradeDay_tc", so each
        // language caches its own JSON and day.
        final String currentLang = SettingHelper.globalLan == SettingHelper.SC ? SC : TC;
        final String authorsKey = KEY_NEWS_AUTHORS_DATA + "_" + currentLang;
        final String tradeKey = KEY_TRADE_DAY + "_" + currentLang;
        String cacheNewsTradeDay = getNewsPref().getString(tradeKey, null);
        boolean isNeedRequest = true;

        // Cached JSON is only used when it was saved for the same trade day; a missing or
        // different day forces a request.
        if (!TextUtils.isEmpty(cacheNewsTradeDay) && cacheNewsTradeDay.equals(tradeDay)) {
            String cacheNewsJsonStr = getNewsPref().getString(authorsKey, null);
            if (!TextUtils.isEmpty(cacheNewsJsonStr)) {

                if (getLangAuthorsMap() != null) {
                    Map<String, Object> currentLangAuthorsMap = getLangAuthorsMap().get(currentLang);
                    if (currentLangAuthorsMap != null) {
                        Map<String, NewsAuthorInfo> newsAllAuthorsMap = (Map<String, NewsAuthorInfo>) currentLangAuthorsMap.get(NewsUtil.NEWS_ALL_AUTHORS);
                        // Data already parsed in memory for this language means nothing is
                        // reparsed or requested.
                        if (newsAllAuthorsMap != null && newsAllAuthorsMap.size() > 0) return;
                    }
                }

                // Parses into the existing store without clearing it, unlike formatNewsAuthors, so
                // other languages' data stays in place.
                NewsFormatter.formatNewsAuthors(getLangAuthorsMap(), cacheNewsJsonStr);
                Map<String, Object> parsedLangAuthorsMap = getLangAuthorsMap() == null ? null : getLangAuthorsMap().get(currentLang);
                // The size check keeps this from looping, because initCurrentNewsMap calls back
                // here whenever the language map is still empty.
                if (parsedLangAuthorsMap != null && parsedLangAuthorsMap.size() > 0) initCurrentNewsMap();
                // Once cached JSON for today exists, no request is made, even if parsing produced
                // nothing.
                isNeedRequest = false;
            }
        }
        if (isNeedRequest) {
            RequestCommand.send4StringData(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        SharedPreferences.Editor editor = getNewsPref().edit();
                        // A fresh non-empty response discards all cached author images before the
                        // new JSON is stored.
                        deleteAllImagesFroDisk();
                        editor.putString(authorsKey, response);
                        editor.putString(tradeKey, tradeDay);
                        // apply writes the preferences asynchronously; the in-memory parse below
                        // does not wait for it.
                        editor.apply();
                        formatNewsAuthors(response);
                        initCurrentNewsMap();
                    } else {

                        // An empty response falls back to the cached JSON whatever trade day it
                        // was saved for.
                        String cacheNewsJsonStr = getNewsPref().getString(authorsKey, null);

                        if (!TextUtils.isEmpty(cacheNewsJsonStr)) {
                            if (getLangAuthorsMap() != null) {
                                Map<String, Object> currentLangAuthorsMap = getLangAuthorsMap().get(currentLang);
                                // When data is already in memory it returns early, which also
                                // skips the refresh notice below.
                                if (currentLangAuthorsMap != null && currentLangAuthorsMap.size() > 0)
                                    return;
                            }
                            NewsFormatter.formatNewsAuthors(getLangAuthorsMap(), cacheNewsJsonStr);
                            initCurrentNewsMap();
                        }
                    }

                    // Refreshes the view only when the main fragment is a NewsMain showing a
                    // NewsCommentaryFragNew.
                    if (CommonUtils.currentMainFragment instanceof NewsMain && CommonUtils.currentMainFragment.childFM instanceof NewsCommentaryFragNew) {
                        ((NewsCommentaryFragNew) CommonUtils.currentMainFragment.childFM).notifyNewsData();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the cached JSON is used, and the view is refreshed only
                    // when that cache was actually parsed.
                    String cacheNewsJsonStr = getNewsPref().getString(authorsKey, null);

                    if (!TextUtils.isEmpty(cacheNewsJsonStr)) {
                        if (getLangAuthorsMap() != null) {
                            Map<String, Object> currentLangAuthorsMap = getLangAuthorsMap().get(currentLang);
                            if (currentLangAuthorsMap != null && currentLangAuthorsMap.size() > 0)
                                return;
                        }
                        NewsFormatter.formatNewsAuthors(getLangAuthorsMap(), cacheNewsJsonStr);
                        initCurrentNewsMap();

                        if (CommonUtils.currentMainFragment instanceof NewsMain && CommonUtils.currentMainFragment.childFM instanceof NewsCommentaryFragNew) {
                            ((NewsCommentaryFragNew) CommonUtils.currentMainFragment.childFM).notifyNewsData();
                        }
                    }
                }
            }, CommonUtils.getString(R.string.com_talrotia_news_commentary_author) + currentLang, null);
        }
    }

    public static void checkTradeDay() {
        // Fills the shared trade day with today's Hong Kong date when it has not been set, so
        // checkNewsData always gets a value.
        if (TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_HK)) {
            ChartDataFormatter.TRADINGDAY_HK = CommonUtils.getToday_HK();
        }
        NewsUtil.checkNewsData(ChartDataFormatter.TRADINGDAY_HK);
    }

    public static Map<String, Drawable> getAuthorsImgsMap() {
        return authorsImgsMap;
    }

    /**
     * Opens the "authors" cache with the app versionCode as cache version, one value per entry and
     * a 10 MB limit. DiskLruCache discards entries written under a different version. Returns null
     * when opening fails.
     */
    private static DiskLruCache open() {
        DiskLruCache mAdCache = null;
        try {

            File cacheDir = getDiskCacheDir(CommonUtils.globalContext, "authors");

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            mAdCache = DiskLruCache.open(cacheDir, getAppVersion(CommonUtils.globalContext), 1, 10 * 1024 * 1024);// 最多缓存10M

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mAdCache;
    }

    /**
     * Falls back to 1 when the package cannot be found.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;
        // Uses the external cache directory when storage is mounted or not removable, and the
        // internal cache directory otherwise or when no external directory is available.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null)
                cachePath = context.getExternalCacheDir().getPath();
            else if (context.getCacheDir() != null)
                cachePath = context.getCacheDir().getPath();
        } else {
            if (context.getCacheDir() != null)
                cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Writes through an 8 KB buffer and closes it in finally, which flushes and closes outStream
     * too. Returns false only when the write fails; a failed close still returns true.
     */
    static boolean saveData(byte[] data, OutputStream outStream) {
        BufferedOutputStream out = null;
        boolean success = true;
        try {
            out = new BufferedOutputStream(outStream, 8 * 1024);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {

                if (out != null)
                    out.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    @SuppressWarnings("rawtypes")
    private static void getImageFromNetAndSave(final DiskLruCache mCache, final NewsAuthorInfo newsAuthorInfo) {

        // The cache key is the MD5 hex of the topic, and the drawable is stored under the plain
        // topic in authorsImgsMap.
        if (newsAuthorInfo == null) return;
        if (mCache == null) return;

        final String url = newsAuthorInfo.getImageUrl();
        final String topic = newsAuthorInfo.getTopic();

        final String key = NewsUtil.hashKeyForDisk(newsAuthorInfo.getTopic());

        try {
            // DiskLruCache.edit returns null while another edit of the same key is open, and in
            // that case no request is sent.
            final DiskLruCache.Editor editor = mCache.edit(key);

            if (editor != null) {
                RequestCommand.send4byteData(url, new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(final byte[] response) {
                        try {
                            // Value index 0 is the only value, since open sets one value per
                            // entry. Commit publishes the entry, and it is then read back as a
                            // drawable.
                            saveData(response, editor.newOutputStream(0));
                            editor.commit();

                            authorsImgsMap.put(topic, getImageFromDisk(mCache, key));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Aborting releases the open edit so a later download for this key can
                            // start one.
                            editor.abort();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent or reading fails. The snapshot is closed in finally
     * after decoding.
     */
    public static Drawable getImageFromDisk(DiskLruCache mCache, String key) {
        try {
            DiskLruCache.Snapshot snapshot = mCache.get(key);
            if (snapshot != null) {
                try {
                    return BitmapDrawable.createFromStream(snapshot.getInputStream(0), null);
                } finally {
                    snapshot.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getImageFromDisk, but decodes to a Bitmap and catches any exception,
     * returning null.
     */
    public static Bitmap getImageFromDisk1(DiskLruCache mCache, String key) {
        Bitmap bitmap = null;
        try {
            DiskLruCache.Snapshot snapshot = mCache.get(key);
            if (snapshot != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
                } finally {
                    snapshot.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    private static void readAllImagesFromDisk() {
        if (getLangAuthorsMap() == null) return;
        DiskLruCache mCache = open();

        for (String key : getLangAuthorsMap().keySet()) {
            Map<String, NewsAuthorInfo> newsAuthorInfoMap = (Map<String, NewsAuthorInfo>) getLangAuthorsMap().get(key).get(NEWS_ALL_AUTHORS);
            for (String authors : newsAuthorInfoMap.keySet()) {
                Drawable drawable = NewsUtil.getImageFromDisk(mCache, NewsUtil.hashKeyForDisk(authors));
                if (drawable == null) {
                    getImageFromNetAndSave(mCache, newsAuthorInfoMap.get(authors));
                } else {
                    authorsImgsMap.put(authors, drawable);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeAllImagesToDisk() {
        if (getLangAuthorsMap() == null) return;
        DiskLruCache mCache = open();

        for (String key : getLangAuthorsMap().keySet()) {
            Map<String, NewsAuthorInfo> newsAuthorInfoMap = (Map<String, NewsAuthorInfo>) getLangAuthorsMap().get(key).get(NEWS_ALL_AUTHORS);
            for (String authors : newsAuthorInfoMap.keySet()) {
                getImageFromNetAndSave(mCache, newsAuthorInfoMap.get(authors));
            }
        }
    }

    /**
     * DiskLruCache.delete closes the cache and removes its files. The catch of Exception also
     * covers a null cache when open failed.
     */
    static void deleteAllImagesFroDisk() {
        DiskLruCache mCache = open();
        try {
            mCache.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void checkImageVersion(int curVersion) {
        if (VERSION == VERSION) {
            deleteAllImagesFroDisk();
            writeAllImagesToDisk();
        } else {
            readAllImagesFromDisk();
        }
    }

    public int getMyVersion() {
        return VERSION;
    }

    public static void checkCollected(ImageView view, String newId) {
        SharedPreferences sp = CommonUtils.globalContext.getSharedPreferences("myCollectedNews", Context.MODE_PRIVATE);
        // Empty ids, or ids containing "null", only reset the icon; nothing is saved.
        if (TextUtils.isEmpty(newId) || !TextUtils.isEmpty(newId) && newId.contains("null")) {
            view.setBackgroundResource(R.drawable.com_talrotia_icon_bookmark);
            return;
        }
        // Each id is stored with a trailing "|", so a leading "|" makes the test and the removal
        // match whole ids only. A new id is prepended, and a removal takes it out.
        // collectionsStr must already be loaded by getCollection.
        if (!("|" + collectionsStr).contains("|" + newId)) {
            CommonUtils.showCollectedToast(true);
                collectionsStr = newId + collectionsStr;
                view.setBackgroundResource(R.drawable.com_talrotia_icon_bookmarked);
                CommonUtils.setGAevent("Article", "ActionBar_bookmark");
        } else {
            CommonUtils.showCollectedToast(false);
                // Example: collectionsStr "7_tc|9_tc|" and newId "9_tc|" give "|7_tc|9_tc|", the
                // replace turns that into "|7_tc|", and substring(1) leaves "7_tc|".
                collectionsStr = ("|" + collectionsStr).replace("|" + newId, "|").substring(1);
                view.setBackgroundResource(R.drawable.com_talrotia_icon_bookmark);
        }
        // commit writes synchronously, so the preference is stored before the method returns.
        sp.edit().putString(CommonUtils.NEWSIDSTR, collectionsStr).commit();
    }

    /**
     * Produces a 32-character hex MD5 of the string's default-charset bytes, which suits
     * DiskLruCache keys. If MD5 is unavailable it uses the decimal hashCode instead.
     */
    public static String hashKeyForDisk(String object) {

        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(object.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(object.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255, for example -1 becomes "ff".
            // One-digit results are zero-padded, so 5 becomes "05".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Inserts the two ad placeholders after the second and fourth items counted across all groups.
     */
    public static void addAdTag(List<String> headlineIdArrayList, Map<String, ArrayList<HashMap<String, Object>>> rumourContentInfoArrayList) {
        // index counts items across all groups in headline order, so the ads follow the second and
        // fourth items overall, not per group.
        if (ConfigurationUtils.getCurrentAdMode() == ConfigurationUtils.adModeOff) return;
        int index = 0;
        int secondPayIndex = -1;
        for (int i = 0; i < headlineIdArrayList.size(); i++) {
            ArrayList<HashMap<String, Object>> indexArrayList = rumourContentInfoArrayList.get(headlineIdArrayList.get(i));
            // Inserts go into a copy so that the loop over indexArrayList keeps the original
            // positions.
            ArrayList<HashMap<String, Object>> dataList = new ArrayList<>(indexArrayList);
            for (int j = 0; j < indexArrayList.size(); j++) {

                if (index == 1) {

                    HashMap<String, Object> obj = new HashMap<>();
                    obj.put("AD", "AD1");
                    // Puts AD1 right after the second item and records which group received it.
                    dataList.add(j + 1, obj);
                    secondPayIndex = i;
                }

                if (index == 3) {

                    HashMap<String, Object> obj = new HashMap<>();
                    obj.put("AD", "AD2");
                    // When AD1 went into the same group, every later position has shifted by one.
                    // For example, with one group of five items the result is i0, i1, AD1, i2, i3,
                    // AD2, i4.
                    if (secondPayIndex == i) {
                        dataList.add(j + 2, obj);
                    } else {
                        dataList.add(j + 1, obj);
                    }
                }
                index++;
            }
            // Every group is replaced by its copy, including groups that received no ad.
            rumourContentInfoArrayList.put(headlineIdArrayList.get(i), dataList);
        }
    }

    public static void addAdTag(ArrayList<HashMap<String, Object>> newsList) {
        if (newsList == null) return;
        if (ConfigurationUtils.getCurrentAdMode() == ConfigurationUtils.adModeOff) return;

        // Iterating the copy bounds the loop to the original size while newsList grows.
        ArrayList<HashMap<String, Object>> backupList = new ArrayList<>(newsList);
        for (int i = 0; i < backupList.size(); i++) {

            if (i == 1) {

                HashMap<String, Object> obj = new HashMap<>();
                obj.put("AD", "AD1");
                // Places AD1 after the second item, for example [a,b,c,d,e] becomes
                // [a,b,AD1,c,d,e].
                newsList.add(i + 1, obj);
            }

            if (i == 3) {

                HashMap<String, Object> obj = new HashMap<>();
                obj.put("AD", "AD2");
                // The +2 accounts for AD1, so AD2 follows the fourth original item:
                // [a,b,AD1,c,d,AD2,e]. Lists shorter than four items get no AD2, and lists shorter
                // than two get no ads.
                newsList.add(i + 2, obj);
            }
        }
    }

    public static Map<String, Map<String, Object>> getLangAuthorsMap() {
        return langAuthorsMap;
    }

    /**
     * Replaces the whole store. Passing null makes the methods that check getLangAuthorsMap return
     * early.
     */
    public static void setLangAuthorsMap(Map<String, Map<String, Object>> langAuthorsMap) {
        NewsUtil.langAuthorsMap = langAuthorsMap;
    }
}
