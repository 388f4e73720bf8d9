/*
 * Runs a dark 4x1 home-screen widget that shows quotes for one of three fixed code groups. A
 * "next" click moves to the following group, and the chosen group is kept in shared preferences.
 * onUpdate and onReceive build or reuse one shared RemoteViews, attach its click intents and send
 * a list request through getCodeStrAndData and getData. The request's callbacks trim the returned
 * code list and store codes, data map, time and turnover text in static fields of
 * MyWidget4x1ServiceDark. They then tell the grid its data changed and end the refresh state.
 * Static flags let the first connected network after boot trigger one fetch.
 */
package com.talrotia.library.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RemoteViews;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.mq.future.FutureUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *黑色的4*1 provider
 */
public class Widget4x1ProviderDark extends AppWidgetProvider {

    /**
     * Static so that onUpdate and onReceive of one broadcast share one RemoteViews, with its text
     * color and app name set when it is built. onReceive starts each broadcast on new views.
     */
    private static RemoteViews rv = null;
    /**
     * Set by BOOT_COMPLETED and cleared when a connectivity change uses it, so only the first
     * connected network after boot sends a fetch.
     */
    private static boolean isTurnOn;
    /**
     * True once that post-boot fetch has been sent; a change to a disconnected state resets it to
     * false.
     */
    private static boolean hasRequest;
    /**
     * These action strings are set on the click intents in setClick and matched again in
     * onReceive, so both places must keep the same values.
     */
    private final String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.4x1"; //刷新
    private final String CLICK_NEXT = "com.talrotia.library.android.widget.click.next.4x1";
    private final String CLICK_LIST_ITEM = "com.talrotia.library.android.widget.click.list.item.4x1";
    /**
     * The index kept in shared preferences picks one of these three groups, from 0 to 2. Group 0
     * holds two index codes, and groups 1 and 2 hold one index code plus two futures codes.
     */
    String[][] combinCodes = {{"HSIS.HSI", "HSIS.CEI"}, {"HSIS.HSI", "FHSI1", "FHS11"}, {"HSIS.CEI", "FHHI1", "FHH11"}};
    private SharedPreferences prefs;
    private int layoutId = R.layout.com_talrotia_widget_4x1_ly_dark;
    private List<String> codes = new ArrayList<String>();

    /**
     * 获取RemoteViews实例
     *
     * @param context Context
     */
    private RemoteViews getInstance(Context context) {
        // Runs once per broadcast, on its first call from onUpdate or onReceive, because onReceive
        // clears rv before anything else.
        if (rv == null) {
            rv = new RemoteViews(context.getPackageName(), layoutId);
            rv.setTextColor(R.id.refresh_time, WidgetUtil.getColor(context, R.color.com_talrotia_widget_refresh_time_dark));
            rv.setTextViewText(R.id.app_name, WidgetUtil.getString(context, R.string.com_talrotia_app_name));
        }
        return rv;
    }

    /**
     * Builds the views, attaches clicks, sends the request for the stored group and pushes the
     * views to every given widget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RemoteViews rv = getInstance(context);
        setClick(context, rv, appWidgetIds);
        int curIndex = readIndex(context);
        getCodeStrAndData(context, curIndex, appWidgetManager, appWidgetIds, rv);
        // This runs right after the request is sent, so the fetched data reaches the grid later
        // through notifyAppWidgetViewDataChanged in the callbacks.
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }

    /**
     * The refresh, next and HSIS.AOI item PendingIntents share request code 0 but differ by
     * action, so each stays a distinct PendingIntent and none replaces another's extras.
     */
    private void setClick(Context context, RemoteViews rv, int[] appWidgetIds) {
        /** 刷新图片 **/
        Intent refreshIntent = new Intent(context, WidgetService.class);
        refreshIntent.setAction(CLICK_REFRESH);
        PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refreshing_ly, refreshPendingIntent);

        /** 下一个 **/
        rv.setViewVisibility(R.id.next, View.VISIBLE);
        Intent nextItemIntent = new Intent(context, WidgetService.class);
        nextItemIntent.setAction(CLICK_NEXT);
        PendingIntent nextItemPendingIntent = PendingIntent.getService(context, 0, nextItemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.next, nextItemPendingIntent);


