/*
 * Fills the rows of home-screen app widgets through RemoteViews from quote maps keyed by numeric
 * field strings, and launches the app at a page chosen from a tapped code. Index, future and
 * watch-list stock rows each take a name, a nominal value and a change text, and colour them with
 * getCurrentColorArrowInt or getColorByUpDown. Those two methods follow the theme and the
 * red/green convention in SettingHelper.upDownColor4Widget. startRefresh and endRefresh switch the
 * refresh indicator. doOnReceive caches resources and waits for language initialisation through
 * the shared hasInit flag, and recentCodes holds watch-list codes between calls.
 */
package com.talrotia.library.android.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.watchlist.WatchListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WidgetUtil {
	
	/**
	 * Index and future codes matched exactly by getName and jumpToApp; the "HSIS." and "GLOBAL."
	 * prefixes also mark a row as an index in updateIndexOrFutureData.
	 */
	static final String HSI = "HSIS.HSI";
	static final String CEI = "HSIS.CEI";
	static final String SHCI = "GLOBAL.SHCI";
	static final String MT = "HSIS.AOI";
	static final String FHSI = "FHSI1";
	static final String FHH1 = "FHH11";
	static final String FHHI = "FHHI1";
	static final String FHS1 = "FHS11";


	public static final String ACTION_REFRESH_2x1 = "com.talrotia.library.android.widget.click.refresh.2x1";
	public static final String ACTION_REFRESH_4x1 = "com.talrotia.library.android.widget.click.refresh.4x1";
	public static final String ACTION_REFRESH_4x2 = "com.talrotia.library.android.widget.click.refresh.4x2";
	public static final String ACTION_REFRESH_4x3 = "com.talrotia.library.android.widget.click.refresh.4x3";

	/**
	 * Refilled by initRecentCodes, which clears it first so repeated calls never duplicate
	 * entries.
	 */
	static List<String> recentCodes = new ArrayList<String>();

	/** get code name */
	public static String getName(Context con, String code) {
		// An empty or null code yields null rather than a name.
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		String name = null;
		if (HSI.equals(code)) {
			name = getString(con, R.string.com_talrotia_widget_HSI) ;
		} else if(CEI.equals(code)){
			name = getString(con, R.string.com_talrotia_widget_CEI) ;
		}else if (SHCI.equals(code)) {
			name = getString(con, R.string.com_talrotia_widget_SHCI) ;
		} else if (MT.equals(code)) {
			name = getString(con, R.string.com_talrotia_widget_MT) ;
		} else if (FHSI.equals(code)) {
			name = getString(con,R.string.com_talrotia_widget_FHSI) ;
		} else if (FHHI.equals(code)) {
			name = getString(con,R.string.com_talrotia_widget_FHHI) ;
		} else {
			// Other codes take the part before the first dot, put "F" in front and turn every "1"
			// into "I". For example, "HS1.202" gives "HS1", rev is true, and that becomes "FHSI",
			// so the FHSI name gets a trailing "*". A code without a dot makes substring throw
			// StringIndexOutOfBoundsException, and an unmatched prefix returns null.
			String temp = code.substring(0, code.indexOf("."));
			boolean rev = temp.endsWith("1");
			temp = "F"+temp.replace("1", "I");
			if (temp.equals("FHSI")) {
				name = getString(con,R.string.com_talrotia_widget_FHSI) ;
			} else if (temp.equals("FHHI")) {
				name = getString(con,R.string.com_talrotia_widget_FHHI) ;
			}
			if (rev && name != null) {
				name += "*";
			}
		}
		return name;
	}
	
	public static String getString(Context con,int resId){
		return con.getResources().getString(resId);
	}
	
	public static int getColor(Context con,int resId){
		return con.getResources().getColor(resId);
	}
	
	static final String PARAMS = "?rtcode=";
	/**
	 * Two-space separator placed between the change and change-percent texts.
	 */
	static final String CON_BLANK = "  ";
	static final String SPLIT1 = "*****";
	static final String SPLIT2 = "content_rt";

	/**
	 * Shows the loading image and text, then pushes the same RemoteViews to every widget id given;
	 * endRefresh restores the idle image and text the same way.
	 */
	static void startRefresh(AppWidgetManager appWM, int[] appWidgetIds,
			RemoteViews view) {
		view.setImageViewResource(R.id.imageView1,
				R.drawable.com_talrotia_widget_refresing);
		view.setTextViewText(R.id.refresh_tv,
				CommonUtils.getString(R.string.com_talrotia_widget_loading));
		appWM.updateAppWidget(appWidgetIds, view);
	}

	static void endRefresh(AppWidgetManager appWM, int[] appWidgetIds,
			RemoteViews view) {
		view.setImageViewResource(R.id.imageView1,
				R.drawable.com_talrotia_widget_refresh);
		view.setTextViewText(R.id.refresh_tv, CommonUtils.getString(R.string.com_talrotia_widget_refreshing));
		appWM.updateAppWidget(appWidgetIds, view);
	}

	public static String getName(Map<String, String> map) {
		// A null map gives an empty name, and updateStockData then shows the raw code instead.
		if (null == map) {
			return "";
		}
		return CommonUtils.processCodeName(map.get("2"), map.get("3"),map.get("4"));
	}

	/**
	 * Fills the second-row views (ids ending in 2) for an index. An empty code returns without
	 * touching the views, unlike updateIndexOrFutureData, which clears them.
	 */
	static void updateIndexData(Context mContext, String reqcode,final Map<String, String> map, RemoteViews view,boolean isDarkTheme) {
		
		if (TextUtils.isEmpty(reqcode))
			return;
		
		int nameColor = R.color.com_talrotia_widget_index_name;
		int nomColor = R.color.com_talrotia_black;
		if(isDarkTheme){
			nameColor = R.color.com_talrotia_widget_index_name_dark;
			nomColor = R.color.com_talrotia_white;
			
			// Only the dark theme recolours the change text; the light theme keeps the layout's
			// own colour.
			view.setTextColor(R.id.chg_chgPer2, getColor(mContext, nomColor));
		}
		
		view.setTextColor(R.id.name2, getColor(mContext, nameColor));
		view.setViewVisibility(R.id.prem2, View.GONE);
		view.setTextViewText(R.id.name2, WidgetUtil.getName(mContext,reqcode));
		
		String nominal= map == null ? "": map.get("40");
		String chgChgPer= map == null ? "": map.get("36");
		
		view.setTextViewText(R.id.nominal2, map == null ? "": map.get("34"));
		view.setTextViewText(R.id.chg_chgPer2, nominal + CON_BLANK + chgChgPer);
		
		// The sign of field "40" picks the colour and arrow applied to the nominal text. For
		// example, "+1.5" gives the up colour with a visible arrow, and an empty value hides the
		// arrow and uses the plain theme colour.
		if (!TextUtils.isEmpty(nominal)) {
			int[] array = getCurrentColorArrowInt(mContext, nominal, nomColor,isDarkTheme);
			view.setViewVisibility(R.id.arrow2, array[2]);
			view.setTextColor(R.id.nominal2, array[0]);
			view.setImageViewResource(R.id.arrow2, array[1]);
		}else{
			view.setViewVisibility(R.id.arrow2, View.GONE);
			view.setTextColor(R.id.nominal2, getColor(mContext, nomColor));
		}
	}

	/**
	 * A watch-list stock row: name from fields "2"-"4", nominal "34", change "40" and "(change%)"
	 * "36", coloured like the index rows.
	 */
	static void updateStockData(Context mContext, String reqcode, Map<String, String> map, RemoteViews view, boolean isDarkTheme) {
		int nomColor = isDarkTheme ? R.color.com_talrotia_white : R.color.com_talrotia_black;
		view.setTextColor(R.id.name2, getColor(mContext, isDarkTheme ? R.color.com_talrotia_widget_index_name_dark : R.color.com_talrotia_widget_index_name));
		view.setTextColor(R.id.chg_chgPer2, getColor(mContext, nomColor));
		String name = getName(map);
		// Falls back to the code itself when fields "2" to "4" give no name.
		view.setTextViewText(R.id.name2, TextUtils.isEmpty(name) ? reqcode : name);
		view.setViewVisibility(R.id.prem2, View.VISIBLE);
		// Unlike the index rows, the second line is shown and carries the stock code.
		view.setTextViewText(R.id.prem2, reqcode);
		String change = map == null ? "" : map.get("40");
		view.setTextViewText(R.id.nominal2, map == null ? "" : map.get("34"));
		view.setTextViewText(R.id.chg_chgPer2, (change == null ? "" : change) + CON_BLANK + (map == null || map.get("36") == null ? "" : map.get("36")));
		if (!TextUtils.isEmpty(change)) {
			int[] array = getCurrentColorArrowInt(mContext, change, nomColor, isDarkTheme);
			view.setViewVisibility(R.id.arrow2, array[2]);
			view.setTextColor(R.id.nominal2, array[0]);
			view.setImageViewResource(R.id.arrow2, array[1]);
		} else {
			view.setViewVisibility(R.id.arrow2, View.GONE);
			view.setTextColor(R.id.nominal2, getColor(mContext, nomColor));
		}
	}

	/**
	 * Fills the first-row views. An empty code blanks them through clearIndexOrFutureData so that
	 * no stale quote stays on screen.
	 */
	static void updateIndexOrFutureData(Context mContext, String reqcode,Map<String, String> map, RemoteViews view,boolean isDarkTheme) {
		
		if (TextUtils.isEmpty(reqcode)){
			clearIndexOrFutureData(view);
			return;
		}
		int nameColor = R.color.com_talrotia_widget_index_name;
		int nameColor2 = R.color.com_talrotia_widget_future_name;
		int nomColor = R.color.com_talrotia_black;
		

		if(isDarkTheme){
			nameColor = R.color.com_talrotia_widget_index_name_dark;
			nameColor2 = R.color.com_talrotia_widget_future_name_dark;
			nomColor = R.color.com_talrotia_white;
			view.setTextColor(R.id.chg_chgPer, getColor(mContext, nomColor));
		}
		
		// Codes with an index prefix hide the premium line; any other code is treated as a future
		// and shows it.
		if(reqcode.startsWith("HSIS.")||reqcode.startsWith("GLOBAL.")){
			view.setTextColor(R.id.name, getColor(mContext, nameColor));
			view.setViewVisibility(R.id.prem, View.GONE);
		}else{
			view.setTextColor(R.id.name, getColor(mContext, nameColor2));
			view.setViewVisibility(R.id.prem, View.VISIBLE);
			
			// Field "409" is rounded to zero decimals; its sign chooses the high, low or premium
			// label and the matching up or down colour.
			String sub = map == null?"":StringUtil.formatRoundNumber(map.get("409"), 0, true);
			if(TextUtils.isEmpty(sub)){
				view.setTextViewText(R.id.prem, "");
			}else{
				double subDouble = StringUtil.parseDouble(sub, 0);
				String subText = "";
				int subColor = getColor(mContext, nomColor);
				
				if(subDouble > 0){
					subText = getString(mContext,R.string.com_talrotia_future_water_high) ;
					subColor = getColorByUpDown(mContext, true, isDarkTheme);
				}else if(subDouble < 0){
					subText = getString(mContext,R.string.com_talrotia_future_water_low) ;
					subColor = getColorByUpDown(mContext, false, isDarkTheme);
				}else{
					subText = getString(mContext,R.string.com_talrotia_future_water_premium) ;
				}
				view.setTextColor(R.id.prem, subColor);
				
				// Outside English the sign characters are removed, because the label already gives
				// the direction; replace drops every "-" or "+", not just the leading one.
				if(!"eng".equals(SettingHelper.getLang())){
					if(sub.startsWith("-")){
						sub =sub.replace("-", "");
					}
					if(sub.startsWith("+")){
						sub =sub.replace("+", "");
					}
				}
				view.setTextViewText(R.id.prem, subText+CON_BLANK+sub);
			}
		}
		
		view.setTextViewText(R.id.name,WidgetUtil.getName(mContext,reqcode));
		
		
		String nominal= map == null ? "": map.get("40");
		String chgChgPer= map == null ? "": map.get("36");
		
		view.setTextViewText(R.id.nominal, map == null ? "": map.get("34"));
		view.setTextViewText(R.id.chg_chgPer, nominal + CON_BLANK + chgChgPer);
		
		if (!TextUtils.isEmpty(nominal)) {
			int[] array = getCurrentColorArrowInt(mContext, nominal, nomColor,isDarkTheme);
			view.setViewVisibility(R.id.arrow, array[2]);
			view.setTextColor(R.id.nominal, array[0]);
			view.setImageViewResource(R.id.arrow, array[1]);
		}else{
			view.setViewVisibility(R.id.arrow, View.GONE);
			view.setTextColor(R.id.nominal, getColor(mContext, nomColor));
		}
	}

	// 0: color, 1: arrow drawable, 2: visibility
	public static int[] getCurrentColorArrowInt(Context con,String value,int nomR,boolean isDarkTheme){
		
		// Starts from light-theme colours and arrows, and swaps all of them when isDarkTheme is
		// set.
		int red = getColor(con, R.color.com_talrotia_widget_red);
		int green = getColor(con, R.color.com_talrotia_widget_green);
		int rarrow = R.drawable.com_talrotia_classic_up_red;
		int grarrow = R.drawable.com_talrotia_classic_down_red;
		int greenarrow = R.drawable.com_talrotia_classic_up_green;
		int garrow = R.drawable.com_talrotia_classic_down_green;
		
		if(isDarkTheme){
			red = getColor(con, R.color.com_talrotia_widget_red_dark);
			green = getColor(con, R.color.com_talrotia_widget_green_dark);
			rarrow = R.drawable.com_talrotia_dark_up_red;
			grarrow = R.drawable.com_talrotia_dark_down_red;
			greenarrow = R.drawable.com_talrotia_dark_up_green;
			garrow = R.drawable.com_talrotia_dark_down_green;
			
		}
		
		// The default is the neutral colour with the arrow INVISIBLE, which keeps its layout
		// space. It is returned for empty values and for a value of exactly zero.
		int[] array = {getColor(con,nomR),rarrow,View.INVISIBLE};
		
		if (TextUtils.isEmpty(value)) {
			return array;
		}

		// Strips spaces, "+", "%", commas and parentheses before parsing. For example, "(+1.23%)"
		// becomes "1.23" and counts as positive. Text that is still not numeric makes
		// Double.valueOf throw NumberFormatException.
		String temp = value.toString().replaceAll("[+ % , ( )]", "");
		Double dou = Double.valueOf(temp);
		
		// Setting 1 shows rises in green with an up arrow and falls in red with a down arrow; any
		// other value reverses the colours.
		if(SettingHelper.upDownColor4Widget == 1){
			if (dou > 0) {
				array[0]=green;
				array[1]=greenarrow;
				array[2]=View.VISIBLE;
			} else if (dou < 0) {
				array[0]=red;
				array[1]=grarrow;
				array[2]=View.VISIBLE;
			} 
		}else{
			if (dou > 0) {
				array[0]=red;
				array[1]=rarrow;
				array[2]=View.VISIBLE;
			} else if (dou < 0) {
				array[0]=green;
				array[1]=garrow;
				array[2]=View.VISIBLE;
			} 
		}
		return array;
	}
	
	/**
	 * Applies the same convention as getCurrentColorArrowInt but returns only a resolved colour,
	 * used for the future premium label.
	 */
	static int getColorByUpDown (Context mContext, boolean isUp,boolean isDarkTheme){
		int red = R.color.com_talrotia_widget_red;
		int green = R.color.com_talrotia_widget_green;
		
		if(isDarkTheme){
			red = R.color.com_talrotia_widget_red_dark;
			green = R.color.com_talrotia_widget_green_dark;
		}
		
		if(SettingHelper.upDownColor4Widget == 1){
			return isUp ? getColor(mContext, green):getColor(mContext, red);
		}else{
			return isUp ? getColor(mContext, red):getColor(mContext, green);
		}
	}


	/**
	 * Clears only the first-row ids; the second-row views are left as they are.
	 */
	static void clearIndexOrFutureData(RemoteViews view){
		view.setTextViewText(R.id.name, "" );
		view.setTextViewText(R.id.nominal, "");
		view.setTextViewText(R.id.chg_chgPer, "" );
		view.setViewVisibility(R.id.prem, View.GONE);
		view.setViewVisibility(R.id.arrow, View.GONE);
	}


	/** Opens the app at the page matching the given code */
	static void jumpToApp(Context mContext,String reqcode) {
		if (TextUtils.isEmpty(reqcode))
			return;
		
		// Each branch records a target with CommonUtils.setJumpto before the launcher activity is
		// started below.
		if (SHCI.equals(reqcode)) {
			CommonUtils.setJumpto("ashare");
		} else if (HSI.equals(reqcode) || 
				   CEI.equals(reqcode)||
				   MT.equals(reqcode)) {
			CommonUtils.setJumpto("market");
		} else {
			// Matches one word character, a letter, a word character, a dot and digits. For
			// example, "HS1.12" selects the HSI future page and "HH1.5" the HHI one. The checks
			// for "news" and "edit" come later, and neither word fits these patterns.
			if(reqcode.matches("^\\wS\\w\\.\\d+$")){
				//HSI期货
			     CommonUtils.setJumpto("future_hsi");
			}else if(reqcode.matches("^\\wH\\w\\.\\d+$")){
				//HHI期货
			     CommonUtils.setJumpto("future_hhi");
			}else if("news".equals(reqcode)){
				//财经新闻
			    CommonUtils.setJumpto("news");
			}else if("edit".equals(reqcode)){
				//编辑自选
				 CommonUtils.setJumpto("edit");
			}else{
				// 个股
				CommonUtils.setSearchCode(reqcode);
				CommonUtils.setJumpto("quote");
			}
		}
		
		Intent intent = new Intent();
		intent.setClassName(mContext, CommonUtils.getLaunchActivityName());
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
		// not an Activity, such as a widget receiver.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mContext.startActivity(intent);
	}

	static void initRecentCodes(Context context){
		recentCodes.clear();
		int size = WatchListUtil.getHKWatchListCode().size();
		
		final int maxSize = 20;
		
		// Copies at most the first 20 HK watch-list codes. For example, a list of 35 codes gives
		// 20, and a list of 5 gives all 5.
		recentCodes.addAll(WatchListUtil.getHKWatchListCode().subList(0, size>maxSize?maxSize:size));
	}
	
	
	/**
	 * Set by the first initData call, so only that call runs the widget initialisation.
	 */
	private static boolean hasInit;
	private static void initData (Context mContext){
		if(hasInit){
			// Later calls poll every 50 ms with no timeout and return only once isInitLan()
			// reports true. An interrupt is printed and the polling goes on.
			while(!InitUtil.isInitLan()){
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}else{
			hasInit = true;
			if(!InitUtil.isInitLan()){
				InitUtil.initForWidget(mContext);
			}
		}
	}
	
	public static void doOnReceive (Context mContext){
		// Resources are stored only when none are cached yet, before initData runs.
		if(CommonUtils.globalResources== null){
			CommonUtils.globalResources =mContext.getResources();
		}
		initData(mContext);
	}
}
