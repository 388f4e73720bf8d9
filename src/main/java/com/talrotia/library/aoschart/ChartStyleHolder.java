/*
 * Holds one palette of chart colours as public int fields, with the dark palette in the field
 * initializers and a light palette applied by initLight. getCur builds one shared palette for
 * curStyleId: it starts from getHardCodeHolder, then replaces each colour with any int stored
 * under "Chart <styleId> Color <field>" in the preferences returned by
 * CommonUtils.getChartParameterForPref. fillEditorByHolder writes those same keys, so colours
 * saved through an editor come back on the next rebuild. The chosen style id is kept under the
 * "style" key by saveStyle, and readStyle loads it into curStyleId, which makes the next getCur
 * rebuild when it differs.
 */
package com.talrotia.library.aoschart;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.talrotia.library.android.util.CommonUtils;

// A holder to keep chart colors
public class ChartStyleHolder {
	
	/**
	 * Style ids, also embedded in the preference key prefix, so LIGHT colours live under "Chart 0
	 * Color ..." and DARK under "Chart 1 Color ...".
	 */
	public static final int LIGHT = 0;
	public static final int DARK = 1;
	
	
	/**
	 * Starts as DARK because the initializers below are the dark palette; getCur compares this
	 * with curStyleId to decide whether the cached holder is stale, and getPrefix uses it to pick
	 * the preference keys.
	 */
	public int styleId = DARK;
	public int background = Color.rgb(0x1a, 0x1a, 0x1a);
	public int dataAreaBg = Color.rgb(0x0a, 0x0f, 0x1e);
	public int gridline = Color.rgb(0x99, 0x99, 0x99);
	public int axisText = Color.WHITE;
	public int recordSelectBg = Color.rgb(0xff, 0x50, 0x0a);
	public int recordSelectText = Color.rgb(0xff, 0xff, 0xff);
	public int txtHighLow = Color.rgb(0xff, 0x7d, 0x00);
	public int candleUp = Color.rgb(0xff, 0x1b, 0x56);
	public int candleDown = Color.rgb(0x00, 0xb4, 0xd3);
	public int stock1 = Color.rgb(0xa2, 0xfc, 0xe9);
	public int stock2 = Color.rgb(0x46, 0xff, 0x14);	
	public int stock3 = Color.rgb(0xcc, 0x5a, 0xff);
	public int stock4 = Color.rgb(0xff, 0xd8, 0x00);
	public int stock5 = Color.rgb(0xff, 0x7d, 0x00);	
	public int splineOrOhlc = Color.rgb(0x00, 0xb4, 0xdc);
	public int ma1 = Color.rgb(0xff, 0x7d, 0x00);
	public int ma2 = Color.rgb(0xcc, 0x5a, 0xff);
	public int ma3 = Color.rgb(0xff, 0xd8, 0x00);
	public int ma4 = Color.rgb(0x46, 0xff, 0x14);	
	public int bbUpDown = Color.rgb(0x00, 0xb4, 0xd3);
	public int bbMiddle = Color.rgb(0xff, 0x1b, 0x56);
	public int sar = Color.rgb(0x46, 0xff, 0x14);
	public int volUp = Color.rgb(0xff, 0x1b, 0x56);
	public int volDown = Color.rgb(0x00, 0xb4, 0xd3);
	public int volSma = Color.rgb(0x46, 0xff, 0x14);
	public int macd1 = Color.rgb(0x00, 0xb4, 0xd3);
	public int macd2 = Color.rgb(0xff, 0x1b, 0x56);
	public int macdDiff = Color.WHITE;
	public int macdAboveDiff = Color.rgb(0xff, 0x1b, 0x56);
	public int macdBelowDiff = Color.rgb(0x00, 0xb4, 0xd3);
	public int stcK = Color.rgb(0x00, 0xb4, 0xd3);
	public int stcD = Color.rgb(0xff, 0x1b, 0x56);
	public int stclK = Color.rgb(0x00, 0xb4, 0xd3);
	public int stclD = Color.rgb(0xff, 0x1b, 0x56);
	public int rsi = Color.rgb(0x00, 0xb4, 0xd3);
	public int rsiSma = Color.rgb(0xff, 0x1b, 0x56);
	public int roc = Color.rgb(0x00, 0xb4, 0xd3);
	public int rocZero = Color.WHITE;
	public int dmiP = Color.rgb(0x00, 0xb4, 0xd3);
	public int dmiN = Color.rgb(0xff, 0x1b, 0x56);
	public int dmiAdx = Color.rgb(0xff, 0xd8, 0x00);
	public int dmiAdxr = Color.rgb(0x46, 0xff, 0x14);
	public int obv = Color.rgb(0x00, 0xb4, 0xd3);
	public int will = Color.rgb(0x00, 0xb4, 0xd3);
	public int willSma = Color.rgb(0xff, 0x1b, 0x56);
	
