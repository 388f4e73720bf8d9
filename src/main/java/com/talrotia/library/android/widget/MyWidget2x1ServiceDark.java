package com.talrotia.library.android.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the 2x1 dark widget: one index a row, from the static fields that the provider fills
 * before it tells the list its data changed.
 */
public class MyWidget2x1ServiceDark extends MyWidget2x1Service {
	public static List<String> codes = new ArrayList<String>();
	public static Map<String, Map<String, String>> resultMap = new HashMap<String, Map<String, String>>();

	@Override
	List<String> codes() {
		return codes;
	}

	@Override
	Map<String, Map<String, String>> resultMap() {
		return resultMap;
	}

	@Override
	boolean dark() {
		return true;
	}
}
