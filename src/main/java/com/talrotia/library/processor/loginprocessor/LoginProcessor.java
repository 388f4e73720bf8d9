/*
 * Handles the server's login reply, whose status is in element 1, and wakes the thread waiting on
 * the TCP controller's monitor. A success sets the controller's static login flags before waking
 * waiters. A duplicate login also posts DUPLICATE_LOGIN to mHandler so the dialog opens on the
 * main thread. setTCPConnectController must be called before any of these replies arrive, because
 * synchronizing on a null controller throws NullPointerException.
 */
package com.talrotia.library.processor.loginprocessor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.network.tcp.TCPConnectController;
import com.talrotia.library.processor.Processor;

import java.util.Vector;

public class LoginProcessor extends Processor {
	
	static final int ERROR_NET = 11;
	static final int ERROR_PASS = 12;
	
	/**
	 * Set to true only after the user confirms the duplicate-login dialog.
	 */
	public static boolean fromLoginProcess;
	public static boolean needDismissLoginPop = true;
	public static AlertDialog alert;
	/**
	 * Created when the class is first used, so CommonUtils.globalContext must already be set by
	 * then.
	 */
	public static Handler mHandler = new LoginMessageHandler(CommonUtils.globalContext.getMainLooper());
	TCPConnectController tcpConnectController;
	
	@Override 
	public void process(Vector<String> content) {
		readHeader(content);
		// With one element or fewer there is no status to compare.
		if (content.size() <= 1) {
			return;
		}
		// A failure wakes a single waiter with notify. A success changes the flags inside the lock
		// and then calls notifyAll, so the woken threads see the new values.
		if(content.get(1).equals(LOGIN_FAIL)){
			synchronized(tcpConnectController){
				tcpConnectController.notify();
			}
		} else if (content.get(1).equals(LOGIN_SUCESS)) {
			synchronized (tcpConnectController) {
				TCPConnectController.needReconnect = false;
				TCPConnectController.login = true;
				tcpConnectController.notifyAll();
			}
		}
		// This is outside the else chain, so it is checked on its own. DUPLICATE_LOGIN opens the
		// duplicate-login dialog on the main thread.
		if(content.get(1).equals(LOGIN_DUPLICATE)){// 已經登入
			System.err.println("Others login");
			synchronized (tcpConnectController) {
				tcpConnectController.notify();
			}
			mHandler.sendEmptyMessage(ConnectionUtils.DUPLICATE_LOGIN);
		}
	}
	
	public void setTCPConnectController(TCPConnectController tcpConnectController) {
		this.tcpConnectController = tcpConnectController;
	}
	
	/**
	 * Show Duplicate Login
	 * **/
	public static void openLogoutDialogForDuplicate(int warningMsg) {
		// Must run on the UI thread, which is why LoginMessageHandler calls it. The dialog is kept
		// in alert so the handler can check isShowing and hold back reconnects. It cannot be
		// dismissed by back or an outside touch, so the confirm button is the only way out.
		AlertDialog.Builder builder = new AlertDialog.Builder(CommonUtils.curActivity);
		builder.setTitle(CommonUtils.globalResources.getText(R.string.com_talrotia_message))
				.setMessage(CommonUtils.globalResources.getString(warningMsg))
				.setCancelable(false)
				.setPositiveButton(CommonUtils.globalResources.getText(R.string.com_talrotia_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AuthenticationUtils.goToLogout();
						fromLoginProcess = true;
					}
				});
		alert = builder.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	} 
	
	
}
