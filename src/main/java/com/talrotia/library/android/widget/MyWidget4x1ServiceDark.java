/*
 * Dark twin of MyWidget4x1Service: a RemoteViewsService whose factory draws widget list rows from
 * its own static codes, resultMap, turnoverStr and timeStr. These fields are separate from the
 * light service's fields, so the dark widget's data must be set here. Rows are read from the
 * statics on every getViewAt call, so data must be in place before the host reloads the list. Code
 * rows go through WidgetUtil.updateIndexOrFutureData with true as the last argument, and the
 * turnover row uses a dark layout.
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

public class MyWidget4x1ServiceDark extends RemoteViewsService {
	public static List<String> codes = new ArrayList<String>();
	public final static String CODES = "codes";
	public final static String MAP = "resultMap";
	public static Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
	public static String turnoverStr;
	public static String timeStr;
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetFactory(getApplicationContext(), intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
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
			// Fixed at four: two code rows, a turnover row and a refresh-time row. A code row past
			// the end of codes returns null.
			return 4;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv = null;
			try {
				if (position < 2) {
					if(MyWidget4x1ServiceDark.codes!=null && MyWidget4x1ServiceDark.codes.size()>position){
						rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_future_item);
						String code=MyWidget4x1ServiceDark.codes.get(position);
						Map<String, String> map=MyWidget4x1ServiceDark.resultMap.get(code);
						WidgetUtil.updateIndexOrFutureData(mContext, code, map,rv,true);
						Intent fillInIntent = new Intent();
						fillInIntent.putExtra("code", code);
						rv.setOnClickFillInIntent(R.id.future_item, fillInIntent);
					}
				} else if (position == 2) {
					// This dark layout is the only layout that differs from the light service; the
					// code and refresh-time rows share their layouts.
					rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_mt_item_dark);
					rv.setTextViewText(R.id.mt_name, WidgetUtil.getName(mContext, "HSIS.AOI"));
					rv.setTextViewText(R.id.mt_turnover, MyWidget4x1ServiceDark.turnoverStr);
				} else if (position == 3) {
					rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_refresh_time);
					rv.setTextViewText(R.id.refresh_time, MyWidget4x1ServiceDark.timeStr);
				}
			} catch (Exception e) {
				// The exception is only logged, and the row is returned as far as it was built,
				// possibly null.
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
			// Three layouts appear among the rows: code item, turnover item and refresh time.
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
