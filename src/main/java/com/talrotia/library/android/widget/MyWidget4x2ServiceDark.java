package com.talrotia.library.android.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the 4x2 dark widget, from the static fields that the provider fills before it tells
 * the list its data changed.
 */
public class MyWidget4x2ServiceDark extends WidgetFutureListService {
	public static List<String> codes = new ArrayList<String>();
	public static Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();
	public static String timeStr;

	@Override
	List<String> codes() {
		return codes;
	}

	@Override
	Map<String, Map<String, String>> resultMap() {
		return resultMap;
	}

	@Override
	String timeStr() {
		return timeStr;
	}

	@Override
	boolean dark() {
		return true;
	}
}