	/**
	 * Overwrites styleId and every colour field with the light palette; only getHardCodeHolder
	 * calls it, on a freshly constructed holder.
	 */
	private void initLight(){
		styleId = LIGHT;
		background = Color.rgb(0xe6, 0xe6, 0xe6);
		dataAreaBg = Color.WHITE;
		gridline = Color.rgb(0xcc, 0xcc, 0xcc);
		axisText = Color.rgb(0x30, 0x30, 0x30);
		recordSelectBg = Color.rgb(0xff, 0x50, 0x0a);
		recordSelectText = Color.WHITE;
		txtHighLow = Color.rgb(0xff, 0x7d, 0x00);
		candleUp = Color.rgb(0xcc, 0x00, 0x00);
		candleDown = Color.rgb(0x10, 0x54, 0xa9);
		stock1 = Color.rgb(0x00, 0xa1, 0xbd);
		stock2 = Color.rgb(0x7d, 0xa8, 0x00);
		stock3 = Color.rgb(0x46, 0x2b, 0xa7);
		stock4 = Color.rgb(0xf4, 0x79, 0x20);
		stock5 = Color.rgb(0x7c, 0x5a, 0x16);
		splineOrOhlc = Color.rgb(0x00, 0xa1, 0xbd);
		ma1 = Color.rgb(0xcc, 0x00, 0x00);
		ma2 = Color.rgb(0x10, 0x54, 0xa9);
		ma3 = Color.rgb(0xf4, 0x79, 0x20);
		ma4 = Color.rgb(0x7d, 0xa8, 0x00);
		bbUpDown = Color.rgb(0x10, 0x54, 0xa9);
		bbMiddle = Color.rgb(0xcc, 0x00, 0x00);
		sar = Color.rgb(0x7d, 0xa8, 0x00);
		volUp = Color.rgb(0xcc, 0x00, 0x00);
		volDown = Color.rgb(0x10, 0x54, 0xa9);
		volSma = Color.rgb(0x7d, 0xa8, 0x00);
		macd1 = Color.rgb(0x10, 0x54, 0xa9);
		macd2 = Color.rgb(0xcc, 0x00, 0x00);
		macdDiff = Color.BLACK;
		macdAboveDiff = Color.rgb(0xcc, 0x00, 0x00);
		macdBelowDiff = Color.rgb(0x10, 0x54, 0xa9);
		stcK = Color.rgb(0x10, 0x54, 0xa9);
		stcD = Color.rgb(0xcc, 0x00, 0x00);
		stclK = Color.rgb(0x10, 0x54, 0xa9);
		stclD = Color.rgb(0xcc, 0x00, 0x00);
		rsi = Color.rgb(0x10, 0x54, 0xa9);
		rsiSma = Color.rgb(0xcc, 0x00, 0x00);
		roc = Color.rgb(0x10, 0x54, 0xa9);
		rocZero = Color.BLACK;
		dmiP = Color.rgb(0x10, 0x54, 0xa9);
		dmiN = Color.rgb(0xcc, 0x00, 0x00);
		dmiAdx = Color.rgb(0xf4, 0x79, 0x20);
		dmiAdxr = Color.rgb(0x7d, 0xa8, 0x00);
		obv = Color.rgb(0x10, 0x54, 0xa9);
		will = Color.rgb(0x10, 0x54, 0xa9);
		willSma = Color.rgb(0xcc, 0x00, 0x00);
	}
	
	
	/**
	 * Only LIGHT triggers initLight; every other id, DARK included, keeps the field initializers,
	 * so the returned holder has styleId DARK whatever id was passed.
	 */
	public static ChartStyleHolder getHardCodeHolder(int styleId){
		ChartStyleHolder styleHolder = new ChartStyleHolder();
		
		// No default branch is needed because the constructor already produced the dark palette.
		switch(styleId){
		case LIGHT:
			styleHolder.initLight();
			break;
		}
		
		return styleHolder;
	}