        /** MT item **/
        Intent item1Intent = new Intent(context, WidgetService.class);
        item1Intent.setAction(CLICK_LIST_ITEM);
        // The mt_item click always carries the fixed code HSIS.AOI, which onReceive hands to
        // WidgetUtil.jumpToApp.
        item1Intent.putExtra("code", "HSIS.AOI");
        PendingIntent item1PendingIntent = PendingIntent.getService(context, 0, item1Intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.mt_item, item1PendingIntent);

        /** List ITEM **/
        Intent serviceIntent = new Intent(context, MyWidget4x1ServiceDark.class);
        // The grid's adapter service receives the whole array of this provider's widget ids.
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        rv.setRemoteAdapter(R.id.gridView1, serviceIntent);
        rv.setEmptyView(R.id.gridView1, R.id.empty_view);
        Intent itemIntent = new Intent(context, WidgetService.class);
        itemIntent.setAction(CLICK_LIST_ITEM);
        // Request code 1, as in the light widget: the mt_item intent has the same action, and
        // FLAG_UPDATE_CURRENT would replace its code extra.
        PendingIntent itemPendingIntent = PendingIntent.getService(context, 1, itemIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Grid items are clicked through this template; onReceive reads the code extra from the
        // intent a click delivers.
        rv.setPendingIntentTemplate(R.id.gridView1, itemPendingIntent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUtil.doOnReceive(context);
        // Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
        // the actions set by earlier broadcasts do not pile up on them.
        rv = null;
        // For update broadcasts the base class calls onUpdate here, and onUpdate rebuilds rv
        // through getInstance, so newViews below reads false after it.
        super.onReceive(context, intent);
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        // Every widget id of this provider; refreshes and data-change notices go to all of them.
        int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, Widget4x1ProviderDark.class));
        final boolean newViews = Widget4x1ProviderDark.rv == null;
        RemoteViews rv = getInstance(context);
        // Stored group index, or 0 when none has been written yet.
        int curIndex = readIndex(context);

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            isTurnOn = true;
        }

        if (intent.getAction().equals(CLICK_REFRESH)) {
            CommonUtils.setGAevent("Widget", "Widget_Refresh_4x1");
            getCodeStrAndData(context, curIndex, gm, appWidgetIds, rv);
        } else if (intent.getAction().equals(CLICK_NEXT)) {

            // Wraps at the last group: with three groups, index 2 goes back to 0, and any other
            // index steps up by one, e.g. 0 to 1.
            if (curIndex == combinCodes.length - 1) {
                curIndex = 0;
            } else {
                curIndex++;
            }
            // Saved before fetching, so later updates and clicks load the same group.
            writeIndex(context, curIndex);
            getCodeStrAndData(context, curIndex, gm, appWidgetIds, rv);

        } else if (intent.getAction().equals(CLICK_LIST_ITEM)) {
            String code = intent.getStringExtra("code");
            WidgetUtil.jumpToApp(context, code);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {//网络切换
            ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connect.getActiveNetworkInfo();
            // A fetch needs isTurnOn, sets hasRequest and clears isTurnOn, so later connectivity
            // changes skip it until another boot.
            if ((info != null && info.isConnected())) {
                if (!hasRequest) {
                    if (isTurnOn) {
                        hasRequest = true;
                        isTurnOn = false;
                        getCodeStrAndData(context, curIndex, gm, appWidgetIds, rv);
                    }
                }
            } else {
                hasRequest = false;
            }
        }

        // Click intents are attached when this broadcast's views are created, unless onUpdate
        // already built and set them up.
        if (newViews) {
            setClick(context, rv, appWidgetIds);
        }
    }

    /**
     * 网络请求数据
     */
    private void getCodeStrAndData(Context context, int curIndex, AppWidgetManager gm, int[] appWidgetIds, RemoteViews rv) {
        // No fetch is made when this provider has no widgets; otherwise the refresh state starts
        // before the request.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            WidgetUtil.startRefresh(gm, appWidgetIds, rv);
            getData(context, curIndex, gm, appWidgetIds, rv);
        }
    }

    private void getData(final Context context, final int curIndex, final AppWidgetManager gm,
                         final int appWidgetIds[], final RemoteViews rv) {
        // Joins the group's codes, each followed by a comma: group 0 gives "HSIS.HSI,HSIS.CEI,".
        // This string is sent as rtcode on the configured base URL.
        String combinCodeStr = "";
        for (String code : combinCodes[curIndex]) {
            combinCodeStr += code + ",";
        }
        RequestCommand.send4ListData(new WidgetListener() {

            @Override
            public void handleTimeAndData(List<String> codes, Map<String, Map<String, String>> resultMap, String timeStr) {
                MyWidget4x1ServiceDark.timeStr = timeStr;
                // HSIS.AOI only feeds the turnover text, from its field 37, and is taken out of
                // the listed codes. Without it the turnover text is empty.
                if (resultMap.containsKey("HSIS.AOI")) {
                    codes.remove("HSIS.AOI");
                    MyWidget4x1ServiceDark.turnoverStr = resultMap.get("HSIS.AOI").get("37");
                } else {
                    MyWidget4x1ServiceDark.turnoverStr = "";
                }
                // When HSI is present, its field 292 sets the shared market status used just
                // below, and HSI is dropped from the list.
                if (resultMap.containsKey("HSI")) {
                    FutureUtil.MARKET_STATUS = StringUtil.parseToInt(resultMap.get("HSI").get("292"));
                    codes.remove("HSI");
                }
                // Group 0 is shown as returned. The other groups hold one index code plus two
                // futures codes, and only one futures code is kept. When fewer than three codes
                // come back, the group's first two codes are listed instead.
                if (curIndex != 0) {
                    // For group 1, a list of [HSIS.HSI, FHSI1, FHS11] becomes [HSIS.HSI, FHSI1] in
                    // the day market and [HSIS.HSI, FHS11] otherwise.
                    if (codes != null && codes.size() > 2) {
                        // 日市保留第一个期货代码，否则保留第二个
                        if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET) codes.remove(2);
                        else codes.remove(1);
                    } else {
                        codes = new ArrayList<String>();
                        codes.add(combinCodes[curIndex][0]);
                        codes.add(combinCodes[curIndex][1]);
                    }
                }
                // The service's static fields are replaced before notifyAppWidgetViewDataChanged,
                // so the grid reloads from the new codes and data.
                MyWidget4x1ServiceDark.codes = codes;
                MyWidget4x1ServiceDark.resultMap = resultMap;
                gm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView1);
                WidgetUtil.endRefresh(gm, appWidgetIds, rv);
            }

            @Override
            public void handleNoData() {
                handleNoDataOrError(context, curIndex, gm, appWidgetIds, rv);
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handleNoDataOrError(context, curIndex, gm, appWidgetIds, rv);
            }


        }, WidgetUtil.getString(context, R.string.com_talrotia_widget_4x1) + "?rtcode=" + combinCodeStr, null);
    }

    /**
     * On empty or failed responses the grid falls back to the group's first two codes with an
     * empty data map, no turnover and the refresh string as time text. The refresh state then ends
     * as on success.
     */
    public void handleNoDataOrError(Context context, int curIndex, final AppWidgetManager gm, final int appWidgetIds[], final RemoteViews rv) {
        List<String> codes = new ArrayList<String>();
        codes.add(combinCodes[curIndex][0]);
        codes.add(combinCodes[curIndex][1]);
        MyWidget4x1ServiceDark.turnoverStr = "";
        MyWidget4x1ServiceDark.timeStr = CommonUtils.getString(R.string.com_talrotia_widget_refresh);
        MyWidget4x1ServiceDark.codes = codes;
        MyWidget4x1ServiceDark.resultMap = new HashMap<String, Map<String, String>>();
        gm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView1);
        WidgetUtil.endRefresh(gm, appWidgetIds, rv);
    }

    /**
     * 存储当前索引
     */
    private void writeIndex(Context context, int curIndex) {
        // prefs is cached on the instance by the first read or write; both open the same file
        // name.
        if (prefs == null)
            prefs = context.getSharedPreferences("com.talrotia.android.widget.MyConfigure.dark", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CUR_INDEX, curIndex);
        // commit writes synchronously, so the new index is stored before the fetch that follows.
        editor.commit();
    }

    /**
     * 读取当前索引
     */
    private int readIndex(Context context) {
        if (prefs == null)
            prefs = context.getSharedPreferences("com.talrotia.android.widget.MyConfigure.dark", Context.MODE_PRIVATE);
        return prefs.getInt(CUR_INDEX, 0);
    }

    public final String mPerfName = "com.talrotia.android.widget.MyConfigure.dark";
    /**
     * Key of the group index in the preferences file.
     */
    public final String CUR_INDEX = "currentIndex";
}
