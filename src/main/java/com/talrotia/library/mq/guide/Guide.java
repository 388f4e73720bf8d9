package com.talrotia.library.mq.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

/**
 * Shows each usage guide once: types 0 dashboard, 1 quote, 2 news, 3 watch list, 4 menu,
 * 5 forex, 6 future record.
 */
public class Guide {
	public static GuidePopupWindow popupWindow;
	/** Window position (x, y) that the forex and future record guides point at. */
	public static int[] loction = new int[2];

	private static final String PREF_GUIDE = "guide_shown_";

	public static void checkGuide(int type, int[] location) {
		loction = location;
		checkGuide(type);
	}

	/**
	 * Shows the guide of this type if it has not been shown before.
	 */
	public static void checkGuide(int type) {
		SharedPreferences prefs = CommonUtils.globalContext.getSharedPreferences("PrefAll", Context.MODE_PRIVATE);
		if (prefs.getBoolean(PREF_GUIDE + type, false) || CommonUtils.curActivity == null || CommonUtils.curActivity.isFinishing()) {
			return;
		}
		prefs.edit().putBoolean(PREF_GUIDE + type, true).apply();
		showGuide(type);
	}

	public static void showGuide(final int type) {
		final Activity activity = CommonUtils.curActivity;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final View decor = activity.getWindow().getDecorView();
		decor.post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || decor.getWindowToken() == null) {
					return;
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow = new GuidePopupWindow(activity, type);
				popupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
			}
		});
	}
}
