package com.talrotia.library.external.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.talrotia.library.android.interfaces.OpenTradePop;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.InitUtil;
import com.talrotia.library.android.util.StringUtil;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * class AuxiliaryUtil, wrapper for utils under external
 */
public class AuxiliaryUtil {

	/**
	 * get the string from locale
	 */
	public static String getString(int resId, Object... formatArgs){
		return CommonUtils.getString(resId, formatArgs);
	}

	/**
	 * get the color from locale
	 */
	public static int getColor(int resId){
		return CommonUtils.getColor(resId);
	}

	/**
	 * get the drawable from locale
	 */
	public static Drawable getDrawable(int id){
		return CommonUtils.getDrawable(id);
	}

	/**
	 * get the array from locale
	 */
	public static String[] getArray(int resId){
		return CommonUtils.getArray(resId);
	}

	/**
	 * hide soft input
	 */
	public static void hideSoftInput(EditText editText){
		CommonUtils.hideSoftInput(editText);
	}

	/**
	 * set the background drawable for view
	 */
	public static void setBackgroundDrawable(View view, Drawable drawable){
		CommonUtils.setBackgroundDrawable(view, drawable);
	}
	
	/**
	 * show message
	 */
	public static void showMessage(String message, boolean longLength){
		CommonUtils.showMessage(message, longLength);
	}

	/**
	 * @return the globalContext
	 */
	public static Context getGlobalContext() {
		return CommonUtils.globalContext;
	}

	/**
	 * @return the globalResources
	 */
	public static Resources getGlobalResources(){
		return CommonUtils.globalResources;
	}

	/**
	 * @return the curActivity
	 */
	public static FragmentActivity getCurActivity() {
		return CommonUtils.curActivity;
	}

	/**
	 * @return the mainActivity
	 */
	public static FragmentActivity getMainActivity() {
		return CommonUtils.mainActivity;
	}

	/**
	 * @return the statusBarHeight
	 */
	public static int getStatusBarHeight() {
		return InitUtil.getStatusBarHeight();
	}

	/**
	 * @return the appScreenHeight
	 */
	public static int getAppScreenHeight() {
		return CommonUtils.appScreenHeight;
	}
	/**
	 * get the toal screen width
	 * @return the screenWidth
	 */
	public static int getScreenWidth() {
		return CommonUtils.screenWidth;
	}

	/**
	 * get the total screen height
	 * @return the screenHeight
	 */
	public static int getScreenHeight() {
		return CommonUtils.screenHeight;
	}

	/**
	 * get the density
	 */
	public static float getDensity(){
		return CommonUtils.density;
	}
	
	/**
	 * get the resize
	 */
	public static float getResize(){
		return CommonUtils.getResize();
	}

	/**
	 * set the textsize
	 * @param originalSize the orginal size
	 */
	public static void setTextSize(View view, float originalSize){
		CommonUtils.setTextSize(view, originalSize);
	}

	/**
	 * resize the view
	 */
	public static void reSizeView(View view, int paddingLeft, int paddingTop){
		CommonUtils.reSizeView(view, paddingLeft, paddingTop);
	}

	/**
	 * set args null for fragment
	 */
	public static void setArgumentsNull(Fragment fragment){
		CommonUtils.setArgumentsNull(fragment);
	}

	public static String formatRoundNumber(Object value, int minFrac, int maxFrac, boolean isRound){
		return StringUtil.formatRoundNumber(value, minFrac, maxFrac, isRound);
	}

	public static boolean isEmpty(String value){
		return StringUtil.isEmpty(value);
	}
	public static String formatToTrafficUnit(Object obj){
		return StringUtil.formatToTrafficUnit(obj);
	}

	public static Object[] getCurrentColorArrowInt(Context context, String value, int... textColor){
		return CommonUtils.getCurrentColorArrowInt(context, value, textColor);
	}

	public static OpenTradePop getTradePop() {
		return CommonUtils.getTradePop();
	}

	public static void setTheme(Activity activity,boolean isSetBG){
		if(SettingHelper.bgColor == 0){
			activity.setTheme(R.style.Theme_Classic);
			if (isSetBG)
				activity.getWindow().setBackgroundDrawableResource(R.color.com_talrotia_classic_general_bg);
		}    
		else if(SettingHelper.bgColor == 2){
			activity.setTheme(R.style.Theme_Dark);
			if (isSetBG)
				activity.getWindow().setBackgroundDrawableResource(R.color.com_talrotia_dark_general_bg);
		}
		else if(SettingHelper.bgColor == 1){
			activity.setTheme(R.style.Theme_Red);
			if (isSetBG)
				activity.getWindow().setBackgroundDrawableResource(R.color.com_talrotia_classic_general_bg);
		}

	}
	
	/**
	 * switch fragment to target view id
	 */
	public static void switchFragment(FragmentActivity fActivity, int targetViewId, Fragment toFragment){
		CommonUtils.switchFragment(fActivity, targetViewId, toFragment);
	}
	
	/**
	 * switch fragment from another fragment
	 */
	public static void switchFragment(Fragment fromFragment, int targetViewId, Fragment toFragment){
		CommonUtils.switchFragment(fromFragment, targetViewId, toFragment);
	}
	
	/**
	 * remove fragment
	 */
	public static void removeFragment(Fragment fromFragment, Fragment toFragment){
		CommonUtils.removeFragment(fromFragment, toFragment);
	}

	/**
	 * Checks whether Google Play Services is available and records the result as a GA event.
	 */
	public static boolean checkPlayServices(Activity activity) {
		final int NUMBER = 0;
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(activity);
		if (result != NUMBER) {
			CommonUtils.setGAevent("Launcher", "GoogleService_N");
			return false;
		}
		CommonUtils.setGAevent("Launcher", "GoogleService_Y");
		return true;
	}
	public static boolean isMQ(){
		return CommonUtils.isMQ();
	}

	public static boolean isAutoLogin() {
		return AuthenticationUtils.isAutoLogin();
	}


	public static boolean isNeedHandleAutoLogin() {
		return AuthenticationUtils.needHandleAutoLogin;
	}

	public static void setNeedHandleAutoLogin(boolean needHandleAutoLogin) {
		AuthenticationUtils.needHandleAutoLogin = needHandleAutoLogin;
	}

	public static void initTimerforSessionExpired(final String message){
		AuthenticationUtils.initTimerforSessionExpired(message);
	}

	public static void renewQuoteServer(){
		AuthenticationUtils.renewQuoteServer();
	}

	public static void setQuoteTimeOut(int timeOut){
		AuthenticationUtils.setQuoteTimeOut(timeOut);
	}
}
