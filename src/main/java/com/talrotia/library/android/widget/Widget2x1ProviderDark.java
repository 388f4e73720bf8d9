/*
 * Drives a dark-themed home-screen widget that lists quotes for the codes in codeStr. onUpdate and
 * onReceive share one static RemoteViews per broadcast. On it they attach the refresh click, the
 * list adapter and the list-item click template, and they start a fetch through
 * RequestCommand.send4ListData. The fetch callbacks pass the codes and the result map to static
 * fields of MyWidget2x1ServiceDark, then ask the manager to reload the list so its adapter reads
 * them. The static flags isTurnOn and hasRequest let the first connected-network broadcast after
 * boot trigger one fetch.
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
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Widget2x1ProviderDark extends AppWidgetProvider {
	private final String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.2x1";
	private final String CLICK_LIST_ITEM = "com.talrotia.library.android.widget.click.list.item.2x1";
	/**
	 * Comma-separated codes to request; getData splits it into codes, so the default gives three
	 * entries. If it is empty, getData restores this default and skips that one request.
	 */
	String codeStr = "HSIS.HSI,HSIS.CEI,GLOBAL.SHCI";
	/**
	 * Set by getData before each request and read by the callbacks, which pass it to the list
	 * service rather than the code list in the response.
	 */
	List<String> codes;
	private int layoutId = R.layout.com_talrotia_widget_2x1_ly_dark;
	/**
	 * Static, so onUpdate and onReceive of one broadcast share the views they build. onReceive
	 * starts each broadcast on new views.
	 */
	private static RemoteViews rv;
	/**
	 * Set by a boot-completed broadcast and cleared when the first connected-network broadcast
	 * starts a fetch, so that fetch happens once per boot.
	 */
	private static boolean isTurnOn;
	/**
	 * True once a connected-network fetch has started; a broadcast without an active connection
	 * clears it.
	 */
	private static boolean hasRequest;

	/**
	 * Builds the views only when the static rv is null, setting the refresh-time color and the app
	 * name once; later calls in the same broadcast return the same object.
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
	public void onUpdate(Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final RemoteViews rv = getInstance(context);
		// Intents are attached before the fetch and before updateAppWidget, so the first push
		// already has working clicks; the fetch callbacks change this same rv later.
		setClick(context, rv, appWidgetIds);
		getData(context, appWidgetManager, appWidgetIds, rv);
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
	}

	/**
	 * Both service PendingIntents use request code 0 but differ by action, so they stay separate.
	 * List-item clicks arrive with action CLICK_LIST_ITEM, and onReceive reads their code extra.
	 */
	private void setClick(Context context, final RemoteViews rv, final int[] appWidgetIds) {
		Intent intent2 = new Intent(context, WidgetService.class);
		intent2.setAction(CLICK_REFRESH);
		PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.refreshing_ly, pendingIntent2);

		Intent intentAdapter = new Intent(context, MyWidget2x1ServiceDark.class);
		intentAdapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds); // 传入Appwidget更新的id
		rv.setRemoteAdapter(R.id.listView1, intentAdapter);
		rv.setEmptyView(R.id.listView1, R.id.empty_view);

		Intent intent3 = new Intent(context, WidgetService.class);
		intent3.setAction(CLICK_LIST_ITEM);
		PendingIntent pendingIntent3 = PendingIntent.getService(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(R.id.listView1, pendingIntent3);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WidgetUtil.doOnReceive(context);
		// Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
		// the actions set by earlier broadcasts do not pile up on them.
		rv = null;
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, Widget2x1ProviderDark.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		// Read before getInstance, which would fill the static field. It is true only when
		// onUpdate did not build views for this broadcast.
		final boolean newViews = Widget2x1ProviderDark.rv == null;
		RemoteViews rv = getInstance(context);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			isTurnOn = true;
		if (intent.getAction().equals(CLICK_REFRESH)) {
			CommonUtils.setGAevent("Widget", "Widget_Refresh_2x1");
			getData(context, appWidgetManager, appWidgetIds, rv);
		} else if (intent.getAction().equals(CLICK_LIST_ITEM)) {
			WidgetUtil.jumpToApp(context, intent.getStringExtra("code"));
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
			if (activeInfo != null && activeInfo.isConnected()) {
				// Example: after boot, the first connected broadcast fetches. A second connected
				// broadcast does nothing, and a disconnected one clears hasRequest, but isTurnOn
				// stays false, so there are no more fetches until the next boot.
				if (!hasRequest && isTurnOn) {
					hasRequest = true;
					isTurnOn = false;
					getData(context, appWidgetManager, appWidgetIds, rv);
				}
			} else
				hasRequest = false;
		}
		// Click intents are attached when this broadcast's views are created, unless onUpdate
		// already built and set them up.
		if (newViews) {
			setClick(context, rv, appWidgetIds);
		}
	}

	/**
	 * Shared by the no-data and error paths. It shows the refresh string in place of the time and
	 * gives the list service the requested codes with an empty result map, so the list reloads
	 * with no data.
	 */
	final void handleNoDataOrError(Context context, String urlPath, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews rv){
		rv.setTextViewText(R.id.refresh_time, CommonUtils.getString(R.string.com_talrotia_widget_refresh));
		MyWidget2x1ServiceDark.codes = codes;
		MyWidget2x1ServiceDark.resultMap = new HashMap<String, Map<String, String>>();
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView1);
		WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, rv);
	}
	private void getData(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews rv) {
		// No widgets placed means no request and no refresh state.
		if (appWidgetIds == null || appWidgetIds.length == 0)
			return;
		if (TextUtils.isEmpty(codeStr)) {
			codeStr = "HSIS.HSI,HSIS.CEI,GLOBAL.SHCI";
			return;
		}
		// startRefresh comes first, and each of the three callbacks ends with endRefresh.
		WidgetUtil.startRefresh(appWidgetManager, appWidgetIds, rv);
		codes = QuoteUtils.convertStringToList(codeStr, ",");
		RequestCommand.send4ListData(new WidgetListener() {

			@Override
			public void handleTimeAndData(List<String> newCodes, Map<String, Map<String, String>> resultMap, String timeStr) {
				rv.setTextViewText(R.id.refresh_time, timeStr);
				MyWidget2x1ServiceDark.codes = codes;
				MyWidget2x1ServiceDark.resultMap = resultMap;
				// The service fields are set before the notify, so the reload reads this response.
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView1);
				WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, rv);
			}

			@Override
			public void handleNoData() {
				handleNoDataOrError(context, codeStr, appWidgetManager, appWidgetIds, rv);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handleNoDataOrError(context, codeStr, appWidgetManager, appWidgetIds, rv);
			}
		}, WidgetUtil.getString(context, R.string.com_talrotia_widget_2x1), null);
	}
}
