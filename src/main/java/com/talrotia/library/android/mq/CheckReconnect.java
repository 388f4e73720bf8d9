/*
 * Checks a reconnect by waiting up to about five seconds for a trading-day list in
 * CommonUtils.TRADING_DAY_LIST_RECONNECT. When data was loaded before, it compares that list with
 * DataLoadScreen's. A Timer polls every 500 ms; checkResult then either finishes with RESULT_OK or
 * posts to mHandler, which shows a retry dialog. Back returns -100, and "Try later" returns
 * RESULT_CANCELED.
 */
package com.talrotia.library.android.mq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Check Reconnect Activity
 */
public class CheckReconnect extends Activity {
	/** View to display reconnect page*/
	View reconnectView;
	public LinearLayout background;
	Thread initThread,reconnectThread;
	public AlertDialog alert;
	/**
	 * True when the current attempt got a matching list; isReconnect sets it false and the timer
	 * tasks decide the final value.
	 */
	public boolean Correct_TDL = true;
	Intent intent;
	/**
	 * Static, so isConnectWork() reports whether the last attempt succeeded (true) or the user
	 * chose to try later (false).
	 */
	static boolean isConnectWork=true;
	Timer timer;
	TimerTask timerTask;
	Long startTime;
	public boolean backButton = false;

	public static boolean isConnectWork(){
		return isConnectWork;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_talrotia_reconnect);
		intent =getIntent();
		CommonUtils.countDisplay = 0;
		initThread = new Thread(){
			public void run() {
				reconnectThread = new Thread(){
					public void run(){
						isReconnect();
					}
				};
				
				reconnectThread.start();
			}
			
		};
		
		initThread.start();
	}

	/**
	 * Reconnect Logic
	 */
	public void isReconnect(){
		CommonUtils.checkNetwork=true;
		Correct_TDL = true;
		// With data loaded before, the reconnect list is cleared and CompareTradingDayTask
		// compares the new one; otherwise the list is left null and WaitTradingDayTask only waits
		// for it to appear.
		if(CommonUtils.isFinish_ini108Data){
			Correct_TDL = false;
			startTime = System.currentTimeMillis();
			timer = new Timer();
			timerTask = new CompareTradingDayTask();
			timer.schedule(timerTask, 0,500);
			if(CommonUtils.TRADING_DAY_LIST_RECONNECT!=null)CommonUtils.TRADING_DAY_LIST_RECONNECT.clear();
		}else{
			CommonUtils.TRADING_DAY_LIST_RECONNECT = new Vector<String>();
			CommonUtils.TRADING_DAY_LIST_RECONNECT=null;
			Correct_TDL = false;
			startTime = System.currentTimeMillis();
			timer = new Timer();
			timerTask = new WaitTradingDayTask();
			timer.schedule(timerTask, 0,500);
		}
	
	}
    
	public void checkResult(){
		// Runs on the Timer thread, so failure is posted to mHandler, which uses the looper of the
		// thread that created the activity, to show the dialog there.
		if(!Correct_TDL){//wrong
			mHandler.sendEmptyMessage(0);
		}else{//correct
			CommonUtils.isReconneting = false;
			isConnectWork=true;
			setResult(RESULT_OK, intent);
			finish();
			finish();
		}
	}

	/**
	 * Compare the old and new trading day list
	 */
	public void compareTradingDayList(){
		// A size difference or any differing entry fails the check and replaces the loaded list
		// with the new one; for example, loaded [A, B] against new [A, C] fails and keeps [A, C].
		if(CommonUtils.TRADING_DAY_LIST_RECONNECT==null || DataLoadScreen.getTradingDay_HK() == null) return;
		if(CommonUtils.TRADING_DAY_LIST_RECONNECT.size()==DataLoadScreen.getTradingDay_HK().size()){
			for(int i=0;i<DataLoadScreen.getTradingDay_HK().size();i++){
				if(!DataLoadScreen.getTradingDay_HK().get(i).equals(CommonUtils.TRADING_DAY_LIST_RECONNECT.get(i))){
					Correct_TDL = false;
					DataLoadScreen.setTRADING_DAY_LIST_HK(CommonUtils.TRADING_DAY_LIST_RECONNECT);
				}
			}
		}else{
			Correct_TDL = false;
			DataLoadScreen.setTRADING_DAY_LIST_HK(CommonUtils.TRADING_DAY_LIST_RECONNECT);
		}
	}
	
	/**
	 * Shows the retry dialog unless back was pressed
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!backButton) {
				showDialog();
			}
		}
	};
	
	/**
	 * Show Dialog
	 */
	public void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Fail to Connect Network").setMessage("Try to connect again?").setCancelable(false).setNegativeButton("Try",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				alert.hide();
				reconnectThread = new Thread(){
					public void run(){
						isReconnect();
					}
				};
				
				reconnectThread.start();
			}
		});
		
		// "Try later" is offered only when data was loaded before; otherwise retrying is the only
		// choice.
		if(CommonUtils.isFinish_ini108Data ){
			builder.setNeutralButton("Try later",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CommonUtils.canTryHTTP = false;
					CommonUtils.checkNetwork=false;
					CommonUtils.isReconneting = false;
					isConnectWork=false;
					setResult(RESULT_CANCELED, intent);
					finish();
					finish();
				}
			});
		}
		alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		backButton = true;
		// Drops a pending failure message so no dialog appears after leaving; the -100 code
		// differs from both RESULT_OK and RESULT_CANCELED.
		mHandler.removeMessages(0);
		setResult(-100, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SettingHelper.changeLanOnly(CommonUtils.globalContext, SettingHelper.globalLan);
	}

	/**
	 * Waits for the trading day list when no data was loaded before
	 */
	class WaitTradingDayTask extends TimerTask {
		@Override
		public void run() {
			long e = System.currentTimeMillis()-startTime;
			// Ticks come every 500 ms, and only ticks in the first 400 ms of each second check the
			// list, so it is checked about once a second. For example, a list arriving at 1200 ms
			// is seen at the 2000 ms tick; after 4900 ms the attempt fails.
			if(e>4900){
				checkResult();
				timer.cancel();
			}else if(e%1000<=400&&CommonUtils.TRADING_DAY_LIST_RECONNECT!=null){
				Correct_TDL = true;
				checkResult();
				timer.cancel();
			}
		}
	}

	/**
	 * Waits for the trading day list and compares it with the loaded one
	 */
	class CompareTradingDayTask extends TimerTask {
		@Override
		public void run() {
			long e = System.currentTimeMillis()-startTime;
			// Creates an empty list when none exists yet, so the isEmpty check below cannot hit
			// null.
			if(CommonUtils.TRADING_DAY_LIST_RECONNECT==null)CommonUtils.TRADING_DAY_LIST_RECONNECT = new Vector<String>();
			// On timeout Correct_TDL is still false, so the comparison only updates the loaded
			// list and the attempt fails.
			if(e>4900){
				compareTradingDayList();
				checkResult();
				timer.cancel();
			}else if(e%1000<=400&&!CommonUtils.TRADING_DAY_LIST_RECONNECT.isEmpty()){
				Correct_TDL = true;
				compareTradingDayList();
				checkResult();
				timer.cancel();
			}
		}
	}

}
