/*
 * Runs a dark-themed home-screen widget that shows a quote list and one realtime news headline.
 * onUpdate and onReceive share one RemoteViews per broadcast. They wire its buttons and list
 * template to WidgetService, then call getRecentListData, which sends a quote request and a news
 * request. The quote result, or the fallback used on no data or error, is written into static
 * fields of MyWidget4x3ServiceDark and into mCodes before the list is told its data changed, so
 * the list reads state that this class sets. Static flags let the first connected network change
 * after boot start one fetch.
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

public class Widget4x3ProviderDark extends AppWidgetProvider {
	/**
	 * These action strings tell apart the pending intents built in setClick and pick the branch in
	 * onReceive. All those intents use request code 0, so only their differing actions keep them
	 * from replacing one another.
	 */
	private final String CLICK_RECENT_ITEM = "com.talrotia.library.android.widget.click.recent.list.item.4x3";
	private final String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.4x3";
	private final String CLICK_LIST_ITEM = "com.talrotia.library.android.widget.click.list.item.4x3";
	private final String CLICK_NEWS = "com.talrotia.library.android.widget.click.news.4x3";
	private final String CLICK_EDIT = "com.talrotia.library.android.widget.click.edit.4x3";
	private static RemoteViews rv;
	/**
	 * Public copy of the codes last handed to the list. Each quote callback or fallback replaces
	 * it with the same list object it gives to MyWidget4x3ServiceDark.codes.
	 */
	public static List<String> mCodes = new ArrayList<String>();
	/**
	 * Set on boot and cleared once the connectivity branch starts its fetch, so that branch
	 * fetches at most once per boot.
	 */
	private static boolean isTurnOn;
	/**
	 * Set when that fetch starts and cleared whenever the network reports no active connection.
	 */
	private static boolean hasRequest;
	private int layoutId =  R.layout.com_talrotia_widget_4x3_ly_dark;

	/**
	 * Builds the RemoteViews once per broadcast (onReceive starts each broadcast on new views),
	 * with the text colour and app name set only then. Later calls in the broadcast return the
	 * same object whatever context they pass, so its updates edit one view set.
	 */
	private RemoteViews getInstance(Context context) {
		if (rv == null) {
			rv = new RemoteViews(context.getPackageName(), layoutId);
			rv.setTextColor(R.id.refresh_time, WidgetUtil.getColor(context, R.color.com_talrotia_widget_refresh_time_dark));
			rv.setTextViewText(R.id.app_name, WidgetUtil.getString(context,R.string.com_talrotia_app_name));
		}
		return rv;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Click intents are set before the fetch so the views pushed at the end of this method
		// already carry them. The request callbacks later update this same views object again.
		RemoteViews rv = getInstance(context);
		setClick(context, rv, appWidgetIds);
		getRecentListData(context, appWidgetManager, appWidgetIds, rv);
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
	}

	/**
	 * Attaches the refresh, edit, news and list-row actions and binds the list to
	 * MyWidget4x3ServiceDark. FLAG_UPDATE_CURRENT keeps one PendingIntent per action and updates
	 * its extras on each call.
	 */
	private void setClick(Context context, RemoteViews rv, int[] appWidgetIds) {
		// refresh
		Intent intentSync = new Intent(context, WidgetService.class);
		intentSync.setAction(CLICK_REFRESH);
		PendingIntent pendingIntentSync = PendingIntent.getService(context, 0, intentSync, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.refreshing_ly, pendingIntentSync);
		// edit
		Intent editIntentSync = new Intent(context, WidgetService.class);
		editIntentSync.setAction(CLICK_EDIT);
		PendingIntent editPendingIntentSync = PendingIntent.getService(context, 0, editIntentSync, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.click_edit, editPendingIntentSync);
		// list get data
		Intent intentList = new Intent(context, MyWidget4x3ServiceDark.class);
		intentList.putExtra("appWidgetId", appWidgetIds);
		rv.setRemoteAdapter(R.id.recent_search_list, intentList);
		rv.setEmptyView(R.id.recent_search_list, R.id.empty_view);
		// list item
		Intent intentClickList = new Intent(context, WidgetService.class);
		intentClickList.setAction(CLICK_RECENT_ITEM);
		PendingIntent pendingIntentClickList = PendingIntent.getService(context, 0, intentClickList, PendingIntent.FLAG_UPDATE_CURRENT);
		// The template lets each list row add its own fill-in extras; for this action onReceive
		// reads the row's "code" extra.
		rv.setPendingIntentTemplate(R.id.recent_search_list, pendingIntentClickList);
		// news
		Intent intentNews = new Intent(context, WidgetService.class);
		intentNews.setAction(CLICK_NEWS);
		PendingIntent pendingIntentNews = PendingIntent.getService(context, 0, intentNews, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.news_ly, pendingIntentNews);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WidgetUtil.doOnReceive(context);
		// Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
		// the actions set by earlier broadcasts do not pile up on them.
		rv = null;
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context, Widget4x3ProviderDark.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		// For an update broadcast, super.onReceive runs onUpdate, which fills the static field and
		// sets clicks, so this is false. For any other action the field is still null here, so
		// this is true.
		final boolean newViews = Widget4x3ProviderDark.rv == null;
		RemoteViews rv = getInstance(context);
		// boot complete
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// Only marks the boot; the fetch waits for the next connected CONNECTIVITY_CHANGE
			// handled below.
			isTurnOn = true;
		}

		// update refresh
		else if (intent.getAction().equals(CLICK_REFRESH)) {
			CommonUtils.setGAevent("Widget","Widget_Refresh_4x3");
			refresh(context, appWidgetManager, appWidgetIds, rv);

		}
		// update list item click
		else if (intent.getAction().equals(CLICK_RECENT_ITEM)) {
			WidgetUtil.jumpToApp(context, intent.getStringExtra("code"));

		}
		// update news click
		else if (intent.getAction().equals(CLICK_NEWS)) {
			WidgetUtil.jumpToApp(context, "news");
		}
		// update edit click
		else if (intent.getAction().equals(CLICK_EDIT)) {
			WidgetUtil.jumpToApp(context, "edit");
		}
		// connectivity change
		else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Example: boot followed by two connected events gives one fetch. A disconnect then
			// clears hasRequest, but isTurnOn is already false, so a later reconnect does not
			// fetch again until the next boot.
			if (networkInfo == null || !networkInfo.isConnected()) {
				hasRequest = false;
			} else if (!hasRequest && isTurnOn) {
				hasRequest = true;
				isTurnOn = false;
				getRecentListData(context, appWidgetManager, appWidgetIds, rv);
			}
		}
		// Click intents are attached when this broadcast's views are created, unless onUpdate
		// already built and set them up.
		if (newViews) {
			setClick(context, rv, appWidgetIds);
		}
	}

	private void refresh(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews rv) {
		// With no placed widgets, neither the refresh indicator nor the request is started.
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		WidgetUtil.startRefresh(appWidgetManager, appWidgetIds, rv);
		getRecentListData(context, appWidgetManager, appWidgetIds, rv);

	}

	/**
	 * get recent list data and the latest news headline
	 *
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetIds
	 * @param views
	 */
	private void getRecentListData(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews views) {
		// No placed widgets means nothing to update, so neither the quote request nor the news
		// request is sent.
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		// initRecentCodes fills WidgetUtil.recentCodes, which both the request URL below and the
		// fallback lists read.
		WidgetUtil.initRecentCodes(context);
		String path = WidgetUtil.getString(context, R.string.com_talrotia_widget_4x2);
		String codes = QuoteUtils.convertToString(WidgetUtil.recentCodes);
		if (WidgetUtil.recentCodes != null && WidgetUtil.recentCodes.size() != 0) {
			// With saved codes the placeholder is hidden. Otherwise it is shown with white text
			// and an underlined edit prompt, and the quote request is still sent.
			views.setViewVisibility(R.id.no_data, View.GONE);
		} else {
			// set blank data
			views.setViewVisibility(R.id.no_data, View.VISIBLE);
			views.setTextViewText(R.id.no_watchlist_data,
					WidgetUtil.getString(context, R.string.com_talrotia_widget_no_watchlist));
			views.setTextColor(R.id.add_watchlist, WidgetUtil.getColor(context, R.color.com_talrotia_white));
			views.setTextColor(R.id.no_watchlist_data, WidgetUtil.getColor(context, R.color.com_talrotia_white));
			views.setTextViewText(R.id.click_edit, Html.fromHtml("<u>" + WidgetUtil.getString(context, R.string.com_talrotia_widget_click) + "</u>"));
			// Outside English the add label is set as is; in English it gets a leading space.
			if (!"eng".equals(SettingHelper.getLang()))
				views.setTextViewText(R.id.add_watchlist, WidgetUtil.getString(context, R.string.com_talrotia_widget_add));
			else
				views.setTextViewText(R.id.add_watchlist, " " + WidgetUtil.getString(context, R.string.com_talrotia_widget_add));
		}

		RequestCommand.send4ListData(new WidgetListener() {
			@Override
			public void handleTimeAndData(List<String> codes, Map<String, Map<String, String>> resultMap, String timeStr) {
				// The AOI and HSI rows stay in resultMap but leave the visible code list. HSI's
				// tag "292" sets the shared market status, which the trimming below reads.
				if (resultMap.containsKey("HSIS.AOI")) {
					codes.remove("HSIS.AOI");
				}
				if (resultMap.containsKey("HSI")) {
					FutureUtil.MARKET_STATUS = StringUtil.parseToInt(resultMap.get("HSI").get("292"));
					codes.remove("HSI");
				}
				// If nothing is left, the list falls back to FHSI1 followed by the saved codes,
				// without trimming.
				if (codes == null || codes.size() <= 0) {
					codes = new ArrayList<String>();
					codes.add("FHSI1");
					codes.addAll(WidgetUtil.recentCodes);
				} else {
					// drop the leading entry and one of the future entries, depending on market status
					codes.remove(0);
					// Example: with codes [A, B, C, D], a day market drops A then C, leaving [B,
					// D]; any other status drops A then B, leaving [C, D].
					if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET) {
						if (codes.size() > 1) codes.remove(1);
					} else if (codes.size() > 0) codes.remove(0);
				}
				// These statics are set before notifyAppWidgetViewDataChanged so the list reads
				// the new codes, map and time when it reloads.
				MyWidget4x3ServiceDark.timeStr = timeStr;
				MyWidget4x3ServiceDark.codes = codes;
				mCodes = codes;
				MyWidget4x3ServiceDark.resultMap = resultMap;
				Intent intent = new Intent(context, MyWidget4x3ServiceDark.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
				views.setRemoteAdapter(R.id.recent_search_list, intent);
				views.setEmptyView(R.id.recent_search_list, R.id.empty_view);
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
				WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, views);
			}

			@Override
			public void handleNoData() {
				handleNoDataOrError(context, appWidgetManager, appWidgetIds, views);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				handleNoDataOrError(context, appWidgetManager, appWidgetIds, views);
			}
		}, path + "?rtcode=" + codes, null);
		// get news data
		String lang;
		// The news language follows the app setting, falling back to EN for anything but TC or SC.
		// limitno=1 asks for a single headline.
		if(SettingHelper.checkLan(SettingHelper.TC))
		 lang = "TC";
		else if(SettingHelper.checkLan(SettingHelper.SC))
		 lang = "SC";
		else lang = "EN";
		path = CommonUtils.getString(R.string.com_talrotia_news_url);
		String options = "?lang=" + lang + "&section=REALTIME&packagecd=IQ&limitno=1&isrestricted="+CommonUtils.getIsRestricted();
		// The title is set before the request returns and goes out with the next push of these
		// views.
		views.setTextViewText(R.id.news_title, WidgetUtil.getString(context, R.string.com_talrotia_widget_rt_news));
		RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
				ArrayList<HashMap<String, Object>> entries = NewsFormatter.getHeadline(s);
				// An empty headline list sets none, so the widget keeps the headline and time it
				// shows, but the views are still pushed.
				if(entries.size()>0){
					Map<String, Object> data = entries.get(0);
					views.setTextViewText(R.id.news_headline, (String)data.get("headline"));
					views.setTextViewText(R.id.news_time, (String)data.get("newsdate"));
				}
				appWidgetManager.updateAppWidget(appWidgetIds, views);
            }
        }, null, path + options, "");
	}
	/**
	 * Shared by the no-data path and the network-error path. It shows FHSI1 followed by the saved
	 * codes with an empty result map, so rows carry no quote values. The time text is the refresh
	 * label with no time appended.
	 */
	final void handleNoDataOrError(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews views) {
		List<String> codes = new ArrayList<String>();
		codes.add("FHSI1");
		codes.addAll(WidgetUtil.recentCodes);
		MyWidget4x3ServiceDark.timeStr = CommonUtils.getString(R.string.com_talrotia_widget_refresh);
		MyWidget4x3ServiceDark.codes = codes;
		mCodes = codes;
		MyWidget4x3ServiceDark.resultMap  = new HashMap<String, Map<String, String>>();
		Intent intent = new Intent(context, MyWidget4x3ServiceDark.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
		views.setRemoteAdapter(R.id.recent_search_list, intent);
		views.setEmptyView(R.id.recent_search_list, R.id.empty_view);
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.recent_search_list);
		WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, views);
	}
}
