/*
 * Holds process-wide static switches: which quote feed each market (HK, SH, SZ, US, index) uses,
 * the index list style, and the ad, comScore and analytics modes. initConfig applies one of two
 * presets, chosen by CommonUtils.isMQ(), and each is… query compares a current field with its
 * constant, so the answers reflect the preset only after initConfig runs. Before that, int fields
 * without an initialiser are 0, which matches the first constant of each group, such as
 * hkQuoteTypeDLSS or shQuoteTypeNone. getTradeAShareType combines the A-share flags, the HK and SH
 * feed types and the login state into a 0, 1 or 2 code, which the three trade checks compare
 * against.
 */
package com.talrotia.library.android.util;

import android.support.annotation.Keep;

/**
 *Configure functionality on/off for MQ/ET 
 */
public class ConfigurationUtils {
	/**
	 * currentHKQuote holds one of these four codes, and the isHkQuoteType… methods compare against
	 * them.
	 */
	public final static int hkQuoteTypeDLSS = 0;
	public final static int hkQuoteTypeRTSS = 1;
	public final static int hkQuoteTypeBMP = 2;
	public final static int hkQuoteTypeStreaming = 3;
	
	/**
	 * The SZ and SH groups use the same numbering from 0 to 3, so a value from one group equals
	 * the matching constant of the other.
	 */
	public final static int szQuoteTypeNone = 0;
	public final static int szQuoteTypeBMP = 1;
	public final static int szQuoteTypeStreaming = 2;
	public final static int szQuoteTypeCCOG = 3;
	
	public final static int shQuoteTypeNone = 0;
	public final static int shQuoteTypeBMP = 1;
	public final static int shQuoteTypeStreaming = 2;
	public final static int shQuoteTypeCCOG = 3;
	
	public final static int usQuoteTypeNone = 0;
	public final static int usQuoteTypeDL = 1;
	public final static int usQuoteTypeStreaming = 2;
	
	public final static int indexQuoteTypeDL60 = 0;
	public final static int indexQuoteTypeDL15 = 1;
	public final static int indexQuoteTypeRT = 2;
	public final static int indexQuoteTypeStreaming = 3;
	
	public final static int indexListTypeStandard = 0;
	public final static int indexListTypeFull = 1;
	
	/**
	 * Ad mode uses 0 for off, while comScore and analytics below use 0 for on, so a field left at
	 * its default 0 means ad off but comScore on.
	 */
	public static final int adModeOff = 0;
	public static final int adModeTestAd = 1;
	public static final int adModeOn = 2;
	
	public static final int comScoreModeOn = 0;
	public static final int comScoreModeOff = 1;

	public static final int analyticsModeOn = 0;
	public static final int analyticsModeOff = 1;
	
	private static boolean isShowEIPO;
	private static boolean isShowingBMPAH;
	/**
	 * Read by the non-MQ branch of initConfig to choose indexListTypeFull over
	 * indexListTypeStandard.
	 */
	private static boolean isShowingFullListIndex;
	/**
	 * The only flag here that starts true; the non-MQ branch of initConfig uses it to pick
	 * indexQuoteTypeDL60 rather than DL15.
	 */
	private static boolean isShowingHourlyDelayIndex = true;
	private static boolean isNeedShowGlobal_DJI;
	private static boolean isNeedShowGlobal_SPI;
	/**
	 * Both default to false, and getTradeAShareType returns 0 while containAShare is false.
	 */
	private static boolean containBMPAShare;
	private static boolean containAShare;
	
	/**
	 * Public and mutable, defaulting to true, unlike the private flags above, which have getters
	 * only.
	 */
	public static boolean hasFutruesAccessright = true;
	public static boolean hasAShareAccessright = true;
	public static boolean hasUSAccessright= true;

	// Request building scheme flag
	public final static int buildSchemeTypeUat = 0;
	public final static int buildSchemeTypeProduction = 1;
	public final static int buildSchemeTypeProductionTestAd = 2;
	public final static int buildSchemeTypeAppStore = 3;
	static int currentHKQuote;
	static int currentSHQuote;
	static int currentSZQuote;
	static int currentUSQuote;
	static int currentIndexQuote;
	static int currentIndexList;
	/**
	 * Starts as the app-store scheme (3), not 0, so it is not affected by the zero default.
	 */
	static int currentBuildScheme = buildSchemeTypeAppStore;
	static int currentAdMode;
	/**
	 * Starts as off (1), while currentcomScoreMode below has no initialiser and so starts at 0,
	 * which is comScoreModeOn.
	 */
	static int currentAnalyticsMode = analyticsModeOff;

	private static int currentcomScoreMode;

	@Keep
	public static boolean isComScoreModeOn() {
		return currentcomScoreMode == comScoreModeOn;
	}
	