	/**
	 * Copies every colour field from bean into holder but not styleId, so holder keeps its own id
	 * and therefore its own preference prefix if it is later written with fillEditorByHolder.
	 */
	public static void fillHolderByHolder(ChartStyleHolder holder, ChartStyleHolder bean) {
		holder.background = bean.background;
		holder.dataAreaBg= bean.dataAreaBg;
		holder.gridline = bean.gridline;
		holder.axisText = bean.axisText;
		holder.recordSelectBg = bean.recordSelectBg;
		holder.recordSelectText = bean.recordSelectText;
		holder.txtHighLow = bean.txtHighLow;
		holder.candleUp = bean.candleUp;
		holder.candleDown = bean.candleDown;
		holder.stock1 = bean.stock1;
		holder.stock2 = bean.stock2;
		holder.stock3 = bean.stock3;
		holder.stock4 = bean.stock4;
		holder.stock5 = bean.stock5;
		holder.splineOrOhlc = bean.splineOrOhlc;
		holder.ma1 = bean.ma1;
		holder.ma2 = bean.ma2;
		holder.ma3 = bean.ma3;
		holder.ma4 = bean.ma4;
		holder.bbUpDown = bean.bbUpDown;
		holder.bbMiddle = bean.bbMiddle;
		holder.sar = bean.sar;
		holder.volUp = bean.volUp;
		holder.volDown = bean.volDown;
		holder.volSma = bean.volSma;
		holder.macd1 = bean.macd1;
		holder.macd2 = bean.macd2;
		holder.macdDiff = bean.macdDiff;
		holder.macdAboveDiff = bean.macdAboveDiff;
		holder.macdBelowDiff = bean.macdBelowDiff;
		holder.stcK = bean.stcK;
		holder.stcD = bean.stcD;
		holder.stclK = bean.stclK;
		holder.stclD = bean.stclD;
		holder.rsi = bean.rsi;
		holder.rsiSma = bean.rsiSma;
		holder.roc = bean.roc;
		holder.rocZero = bean.rocZero;
		holder.dmiP = bean.dmiP;
		holder.dmiN = bean.dmiN;
		holder.dmiAdx = bean.dmiAdx;
		holder.dmiAdxr = bean.dmiAdxr;
		holder.obv = bean.obv;
		holder.will = bean.will;
		holder.willSma = bean.willSma;
	}


	public static SharedPreferences appPref;

	/**
	 * Cached palette shared by all callers of getCur; volatile so the unsynchronized check in
	 * getCur sees the latest reference written by another thread.
	 */
	private static volatile ChartStyleHolder curHolder;
	/**
	 * Style wanted by callers; changing it, directly or through readStyle, makes the next getCur
	 * discard the cached holder and build a new one.
	 */
	public static volatile int curStyleId = DARK;

	/**
	 * Returns the palette for curStyleId, the built-in colours with any colours stored in
	 * preferences for that style over them, and rebuilds it whenever curStyleId has changed since
	 * the last call.
	 */
	public static ChartStyleHolder getCur(){
		// First check skips the lock on the usual path where the cache already matches; the repeat
		// inside the lock stops two threads that both saw a mismatch from rebuilding one after the
		// other.
		if(curHolder == null || curHolder.styleId != curStyleId){
			synchronized (ChartStyleHolder.class) {
				if(curHolder == null || curHolder.styleId != curStyleId){
					// Defaults come first so the stored values applied next override them; a key
					// that was never saved leaves the default in place.
					curHolder = getHardCodeHolder(curStyleId);
					// For example, with curStyleId LIGHT and an int stored under "Chart 0 Color
					// gridline", gridline takes the stored value while the other fields keep the
					// light defaults.
					fillHolderByPerformence(curHolder, CommonUtils.getChartParameterForPref());
				}
			}
		}
		return curHolder;
	}
	
	/**
	 * Key prefix per style; for styleId 0 the background key becomes "Chart 0 Color background".
	 */
	private static String getPrefix(int styleId){
		return "Chart " + styleId + " Color ";
	}
	
