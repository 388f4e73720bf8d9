/*
 * Runs a 2x1 home-screen widget. It builds the widget's RemoteViews, sends refresh-button and
 * list-item taps to WidgetService, and binds the list to MyWidget2x1Service. getData shows the
 * refresh state and requests list data for the codes in codeStr through
 * RequestCommand.send4ListData. It then hands the result to MyWidget2x1Service's static codes and
 * resultMap and tells the host to reload the list; on no data or an error it publishes an empty
 * map instead. onReceive handles refresh and item-tap actions, and after a boot it fetches once
 * when the network comes up.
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Widget2x1Provider extends AppWidgetProvider {
	/**
	 * The views of the broadcast being handled: onUpdate, onReceive and the fetch they start all
	 * set and push this one RemoteViews. onReceive starts each broadcast on new views.
	 */
	private static RemoteViews rv;
	/**
	 * Set by a boot broadcast and cleared by the next connected connectivity broadcast, which then
	 * fetches.
	 */
	private static boolean isTurnOn = false;
	private static boolean hasRequest = false;
	private final String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.2x1";
	private final String CLICK_LIST_ITEM = "com.talrotia.library.android.widget.click.list.item.2x1";
	/**
	 * Comma-separated codes, from which getData rebuilds codes before each request.
	 */
	String codeStr = "HSIS.HSI,HSIS.CEI,GLOBAL.SHCI";
	List<String> codes;
	private int layoutId = R.layout.com_talrotia_widget_2x1_ly;

	/**
	 * The app name is set only when the views are created, not when they are reused.
	 */
	private RemoteViews getInstance(Context context) {
		if (rv == null) {
			rv = new RemoteViews(context.getPackageName(), layoutId);
			rv.setTextViewText(R.id.app_name, WidgetUtil.getString(context, R.string.com_talrotia_app_name));
		}
		return rv;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// In an update broadcast, onReceive has just cleared rv, so this builds new views.
		RemoteViews rv = getInstance(context);
		setClick(context, rv, appWidgetIds);
		getData(context, appWidgetManager, appWidgetIds, rv);
		// The views are pushed at once in the refresh state that getData sets; the request's
		// callbacks push them again through WidgetUtil.endRefresh.
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
	}

	private void setClick(Context context, RemoteViews rv, int[] appWidgetIds) {
		//refresh
		Intent intent = new Intent(context, WidgetService.class);
		intent.setAction(CLICK_REFRESH);
		// Both service pending intents use request code 0; their different actions keep one from
		// replacing the other.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.refreshing_ly, pendingIntent);
		//listView
		Intent listViewIntent = new Intent(context, MyWidget2x1Service.class);
		listViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
		rv.setRemoteAdapter(R.id.listView1, listViewIntent);
		rv.setEmptyView(R.id.listView1, R.id.empty_view);
		Intent listItemClickIntent = new Intent(context, WidgetService.class);
		listItemClickIntent.setAction(CLICK_LIST_ITEM);
		PendingIntent pendingIntentTemplate = PendingIntent.getService(context, 0, listItemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(R.id.listView1, pendingIntentTemplate);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		WidgetUtil.doOnReceive(context);
		// Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
		// the actions set by earlier broadcasts do not pile up on them.
		rv = null;
		super.onReceive(context, intent);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, Widget2x1Provider.class));
		// This is read after super.onReceive, so views that onUpdate just built and wired do not
		// count as new.
		final boolean newViews = Widget2x1Provider.rv == null;
		final RemoteViews rv = getInstance(context);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			isTurnOn = true;
		}
		if (intent.getAction().equals(CLICK_REFRESH)) {
			CommonUtils.setGAevent("Widget","Widget_Refresh_2x1");
			getData(context, manager, appWidgetIds, rv);
		} else if (intent.getAction().equals(CLICK_LIST_ITEM)) {
			WidgetUtil.jumpToApp(context, intent.getStringExtra("code"));
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = mgr.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// Trace: boot sets isTurnOn. A connected broadcast then sets hasRequest, clears
				// isTurnOn and fetches. A later connected broadcast fetches nothing, because
				// isTurnOn stays false until the next boot.
				if (!hasRequest && isTurnOn) {
					hasRequest = true;
					isTurnOn = false;
					getData(context, manager, appWidgetIds, rv);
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
	 * 处理刷新时获取不到数据/服务器返回错误时的情况
	 * 
	 * 
	 * @param codeString
	 * @param manager 
	 * @param appWidgetIds 
	 * @param rv 
	 */
	final void handleNoDataOrError(Context context, String codeString, AppWidgetManager manager, int[] appWidgetIds, RemoteViews rv) {
		rv.setTextViewText(R.id.refresh_time, CommonUtils.getString(R.string.com_talrotia_widget_refresh));
		// The codes are still published, but with an empty map every code row gets a null map.
		MyWidget2x1Service.codes = codes;
		MyWidget2x1Service.resultMap = new HashMap<String, Map<String, String>>();
		manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView1);
		WidgetUtil.endRefresh(manager, appWidgetIds, rv);
	}

	private void getData(final Context context, final AppWidgetManager manager, final int[] appWidgetIds, final RemoteViews rv) {
		// With no placed widgets, nothing is requested and the refresh state is never started.
		if (appWidgetIds == null || appWidgetIds.length == 0) {
			return;
		}
		if (TextUtils.isEmpty(codeStr)) {
			// An empty codeStr is reset to the default, but this call still returns without a
			// request; only the next call fetches.
			codeStr = "HSIS.HSI,HSIS.CEI," + "GLOBAL.SHCI";
			return;
		}
		// Every callback path ends in WidgetUtil.endRefresh with these same views.
		WidgetUtil.startRefresh(manager, appWidgetIds, rv);
		codes = QuoteUtils.convertStringToList(codeStr, ",");
		RequestCommand.send4ListData(new WidgetListener() {
			
			@Override
			public void handleTimeAndData(List<String> codes, Map<String, Map<String, String>> resultMap, String timestamp) {
				// The codes parameter is not used; the list comes from the field that was filled
				// before the request.
				rv.setTextViewText(R.id.refresh_time, timestamp);
				MyWidget2x1Service.codes = Widget2x1Provider.this.codes;
				MyWidget2x1Service.resultMap = resultMap;
				// Makes the host call the list factory's onDataSetChanged and read its rows again
				// from the statics just set.
				manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView1);
				WidgetUtil.endRefresh(manager, appWidgetIds, rv);
			}

			@Override
			public void handleNoData() {
				handleNoDataOrError(context, codeStr, manager, appWidgetIds, rv);
			}
			
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				handleNoDataOrError(context, codeStr, manager, appWidgetIds, rv);
			}
		}, WidgetUtil.getString(context, R.string.com_talrotia_widget_2x1), null);
	
	}
}
