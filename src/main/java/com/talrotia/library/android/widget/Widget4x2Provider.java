/*
 * Runs a 4x2 home-screen widget that lists quotes for the user's recent codes, with clicks to
 * refresh, edit the list or open an item. onUpdate and onReceive build or reuse one shared
 * RemoteViews, attach its click intents and request data through getRecentListData. The request's
 * callbacks trim the returned code list and store codes, data map and time text in static fields
 * of MyWidget4x2Service. They then tell the list its data changed and end the refresh state. When
 * there are no recent codes, a no-data panel with an edit link is shown. Static flags let the
 * first connected network after boot trigger one fetch.
 */
package com.talrotia.library.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.future.FutureUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Widget4x2Provider extends AppWidgetProvider {
    /**
     * These action strings are set on the click intents in setClick and matched again in
     * onReceive, so both places must keep the same values.
     */
    private final String CLICK_RECENT_ITEM = "com.talrotia.library.android.widget.click.recent.list.item.4x2";
    private final String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.4x2"; //刷新
    private final String CLICK_EDIT = "com.talrotia.library.android.widget.click.edit.4x2"; //edit
    /**
     * Static so that onUpdate and onReceive of one broadcast share one RemoteViews, with its app
     * name set when it is built. onReceive starts each broadcast on new views.
     */
    private static RemoteViews rv = null;
    /**
     * Set on BOOT_COMPLETED and cleared when the first connected network change after it sends a
     * fetch.
     */
    private static boolean isTurnOn;
    /**
     * True once that post-boot fetch has been sent; a change to a disconnected state resets it to
     * false.
     */
    private static boolean hasRequest;
    private int layoutId = R.layout.com_talrotia_widget_4x2_ly;

    /**
     * 获取RemoteViews实例
     *
     * @param context Context
     */
    private RemoteViews getInstance(Context context) {
        // Runs once per broadcast, because onReceive clears rv before anything else.
        if (rv == null) {
            rv = new RemoteViews(context.getPackageName(),layoutId);
            rv.setTextViewText(R.id.app_name, WidgetUtil.getString(context, R.string.com_talrotia_app_name));
        }
        return rv;
    }

    /**
     * Builds the views, attaches clicks, sends the recent-list request and pushes the views at
     * once; the fetched data reaches the list later through the request's callbacks.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RemoteViews rv = getInstance(context);
        setClick(context, rv, appWidgetIds);

        getRecentListData(context, appWidgetManager, appWidgetIds, rv);

        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }


    /**
     * Refresh, edit and the item template all use request code 0 but each has its own action, so
     * they stay distinct PendingIntents.
     */
    private void setClick(Context context, RemoteViews rv, int[] appWidgetIds) {
        /** 刷新图片 **/
        Intent refreshIntent = new Intent(context, WidgetService.class);
        refreshIntent.setAction(CLICK_REFRESH);
        PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refreshing_ly, refreshPendingIntent);

        /** 点击edit**/
        Intent editWatchListIntent = new Intent(context, WidgetService.class);
        editWatchListIntent.setAction(CLICK_EDIT);
        PendingIntent editWatchListPendingIntent = PendingIntent.getService(
                context, 0, editWatchListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.click_edit, editWatchListPendingIntent);

        /** LIST ITEM **/
        Intent serviceIntent = new Intent(context, MyWidget4x2Service.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        rv.setRemoteAdapter(R.id.recent_search_list, serviceIntent);
        rv.setEmptyView(R.id.recent_search_list, R.id.empty_view);
        Intent itemIntent = new Intent(context, WidgetService.class);
        itemIntent.setAction(CLICK_RECENT_ITEM);
        PendingIntent itemPendingIntent = PendingIntent.getService(context, 0, itemIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Items are clicked through this template; onReceive reads the code extra of the intent a
        // click delivers.
        rv.setPendingIntentTemplate(R.id.recent_search_list, itemPendingIntent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUtil.doOnReceive(context);
        // Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
        // the actions set by earlier broadcasts do not pile up on them.
        rv = null;
        // For update broadcasts the base class calls onUpdate here, and onUpdate rebuilds rv, so
        // newViews below reads false after it.
        super.onReceive(context, intent);
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context,Widget4x2Provider.class));
        final boolean newViews = Widget4x2Provider.rv == null;
        RemoteViews rv = getInstance(context);

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            isTurnOn = true;
        }

        if (intent.getAction().equals(CLICK_REFRESH)) {
            CommonUtils.setGAevent("Widget", "Widget_Refresh_4x2");
            refresh(context, gm, appWidgetIds, rv);
        } else if (intent.getAction().equals(CLICK_RECENT_ITEM)) {
            String code = intent.getStringExtra("code");
            WidgetUtil.jumpToApp(context, code);
        } else if (intent.getAction().equals(CLICK_EDIT)) {
            // The edit click opens the app with the literal code "edit".
            WidgetUtil.jumpToApp(context, "edit");
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {//网络切换
                ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connect.getActiveNetworkInfo();
                if ((info != null && info.isConnected())) {
                    if (!hasRequest) {
                        // A fetch needs isTurnOn and then clears it, so only one fetch runs per
                        // boot. The request here goes straight to getRecentListData without the
                        // startRefresh that refresh does first.
                        if (isTurnOn) {
                            hasRequest = true;
                            isTurnOn = false;
                            getRecentListData(context, gm, appWidgetIds, rv);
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
     * Starts the refresh state and then fetches; it does neither when this provider has no
     * widgets.
     */
    private void refresh(Context context, AppWidgetManager gm, int[] appWidgetIds, RemoteViews rv) {
        if ( appWidgetIds != null && appWidgetIds.length != 0) {
            WidgetUtil.startRefresh(gm,appWidgetIds,rv);
            getRecentListData(context, gm, appWidgetIds, rv);
        }
    }

    private void getRecentListData(final Context context, final AppWidgetManager gm,
                                   final int appWidgetIds[], final RemoteViews rv) {
        if ( appWidgetIds == null || appWidgetIds.length == 0)
            return;

        // Called before WidgetUtil.recentCodes is read below, both for the URL and for the empty
        // check.
        WidgetUtil.initRecentCodes(context);
        String baseUrl = WidgetUtil.getString(context, R.string.com_talrotia_widget_4x2);
        String recentCodes = QuoteUtils.convertToString(WidgetUtil.recentCodes);

        // With no recent codes, the no-data panel shows its message, an underlined edit link and
        // the add text. The request is still sent.
        if (WidgetUtil.recentCodes== null || WidgetUtil.recentCodes.size() == 0) {
            rv.setViewVisibility(R.id.no_data,View.VISIBLE);
            rv.setTextViewText(R.id.no_watchlist_data,WidgetUtil.getString(context,R.string.com_talrotia_widget_no_watchlist));
            rv.setTextViewText(R.id.click_edit,Html.fromHtml("<u>" + WidgetUtil.getString(context,R.string.com_talrotia_widget_click) + "</u>"));
            // Only the "eng" language setting gets a leading space before the add text.
            if(!"eng".equals(SettingHelper.getLang())) {
                rv.setTextViewText(R.id.add_watchlist,WidgetUtil.getString(context,R.string.com_talrotia_widget_add));
            } else {
                rv.setTextViewText(R.id.add_watchlist," " + WidgetUtil.getString(context,R.string.com_talrotia_widget_add));
            }
        } else {
            rv.setViewVisibility(R.id.no_data,View.GONE);
        }

        RequestCommand.send4ListData(new WidgetListener() {

            @Override
            public void handleTimeAndData(List<String> codes, Map<String, Map<String, String>> resultMap, String timeStr) {
                if (resultMap.containsKey("HSIS.AOI"))
                    codes.remove("HSIS.AOI");
                if(resultMap.containsKey("HSI")) {
                    FutureUtil.MARKET_STATUS = StringUtil.parseToInt(resultMap.get("HSI").get("292"));
                    codes.remove("HSI");
                }
                // After HSIS.AOI and HSI are gone, the first entry is dropped and one of the next
                // two is kept by market status. For example, [a, b, c, d] becomes [b, c, d]; a day
                // market then gives [b, d], otherwise [c, d]. A shorter list loses what it has.
                if (codes!=null && codes.size()>0) {
                    codes.remove(0);
                    if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET) {
                        if (codes.size() > 1) codes.remove(1);
                    } else if (codes.size() > 0) codes.remove(0);
                } else {
                    // A null or empty list falls back to FHSI1 followed by the recent codes, the
                    // same list handleNoDataOrError uses.
                    codes = new ArrayList<String>();
                    codes.add("FHSI1");
                    codes.addAll(WidgetUtil.recentCodes);
                }

                MyWidget4x2Service.timeStr = timeStr;
                // The list object the service held is emptied before the field points to the new
                // list.
                MyWidget4x2Service.codes.clear();
                MyWidget4x2Service.codes = codes;
                MyWidget4x2Service.resultMap = resultMap;
                gm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
                WidgetUtil.endRefresh(gm, appWidgetIds, rv);
            }

            @Override
            public void handleNoData() {
                handleNoDataOrError(context, gm, appWidgetIds, rv);
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handleNoDataOrError(context, gm, appWidgetIds, rv);
            }


        }, baseUrl + "?rtcode=" + recentCodes, null);
    }

    /**
     * On empty or failed responses the list shows FHSI1 and the recent codes with an empty data
     * map and the refresh string as time text. The refresh state then ends as on success.
     */
    final void handleNoDataOrError(Context context, AppWidgetManager gm, int[] appWidgetIds, RemoteViews rv) {
        List<String> codes = new ArrayList<String>();
        codes.add("FHSI1");
        codes.addAll(WidgetUtil.recentCodes);
        MyWidget4x2Service.timeStr = CommonUtils.getString(R.string.com_talrotia_widget_refresh);
        MyWidget4x2Service.codes.clear();
        MyWidget4x2Service.codes = codes;
        MyWidget4x2Service.resultMap = new HashMap<String, Map<String, String>>();
        gm.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
        WidgetUtil.endRefresh(gm,appWidgetIds,rv);
    }
}
