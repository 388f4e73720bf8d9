/*
 * Builds the rows of a RemoteViews list from a subclass's static state. Each subclass supplies the
 * codes, the result maps, the refresh text and the theme through the four abstract accessors, and
 * the shared WidgetFactory lays them out. The row count is the code count plus one trailing
 * refresh-time row, and getViewAt picks one of three layouts by position. onDataSetChanged loads
 * nothing, so the statics must already hold the data.
 */
package com.talrotia.library.android.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talrotia.library.android.mq.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the 4x2 and 4x3 widgets, from the static fields that the provider fills in the
 * subclass before it tells the list its data changed: the index future first, then the
 * watch-list stocks, then the refresh time.
 */
abstract class WidgetFutureListService extends RemoteViewsService {
	abstract List<String> codes();

	abstract Map<String, Map<String, String>> resultMap();

	abstract String timeStr();

	abstract boolean dark();

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetFactory(getApplicationContext());
	}

	public class WidgetFactory implements RemoteViewsFactory {

		private Context mContext;

		public WidgetFactory(Context mContext) {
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
			// The extra row is the refresh time, so a null list still yields one row. With 3 codes
			// the count is 4: future, two stocks, time.
			return (codes() == null ? 0 : codes().size()) + 1;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv = null;
			try {
				// Checked before the code lookup, so with no codes position 0 is the time row and
				// no future row is built.
				if (position == getCount() - 1) {
					rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_refresh_time);
					rv.setTextViewText(R.id.refresh_time, timeStr());
					return rv;
				}
				String code = codes().get(position);
				Map<String, String> map = resultMap().get(code);
				Intent fillInIntent = new Intent();
				fillInIntent.putExtra("code", code);
				if (position == 0) {
					rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_future_item);
					WidgetUtil.updateIndexOrFutureData(mContext, code, map, rv, dark());
					rv.setOnClickFillInIntent(R.id.future_item, fillInIntent);
				} else {
					rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_index_item);
					WidgetUtil.updateStockData(mContext, code, map, rv, dark());
					rv.setOnClickFillInIntent(R.id.index_item, fillInIntent);
				}
			} catch (Exception e) {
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
			// One type for each of the future, index and refresh-time layouts.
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
