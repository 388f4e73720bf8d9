/*
 * Drives a dark-themed 4x2 home-screen widget that shows a list of quote codes with their data and
 * a refresh time. Both onUpdate and onReceive work on the one static RemoteViews that getInstance
 * returns. setClick wires the refresh, edit and list-item taps to WidgetService and binds the list
 * to MyWidget4x2ServiceDark, while getRecentListData toggles the no-data panel and asks
 * RequestCommand for data. The response callback, or the fallback in handleNoDataOrError, writes
 * the code list, result map and time text into MyWidget4x2ServiceDark's static fields, then tells
 * the list to reload so its adapter reads them.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Widget4x2ProviderDark extends AppWidgetProvider {
    /**
     * Actions of the click intents built in setClick; onReceive compares incoming actions against
     * these same strings, so both sides must stay identical.
     */
    final private String CLICK_EDIT = "com.talrotia.library.android.widget.click.edit.4x2";
    final private String CLICK_RECENT_ITEM = "com.talrotia.library.android.widget.click.recent.list.item.4x2";
    final private String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.4x2";
    /**
     * Static, so that onUpdate and onReceive of one broadcast share one RemoteViews, which serves
     * every widget id. onReceive starts each broadcast on new views.
     */
    private static RemoteViews rv;
    /**
     * Set once a post-boot fetch has been sent on a live network, and cleared when a connectivity
     * broadcast reports no connection; static, so it lasts as long as the process.
     */
    private static boolean hasRequest = false;
    /**
     * Set in the constructor and read only when getInstance creates new views.
     */
    private int layoutId;
    /**
     * Armed by a boot broadcast and cleared by the first post-boot fetch.
     */
    private static boolean isTurnOn = false;

    public Widget4x2ProviderDark() {
        layoutId = R.layout.com_talrotia_widget_4x2_ly_dark;
    }

    /**
     * Creates the shared views lazily, applying the refresh-time color and app name once per
     * creation; later calls return the same object until onReceive clears it.
     */
    private RemoteViews getInstance(Context context) {
        if (rv == null) {
            rv = new RemoteViews(context.getPackageName(), layoutId);
            rv.setTextColor(R.id.refresh_time, WidgetUtil.getColor(context, R.color.com_talrotia_widget_refresh_time_dark));
            rv.setTextViewText(R.id.app_name, WidgetUtil.getString(context, R.string.com_talrotia_app_name));
        }
        return rv;
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Click intents and the no-data state are put on rv before updateAppWidget pushes it. The
        // data request answers later, and its callback updates the widget through
        // notifyAppWidgetViewDataChanged and endRefresh rather than through this push.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RemoteViews rv = getInstance(context);
        setClick(context,rv, appWidgetIds);
        getRecentListData(context, appWidgetManager, appWidgetIds, rv);
        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }

    private void setClick(Context context, RemoteViews rv, int[] appWidgetIds) {
        Intent intent = new Intent(context, WidgetService.class);
        intent.setAction(CLICK_REFRESH);
        // All three PendingIntents use request code 0 but differ by action, so the system keeps
        // them apart; FLAG_UPDATE_CURRENT replaces the extras of an existing one with this
        // intent's extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.refreshing_ly, pendingIntent);

        Intent intent2 = new Intent(context, WidgetService.class);
        intent2.setAction(CLICK_EDIT);
        PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.click_edit, pendingIntent2);

        // List rows come from MyWidget4x2ServiceDark, which gets the widget ids as an extra; while
        // its adapter is empty the system shows empty_view instead.
        Intent intent1 = new Intent(context, MyWidget4x2ServiceDark.class);
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
        rv.setRemoteAdapter(R.id.recent_search_list, intent1);
        rv.setEmptyView(R.id.recent_search_list, R.id.empty_view);

        Intent intent3 = new Intent(context, WidgetService.class);
        intent3.setAction(CLICK_RECENT_ITEM);
        PendingIntent pendingIntent3 = PendingIntent.getService(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        // Collection rows cannot carry their own PendingIntents, so each row's fill-in intent is
        // merged into this template.
        rv.setPendingIntentTemplate(R.id.recent_search_list, pendingIntent3);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUtil.doOnReceive(context);
        // Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
        // the actions set by earlier broadcasts do not pile up on them.
        rv = null;
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x2ProviderDark.class));
        final boolean newViews = Widget4x2ProviderDark.rv == null;
        RemoteViews rv = getInstance(context);
        // Boot only arms isTurnOn; the fetch itself waits for a connectivity broadcast that
        // reports a connected network.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            isTurnOn = true;
        }
        if (intent.getAction().equals(CLICK_REFRESH)) {
            CommonUtils.setGAevent("Widget", "Widget_Refresh_4x2");
            refresh(context, appWidgetManager, appWidgetIds, rv);
        } else if (intent.getAction().equals(CLICK_RECENT_ITEM)) {
            // The code extra picks which entry the app opens; the edit tap passes the literal edit
            // instead.
            String code = intent.getStringExtra("code");
            WidgetUtil.jumpToApp(context, code);
        } else if (intent.getAction().equals(CLICK_EDIT)) {
            WidgetUtil.jumpToApp(context, "edit");
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnected()) {
                // Fetches at most once per boot: the first connected broadcast after boot sends
                // the request and clears isTurnOn, so later reconnects do nothing until another
                // boot broadcast arrives, even though a disconnect clears hasRequest.
                if (!hasRequest && isTurnOn) {
                    hasRequest = true;
                    isTurnOn = false;
                    getRecentListData(context, appWidgetManager, appWidgetIds, rv);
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

    private void refresh(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews rv) {
        // With no placed widgets there is nothing to update, so neither the refresh state nor a
        // request is started.
        if (null == appWidgetIds || appWidgetIds.length == 0) {
            return;
        }
        // Each of the three callbacks of the request calls endRefresh, so the refresh state
        // started here is closed whether data, no data or an error comes back.
        WidgetUtil.startRefresh(appWidgetManager, appWidgetIds, rv);
        getRecentListData(context, appWidgetManager, appWidgetIds, rv);
    }

    private void getRecentListData(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews rv) {
        if (null == appWidgetIds || appWidgetIds.length == 0) {
            return;
        }
        // recentCodes is loaded first because the rtcode string, the empty check and both fallback
        // lists read it.
        WidgetUtil.initRecentCodes(context);
        String url = WidgetUtil.getString(context, R.string.com_talrotia_widget_4x2);
        String recentCodesStr = QuoteUtils.convertToString(WidgetUtil.recentCodes);
        // With no saved codes the panel shows its prompt and an underlined click_edit link; the
        // request is still sent, so the list can fill with whatever the server returns.
        if (WidgetUtil.recentCodes == null || WidgetUtil.recentCodes.size() == 0) {
            rv.setViewVisibility(R.id.no_data, View.VISIBLE);
            rv.setTextViewText(R.id.no_watchlist_data, WidgetUtil.getString(context, R.string.com_talrotia_widget_no_watchlist));
            rv.setTextColor(R.id.add_watchlist, WidgetUtil.getColor(context, R.color.com_talrotia_white));
            rv.setTextColor(R.id.no_watchlist_data, WidgetUtil.getColor(context, R.color.com_talrotia_white));
            rv.setTextViewText(R.id.click_edit, Html.fromHtml("<u>" + WidgetUtil.getString(context, R.string.com_talrotia_widget_click) + "</u>"));
            // For language eng the add text gets a leading space; every other language uses the
            // plain string.
            if (!"eng".equals(SettingHelper.getLang())){
                rv.setTextViewText(R.id.add_watchlist, WidgetUtil.getString(context, R.string.com_talrotia_widget_add));
            } else {
                rv.setTextViewText(R.id.add_watchlist, " " + WidgetUtil.getString(context, R.string.com_talrotia_widget_add));
            }
        } else {
            rv.setViewVisibility(R.id.no_data, View.GONE);
        }
        // The saved codes go to the server as the rtcode query parameter appended to the URL from
        // resources.
        RequestCommand.send4ListData(new WidgetListener() {
            @Override
            public void handleTimeAndData(List<String> l, Map<String, Map<String, String>> map, String timeStr) {
                List<String> codes = l;
                // HSIS.AOI is removed from the list; the HSI entry is removed too, after its 292
                // field sets the global MARKET_STATUS that the trimming below checks.
                if (map.containsKey("HSIS.AOI")) {
                    codes.remove("HSIS.AOI");
                }
                if (map.containsKey("HSI")) {
                    FutureUtil.MARKET_STATUS = StringUtil.parseToInt(map.get("HSI").get("292"));
                    codes.remove("HSI");
                }
                if (codes != null && codes.size() > 0) {
                    // drop one of the leading future codes depending on the market session
                    codes.remove(0);
                    if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET){
                        // After the first removal this drops what was originally the third code,
                        // so the day market keeps the second code. Otherwise the second removal at
                        // index 0 keeps the third. Example: [A,B,C,D] becomes [B,D] in the day
                        // market and [C,D] otherwise. A shorter list loses only what it has.
                        if (codes.size() > 1) {
                            codes.remove(1);
                        }
                    } else if (codes.size() > 0) {
                        codes.remove(0);
                    }
                } else {
                    // An empty server list falls back to FHSI1 followed by the saved codes, the
                    // same list that handleNoDataOrError builds.
                    codes = new ArrayList<>();
                    codes.add("FHSI1");
                    codes.addAll(WidgetUtil.recentCodes);
                }
                // The list adapter reads these static fields when the list reloads, so all of them
                // are set before notifyAppWidgetViewDataChanged.
                MyWidget4x2ServiceDark.timeStr = timeStr;
                MyWidget4x2ServiceDark.codes.clear();
                MyWidget4x2ServiceDark.codes = codes;
                MyWidget4x2ServiceDark.resultMap = map;
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
                WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, rv);
            }

            @Override
            public void handleNoData() {
                    handleNoDataOrError(context, appWidgetManager, appWidgetIds, rv);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleNoDataOrError(context, appWidgetManager, appWidgetIds, rv);
            }
        }, url + "?rtcode=" + recentCodesStr, null);
    }

    /**
     * Fallback for an empty or failed response: the list shows FHSI1 and the saved codes with an
     * empty result map, and the time label shows the refresh string instead of a server time.
     */
    final void handleNoDataOrError(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews rv) {
        List<String> codes = new ArrayList<>();
        codes.add("FHSI1");
        codes.addAll(WidgetUtil.recentCodes);
        MyWidget4x2ServiceDark.timeStr = CommonUtils.getString(R.string.com_talrotia_widget_refresh);
        MyWidget4x2ServiceDark.codes.clear();
        MyWidget4x2ServiceDark.codes = codes;
        MyWidget4x2ServiceDark.resultMap = new HashMap<>();
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
        WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, rv);
    }

}
