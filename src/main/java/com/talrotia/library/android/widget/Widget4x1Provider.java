/*
 * Drives a 4x1 home-screen widget that shows a grid of quotes for one of the three code groups in
 * combinCodes, plus a turnover line. The chosen group index is kept in SharedPreferences: the next
 * button advances it, and each fetch reads it. As in the dark 2x1 widget, one static RemoteViews
 * is rebuilt for each broadcast, and getCodeStrAndData marks the refresh and then calls getData.
 * The response callback trims the returned codes and passes them, the time and the turnover string
 * to static fields of MyWidget4x1Service, then reloads the grid. isTurnOn and hasRequest allow one
 * fetch on the first connected network after boot.
 */
package com.talrotia.library.android.widget;

import android.annotation.SuppressLint;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class Widget4x1Provider extends AppWidgetProvider {

	private final String CLICK_REFRESH = "com.talrotia.library.android.widget.click.refresh.4x1";
	private final String CLICK_NEXT = "com.talrotia.library.android.widget.click.next.4x1";
	private final String CLICK_LIST_ITEM = "com.talrotia.library.android.widget.click.list.item.4x1";
	/**
	 * Three groups of codes. Group 0 keeps every returned grid code, while groups 1 and 2 list
	 * three codes, of which the callback shows two.
	 */
	String[][] combinCodes = { { "HSIS.HSI", "HSIS.CEI" }, { "HSIS.HSI", "FHSI1", "FHS11" }, { "HSIS.CEI", "FHHI1", "FHH11" } };
	private int layoutId = R.layout.com_talrotia_widget_4x1_ly;
	/**
	 * Static so that onUpdate and onReceive of one broadcast share the views; onReceive clears it
	 * at the start of each broadcast.
	 */
	private static RemoteViews rv;
	/**
	 * Opened lazily by readIndex or writeIndex on first use in this instance.
	 */
	private SharedPreferences prefs;
	private List<String> codes = new ArrayList<String>();
	public final String mPerfName = "com.talrotia.android.widget.MyConfigure";
	public final String CUR_INDEX = "currentIndex";
	/**
	 * Set on boot and cleared by the first connected-network fetch, as in the 2x1 provider.
	 */
	private static boolean isTurnOn;
	/**
	 * Blocks repeat fetches while connected; a broadcast without an active connection clears it.
	 */
	private static boolean hasRequest;

	/**
	 * Sets the app name only when it creates views; a non-null rv is returned unchanged.
	 */
	private RemoteViews getInstance(Context context) {
		if (rv == null) {
			rv = new RemoteViews(context.getPackageName(), layoutId);
			rv.setTextViewText(R.id.app_name, WidgetUtil.getString(context, R.string.com_talrotia_app_name));
		}
		return rv;
	}

	@Override
	public void onUpdate(Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final RemoteViews rv = getInstance(context);
		setClick(context, rv, appWidgetIds);
		// readIndex falls back to group 0 when nothing is stored.
		getCodeStrAndData(context, readIndex(context), appWidgetManager, appWidgetIds, rv);
		appWidgetManager.updateAppWidget(appWidgetIds, rv);
	}

	private void setClick(Context context, final RemoteViews rv, final int[] appWidgetIds) {
		Intent intent2 = new Intent(context, WidgetService.class);
		intent2.setAction(CLICK_REFRESH);
		PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.refreshing_ly, pendingIntent2);
		// The next button is made visible here, so it shows only on views that went through
		// setClick.
		rv.setViewVisibility(R.id.next, View.VISIBLE);
		Intent intent = new Intent(context, WidgetService.class);
		intent.setAction(CLICK_NEXT);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.next, pendingIntent);

		// 设置点击AAOI按钮的事件
		Intent intent3 = new Intent(context, WidgetService.class);
		intent3.setAction(CLICK_LIST_ITEM);
		// This click opens the app on the fixed code HSIS.AOI, the same key the callback uses for
		// the turnover line.
		intent3.putExtra("code", "HSIS.AOI");
		PendingIntent pendingIntent3 = PendingIntent.getService(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.mt_item, pendingIntent3);

		Intent intentAdapter = new Intent(context, MyWidget4x1Service.class);
		intentAdapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds); // 传入Appwidget更新的id
		rv.setRemoteAdapter(R.id.gridView1, intentAdapter);
		rv.setEmptyView(R.id.gridView1, R.id.empty_view);

		Intent intent4 = new Intent(context, WidgetService.class);
		intent4.setAction(CLICK_LIST_ITEM);
		// Request code 1, as in the dark widget: intent3 has the same action, and
		// FLAG_UPDATE_CURRENT would replace its code extra.
		PendingIntent pendingIntent4 = PendingIntent.getService(context, 1, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(R.id.gridView1, pendingIntent4);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WidgetUtil.doOnReceive(context);
		// Each broadcast starts on new views (for an update broadcast, onUpdate builds them), so
		// the actions set by earlier broadcasts do not pile up on them.
		rv = null;
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, Widget4x1Provider.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		final boolean newViews = Widget4x1Provider.rv == null;
		RemoteViews rv = getInstance(context);
		// Read on every broadcast, even those that do not fetch.
		int currentIndex = readIndex(context);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			isTurnOn = true;
		if (intent.getAction().equals(CLICK_REFRESH)) {
			CommonUtils.setGAevent("Widget", "Widget_Refresh_4x1");
			getCodeStrAndData(context, currentIndex, appWidgetManager, appWidgetIds, rv);
		} else if (intent.getAction().equals(CLICK_NEXT)) {
			// Wraps around: with three groups, index 2 goes back to 0, and any other index rises
			// by one.
			if (currentIndex == combinCodes.length - 1)
				currentIndex = 0;
			else
				currentIndex++;
			// Stored before the fetch, so later onUpdate calls and refreshes use the new group.
			writeIndex(context, currentIndex);
			getCodeStrAndData(context, currentIndex, appWidgetManager, appWidgetIds, rv);
		} else if (intent.getAction().equals(CLICK_LIST_ITEM)) {
			WidgetUtil.jumpToApp(context, intent.getStringExtra("code"));
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
			if (activeInfo != null && activeInfo.isConnected()) {
				if (!hasRequest && isTurnOn) {
					hasRequest = true;
					isTurnOn = false;
					getCodeStrAndData(context, currentIndex, appWidgetManager, appWidgetIds, rv);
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
	 * Returns without a request or refresh state when no widget of this provider is placed.
	 */
	private void getCodeStrAndData(final Context context, final int index, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews rv) {
		if (appWidgetIds == null || appWidgetIds.length == 0)
			return;
		WidgetUtil.startRefresh(appWidgetManager, appWidgetIds, rv);
		getData(context, index, appWidgetManager, appWidgetIds, rv);
	}

	private void getData(final Context context, final int index, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final RemoteViews rv) {
		// Builds the rtcode query by joining the group's codes, each followed by a comma. Group 0
		// gives HSIS.HSI,HSIS.CEI, which is appended after ?rtcode=.
		String codesStr = "";

		// index must be 0 to 2. readIndex returns whatever is stored, and CLICK_NEXT keeps it in
		// that range.
		String[] strings = combinCodes[index];
		for (String code : strings)
			codesStr += code + ",";
		RequestCommand.send4ListData(new WidgetListener() {

			@Override
			public void handleTimeAndData(List<String> newCodes, Map<String, Map<String, String>> resultMap, String timeStr) {
				MyWidget4x1Service.timeStr = timeStr;
				// The HSIS.AOI entry feeds only the turnover line. It is taken out of the grid
				// codes, and its field 37 becomes turnoverStr, which is empty when the entry is
				// absent.
				if (resultMap.containsKey("HSIS.AOI")) {
					newCodes.remove("HSIS.AOI");
					MyWidget4x1Service.turnoverStr = resultMap.get("HSIS.AOI").get("37");
				} else
					MyWidget4x1Service.turnoverStr = "";
				// The HSI entry sets FutureUtil.MARKET_STATUS from its field 292 and is also taken
				// out of the grid codes.
				if (resultMap.containsKey("HSI")) {
					FutureUtil.MARKET_STATUS = StringUtil.parseToInt(resultMap.get("HSI").get("292"));
					newCodes.remove("HSI");
				}
				// For groups 1 and 2, three codes are cut to two: for a list [a, b, c], the day
				// market keeps [a, b] and any other status keeps [a, c].
				if (index != 0) {
					if (newCodes != null && newCodes.size() > 2) {
						if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET)
							newCodes.remove(2);
						else
							newCodes.remove(1);
					} else {
						// When fewer than three codes come back, the group's first two codes are
						// shown, as in handleNoDataOrError, with the data of those that came back.
						newCodes = new ArrayList<String>();
						newCodes.add(combinCodes[index][0]);
						newCodes.add(combinCodes[index][1]);
					}
				}
				// The service fields are set before the notify, so the grid reload reads this
				// response.
				MyWidget4x1Service.codes = newCodes;
				MyWidget4x1Service.resultMap = resultMap;
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView1);
				WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, rv);
			}

			@Override
			public void handleNoData() {
				handleNoDataOrError(context, index, appWidgetManager, appWidgetIds, rv);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handleNoDataOrError(context, index, appWidgetManager, appWidgetIds, rv);
			}
		}, WidgetUtil.getString(context, R.string.com_talrotia_widget_4x1) + "?rtcode=" + codesStr, null);
	}

	/**
	 * Shows the group's first two codes with empty data, no turnover and the refresh string in the
	 * time slot, then ends the refresh as the success path does.
	 */
	public void handleNoDataOrError(Context context, int index, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews rv) {
		List<String> list = new ArrayList<String>();
		list.add(combinCodes[index][0]);
		list.add(combinCodes[index][1]);
		MyWidget4x1Service.turnoverStr = "";
		MyWidget4x1Service.timeStr = CommonUtils.getString(R.string.com_talrotia_widget_refresh);
		MyWidget4x1Service.codes = list;
		MyWidget4x1Service.resultMap = new HashMap<String, Map<String, String>>();
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridView1);
		WidgetUtil.endRefresh(appWidgetManager, appWidgetIds, rv);
	}

	/**
	 * commit writes synchronously, so the new index is stored before the fetch starts.
	 */
	private void writeIndex(Context context, int index) {
		if (prefs == null)
			prefs = context.getSharedPreferences(mPerfName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(CUR_INDEX, index);
		editor.commit();
	}

	/**
	 * Returns 0 when no index has been stored yet.
	 */
	private int readIndex(Context context) {
		if (prefs == null)
			prefs = context.getSharedPreferences(mPerfName, Context.MODE_PRIVATE);
		return prefs.getInt(CUR_INDEX, 0);
	}
}
