/*
 * Drives a 4x3 home-screen widget that shows a quote list for the user's recent codes and one
 * real-time news headline. Every update and broadcast edits one static RemoteViews: onUpdate or
 * onReceive creates it, setClick wires its taps to WidgetService, and getRecentListData sends two
 * requests whose callbacks write into it. The quote callback stores the code list, result map and
 * time in static fields of MyWidget4x3Service and then notifies the list, so that service reads
 * them. A boot flag and a request flag let the first connected network change after boot fetch
 * data once.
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

import com.talrotia.library.android.formatter.NewsFormatter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.future.FutureUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Widget4x3Provider extends AppWidgetProvider {
    /**
     * Each action names one tap target. setClick puts them on the intents and onReceive compares
     * against them, so a change must be made in both places.
     */
    private final String CLICK_RECENT_ITEM = "com.talrotia.library.android.widget.click.recent.list.item.4x3";
    private final String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.4x3";
    private final String CLICK_LIST_ITEM = "com.talrotia.library.android.widget.click.list.item.4x3";
    private final String CLICK_NEWS="com.talrotia.library.android.widget.click.news.4x3";
    private final String CLICK_EDIT="com.talrotia.library.android.widget.click.edit.4x3";

    private int layoutId = R.layout.com_talrotia_widget_4x3_ly;
    /**
     * Holds the code list last handed to MyWidget4x3Service. The quote callback and
     * handleNoDataOrError replace it whole.
     */
    public static List<String> mCodes = new ArrayList<String>();
    /**
     * BOOT_COMPLETED sets isTurnOn, and the fetch it triggers clears it. hasRequest blocks a
     * second fetch while the network stays up and is cleared when it drops. Both are static, so
     * they last only as long as the process.
     */
    private static boolean isTurnOn,hasRequest;
    private static RemoteViews rv;

    /**
     * The RemoteViews is static, so onUpdate, onReceive and the callbacks of one broadcast edit the
     * same object; onReceive starts each broadcast on new views. The app name is set when they are
     * built.
     */
    private RemoteViews getInstance(Context context) {
        if(rv == null) {
            rv = new RemoteViews(context.getPackageName(), layoutId);
            rv.setTextViewText(R.id.app_name, WidgetUtil.getString(context,R.string.com_talrotia_app_name));
        }
        return rv;
    }


    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // super.onReceive passes update broadcasts here right after onReceive clears rv, so an
        // update always starts from fresh views.
        RemoteViews views = getInstance(context);
        setClick(context, views, appWidgetIds);
        getRecentListData(context, appWidgetManager, appWidgetIds, views);
        // Pushes the click intents and the no-data panel at once. The news callback pushes this
        // same object again when its response arrives.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * set click listener for all the widget component
     */
    private void setClick(Context context, RemoteViews views, int[] appWidgetIds) {
        //Define refresh click
        Intent refreshIntent = new Intent(context, WidgetService.class);
        refreshIntent.setAction(CLICK_REFRESH);
        // All these PendingIntents share request code 0 but differ in action, so the system keeps
        // them apart. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        PendingIntent refreshPending = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.refreshing_ly, refreshPending);

        //Define edit click
        Intent editIntent = new Intent(context, WidgetService.class);
        editIntent.setAction(CLICK_EDIT);
        PendingIntent editPending= PendingIntent.getService(context, 0, editIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.click_edit, editPending);

        //Define recent search list and Pending
        Intent listIntent = new Intent(context, MyWidget4x3Service.class);
        // The quote callback and handleNoDataOrError bind this same adapter again after they store
        // new data.
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        views.setRemoteAdapter(R.id.recent_search_list, listIntent);
        views.setEmptyView(R.id.recent_search_list, R.id.empty_view);

        Intent listItemClickIntent = new Intent(context, WidgetService.class);
        listItemClickIntent.setAction(CLICK_RECENT_ITEM);
        // Template for row taps. Each row's fill-in intent is merged into it, and onReceive reads
        // a "code" extra for this action.
        PendingIntent pendingTemplate = PendingIntent.getService(context, 0, listItemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.recent_search_list, pendingTemplate);

        //Define news Click
        Intent newsClick = new Intent(context, WidgetService.class);
        newsClick.setAction(CLICK_NEWS);
        PendingIntent newsPending = PendingIntent.getService(context,0,newsClick, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.news_ly,newsPending);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUtil.doOnReceive(context);
        // Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
        // the actions set by earlier broadcasts do not pile up on them.
        rv = null;
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The ids of all placed instances of this provider, not only those named in the broadcast.
        // Every step below updates them together.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x3Provider.class));

        // Read before getInstance, so it tells whether super.onReceive, through onUpdate, already
        // created this broadcast's views.
        final boolean newViews = Widget4x3Provider.rv == null;
        RemoteViews views = getInstance(context);

        // Only records the boot. The fetch waits for a connected CONNECTIVITY_ACTION below.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            isTurnOn = true;
        }

        if (intent.getAction().equals(CLICK_REFRESH)) {
            CommonUtils.setGAevent("Widget", "Widget_Refresh_4x3");
            refresh(context, appWidgetManager, appWidgetIds, views);
        } else if (intent.getAction().equals(CLICK_RECENT_ITEM)) {
            // Row taps pass the tapped row's code. The news and edit taps pass fixed keys to the
            // same jumpToApp.
            WidgetUtil.jumpToApp(context, intent.getStringExtra("code"));

        } else if (intent.getAction().equals(CLICK_NEWS)) {
            WidgetUtil.jumpToApp(context, "news");

        }else if (intent.getAction().equals(CLICK_EDIT)) {
            WidgetUtil.jumpToApp(context, "edit");

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Example: boot sets isTurnOn. A connected change then fetches, sets hasRequest
                // and clears isTurnOn. Later connected changes do nothing, and a disconnect only
                // resets hasRequest, so no further fetch starts here until another boot.
                if (!hasRequest && isTurnOn) {
                    hasRequest = true;
                    isTurnOn = false;
                    getRecentListData(context, appWidgetManager, appWidgetIds, views);
                }
            } else {
                hasRequest = false;
            }
        }
        // Click intents are attached when this broadcast's views are created, unless onUpdate
        // already built and set them up.
        if (newViews) {
            setClick(context, views, appWidgetIds);
        }

    }

    /**
     * request the data for update the widget
     */
    private void refresh(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews views) {
        // With no placed widgets there is nothing to update, so neither the refresh state nor the
        // requests start.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            WidgetUtil.startRefresh(appWidgetManager, appWidgetIds, views);
            getRecentListData(context, appWidgetManager, appWidgetIds, views);
        }
    }

    private void getRecentListData(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews views) {
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            // Loads WidgetUtil.recentCodes. The URL, the no-data check and both fallback lists
            // read it.
            WidgetUtil.initRecentCodes(context);
            // This string resource gives the base address of the quote request, and the query is
            // appended to it below.
            String action = WidgetUtil.getString(context, R.string.com_talrotia_widget_4x2);
            String codes = QuoteUtils.convertToString(WidgetUtil.recentCodes);
            // With no recent codes the no-data panel is shown and filled in; otherwise it is
            // hidden. The request below is sent either way.
            if (WidgetUtil.recentCodes == null || WidgetUtil.recentCodes.size() == 0) {
                views.setViewVisibility(R.id.no_data, View.VISIBLE);
                views.setTextViewText(R.id.no_watchlist_data, WidgetUtil.getString(context, R.string.com_talrotia_widget_no_watchlist));
                views.setTextViewText(R.id.click_edit, Html.fromHtml("<u>" + WidgetUtil.getString(context, R.string.com_talrotia_widget_click) + "</u>"));

                // Only when the language setting is "eng" does the add text get a leading space.
                if(!"eng".equals(SettingHelper.getLang())) {
                    views.setTextViewText(R.id.add_watchlist, WidgetUtil.getString(context, R.string.com_talrotia_widget_add));
                }else{
                    views.setTextViewText(R.id.add_watchlist, " "+WidgetUtil.getString(context, R.string.com_talrotia_widget_add));
                }


            } else {
                views.setViewVisibility(R.id.no_data, View.GONE);
            }


            String url = action + "?rtcode=" + codes;


            // Both callbacks write into the same views and the MyWidget4x3Service statics. An
            // empty result and a network error both end in handleNoDataOrError.
            RequestCommand.send4ListData(new WidgetListener() {
                @Override
                public void handleTimeAndData(List<String> codes, final Map<String, Map<String, String>> resultMap, final String timeStr) {
                    // Codes returned in resultMap as HSIS.AOI or HSI are dropped from the
                    // displayed list. Before HSI is dropped, its field "292" sets the shared
                    // market status that is tested next.
                    if(resultMap.containsKey("HSIS.AOI")){
                        codes.remove("HSIS.AOI");
                    }
                    if (resultMap.containsKey("HSI")) {
                        FutureUtil.MARKET_STATUS = StringUtil.parseToInt(resultMap.get("HSI").get("292"));
                        codes.remove("HSI");
                    }
                    // The first code is dropped, then one more depending on market status.
                    // Example: [A, B, C, D] in the day market becomes [B, C, D], then [B, D];
                    // otherwise it becomes [B, C, D], then [C, D].
                    if (codes != null && codes.size() > 0) {
                        codes.remove(0);
                        if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET) {
                            if (codes.size() > 1) {
                                codes.remove(1);
                            }
                        } else if (codes.size() > 0) {
                            codes.remove(0);
                        }
                    } else {
                        // An empty list falls back to FHSI1 followed by the recent codes, the same
                        // list that handleNoDataOrError builds.
                        codes = new ArrayList<String>();
                        codes.add("FHSI1");
                        codes.addAll(WidgetUtil.recentCodes);
                    }
                    // These statics are set before the list is notified, so the reload triggered
                    // below reads this response's data.
                    MyWidget4x3Service.timeStr = timeStr;
                    MyWidget4x3Service.codes = codes;
                    mCodes = codes;
                    MyWidget4x3Service.resultMap = resultMap;


                    Intent intent = new Intent(context, MyWidget4x3Service.class);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
                    views.setRemoteAdapter(R.id.recent_search_list, intent);
                    views.setEmptyView(R.id.recent_search_list, R.id.empty_view);
                    // Asks the list of each widget instance to reload its rows from the statics
                    // set above.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
                    WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, views);
                }

                @Override
                public void handleNoData() {
                    handleNoDataOrError(context, appWidgetManager, appWidgetIds, views);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    handleNoDataOrError(context, appWidgetManager, appWidgetIds, views);

                }
            }, url, null);

            //RT News


            String lang = "EN";
            //lang=  0;繁體 1;简体  2:英文;
            if (SettingHelper.checkLan(SettingHelper.TC)) {
                // Picks the news language from the app's language checks: traditional, then
                // simplified, otherwise English.
                lang = "TC";
            } else if (SettingHelper.checkLan(SettingHelper.SC)) {
                lang = "SC";
            } else {
                lang = "EN";
            }
            String url_news = CommonUtils.getString(R.string.com_talrotia_news_url);
            // limitno=1 asks for a single headline, the only one the widget shows.
            final String params_news = "?lang=" + lang + "&section=REALTIME&packagecd=IQ&limitno=1&isrestricted=" + CommonUtils.getIsRestricted();
            // The title is set before the request is sent, so it reaches the screen with whichever
            // push comes first.
            views.setTextViewText(R.id.news_title, WidgetUtil.getString(context, R.string.com_talrotia_widget_rt_news));

            // No error listener is passed, so this code acts only on successful news responses.
            RequestCommand.send4StringData(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ArrayList<HashMap<String, Object>> dataList = NewsFormatter.getHeadline(response);
                    // With no headline, none is set, so the widget keeps the headline and time it
                    // shows, but the update is still pushed.
                    if(dataList.size()>0) {
                        HashMap<String, Object> map = dataList.get(0);
                        views.setTextViewText(R.id.news_headline, (String)map.get("headline"));
                        views.setTextViewText(R.id.news_time, (String)map.get("newsdate"));
                    }
                    appWidgetManager.updateAppWidget(appWidgetIds, views);
                }
            }, null, url_news + params_news, "");
        }

    }

    /**
     * handle error response or no data response
     */
    final void handleNoDataOrError(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews views) {
        // Fallback list: FHSI1 first, then the recent codes in stored order. It is paired with an
        // empty result map and the refresh string as the time.
        List<String> list = new ArrayList<String>();
        list.add("FHSI1");
        list.addAll(WidgetUtil.recentCodes);
        MyWidget4x3Service.timeStr = CommonUtils.getString(R.string.com_talrotia_widget_refresh);
        MyWidget4x3Service.codes = list;
        mCodes = list;
        MyWidget4x3Service.resultMap = new HashMap<String, Map<String, String>>();


        Intent intent = new Intent(context, MyWidget4x3Service.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        views.setRemoteAdapter(R.id.recent_search_list, intent);
        views.setEmptyView(R.id.recent_search_list, R.id.empty_view);
        // Same rebinding and reload as the success path, so the list reads these fallback statics.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
        WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, views);
    }

}