	/**
	 * Only stages puts; nothing reaches storage until the caller commits or applies the editor.
	 * The key names match fillHolderByPerformence one for one, so a palette written here is read
	 * back field for field, under the prefix of holder.styleId.
	 */
	public static void fillEditorByHolder(ChartStyleHolder holder, SharedPreferences.Editor editor){
		final String PREFIX = getPrefix(holder.styleId);
		editor.putInt(PREFIX + "background", holder.background);
		editor.putInt(PREFIX + "dataAreaBg", holder.dataAreaBg);
		editor.putInt(PREFIX + "gridline", holder.gridline);
		editor.putInt(PREFIX + "axisText", holder.axisText);
		editor.putInt(PREFIX + "recordSelectBg", holder.recordSelectBg);
		editor.putInt(PREFIX + "recordSelectText", holder.recordSelectText);
		editor.putInt(PREFIX + "txtHighLow", holder.txtHighLow);
		editor.putInt(PREFIX + "candleUp", holder.candleUp);
		editor.putInt(PREFIX + "candleDown", holder.candleDown);
		editor.putInt(PREFIX + "stock1", holder.stock1);
		editor.putInt(PREFIX + "stock2", holder.stock2);
		editor.putInt(PREFIX + "stock3", holder.stock3);
		editor.putInt(PREFIX + "stock4", holder.stock4);
		editor.putInt(PREFIX + "stock5", holder.stock5);
		editor.putInt(PREFIX + "splineOrOhlc", holder.splineOrOhlc);
		editor.putInt(PREFIX + "ma1", holder.ma1);
		editor.putInt(PREFIX + "ma2", holder.ma2);
		editor.putInt(PREFIX + "ma3", holder.ma3);
		editor.putInt(PREFIX + "ma4", holder.ma4);
		editor.putInt(PREFIX + "bbUpDown", holder.bbUpDown);
		editor.putInt(PREFIX + "bbMiddle", holder.bbMiddle);
		editor.putInt(PREFIX + "sar", holder.sar);
		editor.putInt(PREFIX + "volUp", holder.volUp);
		editor.putInt(PREFIX + "volDown", holder.volDown);
		editor.putInt(PREFIX + "volSma", holder.volSma);
		editor.putInt(PREFIX + "macd1", holder.macd1);
		editor.putInt(PREFIX + "macd2", holder.macd2);
		editor.putInt(PREFIX + "macdDiff", holder.macdDiff);
		editor.putInt(PREFIX + "macdAboveDiff", holder.macdAboveDiff);
		editor.putInt(PREFIX + "macdBelowDiff", holder.macdBelowDiff);
		editor.putInt(PREFIX + "stcK", holder.stcK);
		editor.putInt(PREFIX + "stcD", holder.stcD);
		editor.putInt(PREFIX + "stclK", holder.stclK);
		editor.putInt(PREFIX + "stclD", holder.stclD);
		editor.putInt(PREFIX + "rsi", holder.rsi);
		editor.putInt(PREFIX + "rsiSma", holder.rsiSma);
		editor.putInt(PREFIX + "roc", holder.roc);
		editor.putInt(PREFIX + "rocZero", holder.rocZero);
		editor.putInt(PREFIX + "dmiP", holder.dmiP);
		editor.putInt(PREFIX + "dmiN", holder.dmiN);
		editor.putInt(PREFIX + "dmiAdx", holder.dmiAdx);
		editor.putInt(PREFIX + "dmiAdxr", holder.dmiAdxr);
		editor.putInt(PREFIX + "obv", holder.obv);
		editor.putInt(PREFIX + "will", holder.will);
		editor.putInt(PREFIX + "willSma", holder.willSma);		
	}
	
	/**
	 * Key for the selected style id, kept in the same preferences as the colours; it has no "Chart
	 * " prefix, so it cannot collide with a colour key.
	 */
	private static String STYLE = "style";
	
	/**
	 * Falls back to LIGHT when nothing is stored, although curStyleId itself starts as DARK;
	 * assigning curStyleId here is what lets the next getCur notice a changed style.
	 */
	public static int readStyle(){
		curStyleId = CommonUtils.getChartParameterForPref().getInt(STYLE, LIGHT);
		return curStyleId;
	}
	
	/**
	 * Writes synchronously with commit but leaves curStyleId unchanged, so getCur keeps returning
	 * the old palette until readStyle runs or curStyleId is set.
	 */
	public static void saveStyle(int style){
		SharedPreferences.Editor editor = CommonUtils.getChartParameterForPref().edit();
		editor.putInt(STYLE, style);	
		editor.commit();
	}
	
