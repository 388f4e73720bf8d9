/*
 * Sets up app state that does not need a logged-in user. The constructor activates a
 * DataLoadScreen and then runs initForNoLogin. That method sets the base HTTP address, parses two
 * properties files into the static maps the getters return, and resets shared flags through
 * initCommonIQ.
 */
package com.talrotia.library.golbal;

import android.content.Context;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.utilities.LoadConfig;

import java.util.Map;

/**
 * APP初始化类
 */
public class InitClass {
	private static Map<String, String[]> formatterMap;
	private static Map<String, String[]> specialFieldMap;
	/**
	 * 构造传入上下文
	 */
	public InitClass(Context mContext){
		new DataLoadScreen().active();
		initForNoLogin(mContext);
	}
	
	public static Map<String, String[]> getFormatterMap() {
		return formatterMap;
	}
	
	public static Map<String, String[]> getSpecialFieldMap() {
		return specialFieldMap;
	}
	
	/**
	 * 初始化基础地址、格式配置表等。
	 * @param mContext Context 上下文
	 */
	public static void initForNoLogin(Context mContext) {
		//设置基础地址
		ConnectionUtils.initHttpIP();
		formatterMap = LoadConfig.construct(LoadConfig.readValues("formatter.properties"));
		specialFieldMap = LoadConfig.construct(LoadConfig.readValues("specialfield.properties"));
		initCommonIQ(mContext);
		// Set last, so the flag is raised only after the format maps and common settings are
		// filled.
		CommonUtils.isInitFinish = true;
	}
	
	/**
	 * 初始化一些共用的IQ 等
	 * @param mContext Context 
	 */
	public static void initCommonIQ(Context mContext) {
		// The search code is read only once; later calls keep whatever value is already set.
		if (CommonUtils.searchCode == null) {
			CommonUtils.setSearchCode(WatchListUtil.readSearchCode());
		}
		CommonUtils.accountId = "";
		SettingHelper.initSetupParams(mContext);
		CommonUtils.isLandscape = false;
	}
	
}
