/*
 * Fills the rows of a widget list from static fields that other code sets: codes, resultMap,
 * turnoverStr and timeStr. The host gets a WidgetFactory from onGetViewFactory, then calls
 * getCount and getViewAt for each row. The factory keeps no data of its own and reads the statics
 * on every call, so new values show only after the host reloads the list. Code rows are drawn by
 * WidgetUtil.updateIndexOrFutureData with false as its last argument.
 */
package com.talrotia.library.android.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talrotia.library.android.mq.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWidget4x1Service extends RemoteViewsService {
	/**
	 * Only entries 0 and 1 are ever shown, and any further codes are ignored.
	 */
	public static List<String> codes = new ArrayList<String>();
	public final static String CODES = "codes";
	public final static String MAP = "resultMap";
	/**
	 * Keyed by code; a code with no entry passes a null map to WidgetUtil.updateIndexOrFutureData.
	 */
	public static Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
	public static String turnoverStr;
	public static String timeStr;
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetFactory(getApplicationContext(), intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}

	public class WidgetFactory implements RemoteViewsFactory {
		
		private Context mContext;
		
		public WidgetFactory(Context mContext, Intent intent) {
			super();
			this.mContext = mContext;
		}

		@Override
		public void onCreate() {
		}

		@Override
		public void onDataSetChanged() {
		}

		@Override
		public void onDestroy() {
		}

		@Override
		public int getCount() {
			// Rows 0–1 show codes, row 2 shows turnover and row 3 the refresh time, so the count
			// is always 4. A code row without a code comes back null.
			return 4;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv = null;
			try {
				if (position < 2) {
					// With codes holding one entry, position 0 gets a row and position 1 stays
					// null.
					if(MyWidget4x1Service.codes!=null && MyWidget4x1Service.codes.size()>position){
						rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_future_item);
						String code=MyWidget4x1Service.codes.get(position);
						Map<String, String> map=MyWidget4x1Service.resultMap.get(code);
						WidgetUtil.updateIndexOrFutureData(mContext, code, map,rv,false);
						Intent fillInIntent = new Intent();
						// The host merges this into the list's pending intent template, so a tap
						// carries the row's code.
						fillInIntent.putExtra("code", code);
						rv.setOnClickFillInIntent(R.id.future_item, fillInIntent);
					}
				} else if (position == 2) {
					rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_mt_item);
					rv.setTextViewText(R.id.mt_name, WidgetUtil.getName(mContext, "HSIS.AOI"));
					rv.setTextViewText(R.id.mt_turnover, MyWidget4x1Service.turnoverStr);
				} else if (position == 3) {
					rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_refresh_time);
					rv.setTextViewText(R.id.refresh_time, MyWidget4x1Service.timeStr);
				}
			} catch (Exception e) {
				// The exception is only logged, and rv is returned as far as it was built, which
				// may be null.
				e.printStackTrace();
			}
			return rv;
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

	}

}