	public static int getCurrentAnalyticsMode() {
		return currentAnalyticsMode;
	}
	public static int getCurrentBuildScheme() {
		return currentBuildScheme;
	}
	public static int getCurrentAdMode() {
		return currentAdMode;
	}	
	public static int getCurrentIndexList() {
		return currentIndexList;
	}
	public static boolean isShowEIPO() {
		return isShowEIPO;
	}
	public static boolean isShowingBMPAH() {
		return isShowingBMPAH;
	}
	public static boolean isShowingFullListIndex() {
		return isShowingFullListIndex;
	}
	/**
	 * Hourly/Delay Indices Strategy
	 * Set when function started, cannot be changed for the whole lifecycle
	 */
	public static boolean isShowingHourlyDelayIndex() {
		return isShowingHourlyDelayIndex;
	}
	public static boolean isNeedShowGlobal_DJI() {
		return isNeedShowGlobal_DJI;
	}
	public static boolean isNeedShowGlobal_SPI() {
		return isNeedShowGlobal_SPI;
	}

	/**
	 * True only when both SH and SZ are 0, for example after the non-MQ preset sets both to None.
	 */
	public static boolean isAShareQuoteTypeNone() {
		return isShQuoteTypeNone() && isSzQuoteTypeNone();
	}
	public static boolean isShQuoteTypeNone() {
		return currentSHQuote == shQuoteTypeNone;
	}
	public static boolean isShQuoteTypeBmp() {
		return currentSHQuote == shQuoteTypeBMP;
	}
	public static boolean isShQuoteTypeSs() {
		return currentSHQuote == shQuoteTypeStreaming;
	}
	public static boolean isShQuoteTypeCCOG() {
		return currentSHQuote == shQuoteTypeCCOG;
	}

	public static boolean isSzQuoteTypeNone() {
		return currentSZQuote == szQuoteTypeNone;
	}
	public static boolean isSzQuoteTypeBmp() {
		return currentSZQuote == szQuoteTypeBMP;
	}
	public static boolean isSzQuoteTypeSs() {
		return currentSZQuote == szQuoteTypeStreaming;
	}
	public static boolean isSzQuoteTypeCCOG() {
		return currentSZQuote == szQuoteTypeCCOG;
	}
	
	public static boolean isUSQuoteTypeNone() {
		return currentUSQuote == usQuoteTypeNone;
	}
	public static boolean isUSQuoteTypeDL() {
		return currentUSQuote == usQuoteTypeDL;
	}
	public static boolean isUSQuoteTypeSs() {
		return currentUSQuote == usQuoteTypeStreaming;
	}
	
	@Keep
	public static boolean isHkQuoteTypeSs() {
		return currentHKQuote == hkQuoteTypeStreaming;
	}
	public static boolean isHkQuoteTypeBmp() {
		return currentHKQuote == hkQuoteTypeBMP;
	}
	@Keep
	public static boolean isHkQuoteTypeDL() {
		return currentHKQuote == hkQuoteTypeDLSS;
	}
	@Keep
	public static boolean isHkQuoteTypeRT() {
		return currentHKQuote == hkQuoteTypeRTSS;
	}

	/**
	 * Calling this again reapplies the preset, but the MQ branch never resets isShowEIPO and
	 * neither branch sets currentUSQuote, so those keep earlier values.
	 */
	public static void initConfig() {
		if(CommonUtils.isMQ()){
			currentHKQuote = hkQuoteTypeBMP;
			currentSHQuote = shQuoteTypeBMP;
			currentSZQuote = szQuoteTypeBMP;
			currentIndexQuote = indexQuoteTypeDL60;
			currentIndexList = indexListTypeFull;
			currentAdMode = adModeOn;
			
			currentcomScoreMode = comScoreModeOn;
			currentAnalyticsMode = analyticsModeOn;
		}else{
			currentHKQuote = hkQuoteTypeDLSS;
			currentSHQuote = shQuoteTypeNone;
			currentSZQuote = shQuoteTypeNone;
			// With isShowingHourlyDelayIndex left at its default of true, this yields
			// indexQuoteTypeDL60 (0).
			currentIndexQuote = isShowingHourlyDelayIndex()? indexQuoteTypeDL60 : indexQuoteTypeDL15;
			currentIndexList = isShowingFullListIndex ? indexListTypeFull : indexListTypeStandard;
			currentAdMode = adModeOff;
			isShowEIPO = true;

			currentcomScoreMode = comScoreModeOff;
			currentAnalyticsMode = analyticsModeOff;
		}
	}
	
	// trade a share stock
	
	public static int getTradeAShareType(){
		if(containAShare){
			if(isHkQuoteTypeSs() && isShQuoteTypeSs()){
				return 2;
			}else{
				// Streaming takes priority, so when both feeds stream the result is 2 whatever the
				// login state.
				if(CommonUtils.isLoginOn && containBMPAShare){
					return 1;
				}else{
					return 0;
				}
			}
		}else{
			return 0;
		}
		
	}
	
	/**
	 * Each check calls getTradeAShareType again, so the answer follows changes in login state
	 * without any cached value.
	 */
	@Keep
	public static boolean isTradeSHQuoteTypeNone(){
		return getTradeAShareType() == 0;
	}
	@Keep
	public static boolean isTradeSHQuoteTypeBMP(){
		return getTradeAShareType() == 1;
		
	}
	@Keep
	public static boolean isTradeSHQuoteTypeStreaming(){
		return getTradeAShareType() == 2;
	}
}