	/**
	 * Each getInt passes the current field as its default, so a missing key leaves that colour as
	 * it was; the prefix comes from holder.styleId, so the holder must already carry the right id
	 * before this runs.
	 */
	private static void fillHolderByPerformence(ChartStyleHolder holder, SharedPreferences sp){
		final String PREFIX = getPrefix(holder.styleId);
		holder.background = sp.getInt(PREFIX + "background", holder.background);
		holder.dataAreaBg = sp.getInt(PREFIX + "dataAreaBg", holder.dataAreaBg);
		holder.gridline = sp.getInt(PREFIX + "gridline", holder.gridline);
		holder.axisText = sp.getInt(PREFIX + "axisText", holder.axisText);
		holder.recordSelectBg = sp.getInt(PREFIX + "recordSelectBg", holder.recordSelectBg);
		holder.recordSelectText = sp.getInt(PREFIX + "recordSelectText", holder.recordSelectText);
		holder.txtHighLow = sp.getInt(PREFIX + "txtHighLow", holder.txtHighLow);
		holder.candleUp = sp.getInt(PREFIX + "candleUp", holder.candleUp);
		holder.candleDown = sp.getInt(PREFIX + "candleDown", holder.candleDown);
		holder.stock1 = sp.getInt(PREFIX + "stock1", holder.stock1);
		holder.stock2 = sp.getInt(PREFIX + "stock2", holder.stock2);
		holder.stock3 = sp.getInt(PREFIX + "stock3", holder.stock3);
		holder.stock4 = sp.getInt(PREFIX + "stock4", holder.stock4);
		holder.stock5 = sp.getInt(PREFIX + "stock5", holder.stock5);
		holder.splineOrOhlc = sp.getInt(PREFIX + "splineOrOhlc", holder.splineOrOhlc);
		holder.ma1 = sp.getInt(PREFIX + "ma1", holder.ma1);
		holder.ma2 = sp.getInt(PREFIX + "ma2", holder.ma2);
		holder.ma3 = sp.getInt(PREFIX + "ma3", holder.ma3);
		holder.ma4 = sp.getInt(PREFIX + "ma4", holder.ma4);
		holder.bbUpDown = sp.getInt(PREFIX + "bbUpDown", holder.bbUpDown);
		holder.bbMiddle = sp.getInt(PREFIX + "bbMiddle", holder.bbMiddle);
		holder.sar = sp.getInt(PREFIX + "sar", holder.sar);
		holder.volUp = sp.getInt(PREFIX + "volUp", holder.volUp);
		holder.volDown = sp.getInt(PREFIX + "volDown", holder.volDown);
		holder.volSma = sp.getInt(PREFIX + "volSma", holder.volSma);
		holder.macd1 = sp.getInt(PREFIX + "macd1", holder.macd1);
		holder.macd2 = sp.getInt(PREFIX + "macd2", holder.macd2);
		holder.macdDiff = sp.getInt(PREFIX + "macdDiff", holder.macdDiff);
		holder.macdAboveDiff = sp.getInt(PREFIX + "macdAboveDiff", holder.macdAboveDiff);
		holder.macdBelowDiff = sp.getInt(PREFIX + "macdBelowDiff", holder.macdBelowDiff);
		holder.stcK = sp.getInt(PREFIX + "stcK", holder.stcK);
		holder.stcD = sp.getInt(PREFIX + "stcD", holder.stcD);
		holder.stclK = sp.getInt(PREFIX + "stclK", holder.stclK);
		holder.stclD = sp.getInt(PREFIX + "stclD", holder.stclD);
		holder.rsi = sp.getInt(PREFIX + "rsi", holder.rsi);
		holder.rsiSma = sp.getInt(PREFIX + "rsiSma", holder.rsiSma);
		holder.roc = sp.getInt(PREFIX + "roc", holder.roc);
		holder.rocZero = sp.getInt(PREFIX + "rocZero", holder.rocZero);
		holder.dmiP = sp.getInt(PREFIX + "dmiP", holder.dmiP);
		holder.dmiN = sp.getInt(PREFIX + "dmiN", holder.dmiN);
		holder.dmiAdx = sp.getInt(PREFIX + "dmiAdx", holder.dmiAdx);
		holder.dmiAdxr = sp.getInt(PREFIX + "dmiAdxr", holder.dmiAdxr);
		holder.obv = sp.getInt(PREFIX + "obv", holder.obv);
		holder.will = sp.getInt(PREFIX + "will", holder.will);
		holder.willSma = sp.getInt(PREFIX + "willSma", holder.willSma);		
	}
}
