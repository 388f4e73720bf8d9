/*
 * Supplies the rows of a RemoteViews list from shared static state. onGetViewFactory makes a
 * WidgetFactory, and the factory reads the codes, their result maps and the theme only through the
 * package-private accessors, so a subclass that overrides them feeds its own fields and colours
 * through the same factory. onDataSetChanged loads nothing, so the statics must already hold the
 * data when the list is refreshed.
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

/**
 * Rows of the 2x1 widget: one index a row, from the static fields that the provider fills
 * before it tells the list its data changed. The dark widget's service reads its own fields.
 */
public class MyWidget2x1Service extends RemoteViewsService {
	public static List<String> codes = new ArrayList<String>();
	public static Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();

	/**
	 * The factory calls this method and not the field, because a static field is bound to this
	 * class while the override returns the subclass's field of the same name.
	 */
	List<String> codes() {
		return codes;
	}

	Map<String, Map<String, String>> resultMap() {
		return resultMap;
	}

	boolean dark() {
		return false;
	}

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
			return codes() == null ? 0 : codes().size();
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv = null;
			try {
				// If the list shrank after getCount, get throws, and the catch prints it and
				// returns a null row.
				String code = codes().get(position);
				rv = new RemoteViews(mContext.getPackageName(), R.layout.com_talrotia_widget_index_item);
				WidgetUtil.updateIndexData(mContext, code, resultMap().get(code), rv, dark());
				Intent fillInIntent = new Intent();
				// The code extra is merged into the click intent template set on the list, so a
				// tap tells which index was chosen.
				fillInIntent.putExtra("code", code);
				rv.setOnClickFillInIntent(R.id.index_item, fillInIntent);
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
			return 1;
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
